package host

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

/**
 * Starts the stub server (stubs/server) once per JVM on a free port of 127.0.0.1 and points the app's
 * base-URL settings at it.
 */
object StubServerProcess {
    val url: String by lazy {
        val process = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StubServer.java", "0"
        ).redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val line = BufferedReader(InputStreamReader(process.inputStream)).readLine()
            ?: error("stub server did not start")
        "http://" + line.substringAfterLast(" ")
    }

    fun start() {
        System.setProperty("radio.api.host", url)
        System.setProperty("radio.ad.host", url)
    }
}
