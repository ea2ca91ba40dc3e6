package host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.elmemex.ad.SplashActivity
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the tests share: the stub server, waiting on the main looper, following started activities. */
object TestSupport {
    /** Idles the main looper until [done] holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** The stub server is up and the agreement was given on an earlier run. */
    fun agreedWithServer() {
        StubServerProcess.start()
        SPUtil.getInstance().putBoolean("AGREEMENT_KEY", true)
    }

    /** Agreed, with the server up: the splash goes on to the home, returned created; [beforeHome] runs first. */
    fun home(beforeHome: () -> Unit = {}): RadioHomeMvpActivity {
        agreedWithServer()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == RadioHomeMvpActivity::class.java.name }
        beforeHome()
        return follow()
    }

    /** The next activity that the app started, created and resumed as Android would. */
    fun <T : Activity> follow(): T {
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
