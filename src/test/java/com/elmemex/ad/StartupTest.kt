/*
 * Drives the app's cold and hot starts under Robolectric against a stub ad-config server. The
 * launcher intent must open SplashActivity, whose agreement dialog either stores consent plus the
 * server's page configs and goes home, or finishes and asks again on the next launch. Other tests
 * follow the dialog's two links into the declaim and privacy screens, and cut off the ad host to
 * show the splash still moves on. They also write hand-made spread_screen JSON into start_page to
 * check what the splash and ad screens store. Results are read back through SPUtil preferences and
 * BaseApplication statics, which reset puts back before each test.
 */
package com.elmemex.ad

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elmemex.base.PrivacyStatementActivity
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.google.gson.JsonParser
import host.StubServerProcess
import host.TestSupport.agreedWithServer
import host.TestSupport.follow
import host.TestSupport.waitUntil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * These are getters rather than stored values, so the application and the preference instance
     * are fetched again on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sp get() = SPUtil.getInstance()
    private val label = "天天收音机电台FM"
    private val home = "com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity"
    /**
     * Maps each preference key to the field of the server's data object it must mirror. Only
     * network_page differs: it is stored from network_radio.
     */
    private val pages = mapOf("start_page" to "start_page", "home_page" to "home_page", "network_page" to "network_radio",
        "list_page" to "list_page", "search_page" to "search_page", "music_detail" to "music_detail",
        "classified_radio_station_page" to "classified_radio_station_page", "listening_page" to "listening_page",
        "setting_page" to "setting_page", "exit_page" to "exit_page")

    @Before
    fun reset() {
        // The BaseApplication flags and the agreement value are static and outlive a single test,
        // so they are set back to their starting values here.
        StubServerProcess.start()
        BaseApplication.isFromStart = false
        BaseApplication.isScreenOff = false
        BaseApplication.channel = null
        ActivityClass.isAgree().value = false
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then. With the default 0
     * it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun launch(): SplashActivity {
        // Uses the launcher intent instead of naming the activity, so the assertion checks that
        // the manifest makes SplashActivity the entry point.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }
    /**
     * Casts the most recent dialog, so this throws ClassCastException if a different kind of
     * dialog was shown last.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AgreementDialog
    /**
     * nextStartedActivity consumes the entry. A second call returns the next started activity, or
     * null when there is none.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Binds a socket to port 0 to obtain a free port, closes it, then points the ad host at that
     * now unused port so requests to it are refused.
     */
    private fun adHostDown() = System.setProperty("radio.ad.host", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
    /**
     * For example, spread(true, 45) yields a spread_screen object with status true, times 45, and
     * the default origin and percent "100".
     */
    private fun spread(on: Boolean, times: Int, origin: String = "toutiao", percent: String = "100") =
        """{"spread_screen":{"status":$on,"times":$times,"ad_origin":"$origin","ad_percent":"$percent"}}"""

    /** First start: the dialog with its text; agree stores it and the server's config, goes home; a later start skips it. */
    @Test
    fun firstStartAgreeStoresConfigAndGoesHome() {
        val splash = launch()
        val dialog = dialog()
        assertTrue(dialog.isShowing)
        val content = dialog.findViewById<TextView>(R.id.agreementContent).text.toString()
        assertTrue(content, content.contains("欢迎使用“$label”") && content.contains("《用户服务协议》和《隐私政策》"))
        // These flags are set true beforehand, so the later assertFalse proves that agreeing
        // rewrote them rather than that they were never set.
        listOf("ad_splash_status", "is_ad_open", "has_video").forEach { sp.putBoolean(it, true) }
        dialog.findViewById<View>(R.id.yes).performClick()
        assertTrue(sp.getBoolean("AGREEMENT_KEY") && ActivityClass.isAgree().value!!)
        // Agreeing also fills the static channel, which reset cleared to null.
        assertEquals("_oppo", BaseApplication.channel)
        // The config request finishes asynchronously, so the test blocks until exit_page has been
        // written before comparing anything.
        waitUntil { sp.getString("exit_page") != "" }
        val data = JsonParser.parseString(File("stubs/server/adconfig.json").readText()).asJsonObject["data"].asJsonObject
        // Each stored value is parsed back into JSON and compared structurally with the server's
        // field, so key order and spacing in the stored string do not matter.
        pages.forEach { (key, field) -> assertEquals(key, data[field], JsonParser.parseString(sp.getString(key))) }
        assertEquals("none", JsonParser.parseString(sp.getString("ad_keys")).asJsonObject["kTouTiaoKaiPing"].asString)
        // Two ad networks times four slots gives eight ad_key strings, and each must read none.
        listOf("tt", "gdt").forEach { n -> listOf("banner", "splash", "insert", "native").forEach {
            assertEquals("none", sp.getString("ad_key_${n}_$it")) } }
        listOf("ad_splash_status", "is_ad_open", "has_video").forEach { assertFalse(it, sp.getBoolean(it)) }
        assertFalse(dialog.isShowing)
        assertEquals(home, started())
        assertTrue(splash.isFinishing)
        // Counts the dialogs shown so far. The second launch must add none, which proves the
        // stored agreement skips the dialog.
        val shown = ShadowDialog.getShownDialogs().size
        val later = launch()
        idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals(home, started())
        assertTrue(later.isFinishing)
    }

    /** Decline finishes the splash, stores and requests nothing; the next start asks again. */
    @Test
    fun declineClosesAndAsksAgainNextStart() {
        val splash = launch()
        val first = dialog()
        first.findViewById<View>(R.id.no).performClick()
        // Work on other threads gets real time to post back, then the looper advances a second, so
        // any late start would be caught by the asserts.
        Thread.sleep(300)
        idle(1000)
        assertTrue(splash.isFinishing)
        assertFalse(first.isShowing)
        assertFalse(sp.getBoolean("AGREEMENT_KEY"))
        // An empty start_page shows that no config was stored after declining.
        assertEquals("", sp.getString("start_page"))
        assertNull(started())
        launch()
        // The second launch must show a new dialog instance, not the old one shown again.
        assertNotSame(first, dialog())
        assertTrue(dialog().isShowing)
    }

    /** The dialog's links open the service agreement (declaim type 3) and the privacy statement, whose title copies it all. */
    @Test
    fun agreementLinksOpenDeclaimAndPrivacyStatement() {
        launch()
        val view = dialog().findViewById<TextView>(R.id.agreementContent)
        val spanned = view.text as Spanned
        // Sorted by start offset, so index 0 is the first link in the text and index 1 the second.
        val links = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).sortedBy { spanned.getSpanStart(it) }
        assertEquals(2, links.size)
        links[0].onClick(view)
        val declaim = follow<DeclaimActivity>()
        assertEquals(app.getString(R.string.app_fwxy_title), text(declaim, R.id.tv_title))
        assertTrue(text(declaim, R.id.tv_content).contains("欢迎使用$label"))
        links[1].onClick(view)
        val privacy = follow<PrivacyStatementActivity>()
        assertEquals("${label}隐私政策", text(privacy, R.id.privacyTitle))
        val ids = listOf(R.id.privacyTitle, R.id.privacyDate, R.id.privacyDescription, R.id.privacyContentTitle2,
            R.id.privacyContentText2, R.id.privacyContentTitle3, R.id.privacyContentText3, R.id.privacyContentTitle4,
            R.id.privacyContentText4, R.id.privacyContentTitle5, R.id.privacyContentText5)
        // Only these four views are required to contain the label.
        listOf(R.id.privacyDescription, R.id.privacyContentTitle2, R.id.privacyContentText4, R.id.privacyContentText5)
            .forEach { assertTrue(text(privacy, it).contains(label)) }
        // A long click on the title copies the policy to the clipboard. A true return means a
        // listener handled the click.
        assertTrue(privacy.findViewById<View>(R.id.privacyTitle).performLongClick())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Groups the eleven ids into the copied sections: the first three views each stand alone,
        // then the rest form title and text pairs, giving 3 + 4 = 7 sections.
        val sections = ids.take(3).map { listOf(it) } + ids.drop(3).chunked(2)
        // Each view's text is followed by a newline and each section by one more. A lone title
        // gives "Title\n\n", and a pair gives "Head\nBody\n\n".
        assertEquals(sections.joinToString("") { sec -> sec.joinToString("") { text(privacy, it) + "\n" } + "\n" }, clip)
        // No % may remain, so no unformatted placeholder reached the copy.
        assertFalse(clip.contains("%"))
    }

    /** Declaim types 1 and 4 show their own title and text; another type keeps the layout's. */
    @Test
    fun declaimTypes() {
        // Maps each type extra, passed as a string, to the title and content resources expected in
        // tv_title and tv_content.
        mapOf("1" to listOf(R.string.app_qlbhyd_title, R.string.app_qlbhyd_content),
            "4" to listOf(R.string.app_yszc_title, R.string.android_yszc),
            "9" to listOf(R.string.declaim_title, R.string.declaim_content)).forEach { (type, res) ->
            val a = Robolectric.buildActivity(DeclaimActivity::class.java,
                Intent(app, DeclaimActivity::class.java).putExtra("type", type)).setup().get()
            assertEquals(app.getString(res[0]), text(a, R.id.tv_title))
            assertEquals(app.getString(res[1]), text(a, R.id.tv_content))
        }
    }

    /** Ad-config server unreachable: the agreement is kept, no config is stored, the splash still goes home. */
    @Test
    fun serverDownStoresNothingAndGoesHome() {
        adHostDown()
        val splash = launch()
        dialog().findViewById<View>(R.id.yes).performClick()
        // The failing request runs off the main thread, so it needs wall-clock time before the
        // looper is advanced.
        Thread.sleep(500)
        idle(1000)
        assertTrue(sp.getBoolean("AGREEMENT_KEY"))
        (pages.keys + "ad_keys" + "ad_key_tt_splash").forEach { assertEquals(it, "", sp.getString(it)) }
        assertEquals(home, started())
        assertTrue(splash.isFinishing)
    }

    /** The splash's AdController reads start_page (not another page); on, off and missing all go home. */
    @Test
    fun splashAdControllerReadsItsPageConfig() {
        agreedWithServer()
        // The ad host is cut after agreedWithServer, so the splash cannot fetch a fresh config and
        // only the start_page written below counts.
        adHostDown()
        // home_page gets a distinct config (off, period 99). If the controller read it by mistake,
        // status false or period 99 would show up.
        sp.putString("home_page", spread(false, 99))
        // Three rounds: on with 45, off with 60, and the literal null. Round 0 expects status true
        // and period 45, round 1 false and 60, and the null round checks only that the splash goes
        // home.
        listOf(spread(true, 45), spread(false, 60), "null").forEachIndexed { i, config ->
            sp.putString("start_page", config)
            val splash = launch()
            idle()
            if (i < 2) assertEquals(i == 0, sp.getBoolean("ad_splash_status"))
            if (i < 2) assertEquals(if (i == 0) 45L else 60L, sp.getLong("ad_spread_period"))
            assertEquals(home, started())
            assertTrue(splash.isFinishing)
        }
    }

    /** Back from the background after the period, with the splash status on, opens SplashActivityAD, which goes home. */
    @Test
    fun hotStartOpensSplashAdAfterPeriod() {
        agreedWithServer()
        sp.putString("start_page", spread(true, 30))
        sp.putBoolean("ad_splash_status", true)
        sp.putLong("ad_spread_period", 30)
        // DeclaimActivity serves as an ordinary foreground screen. Its controller is kept so the
        // test can pause, stop and restart it.
        val c = Robolectric.buildActivity(DeclaimActivity::class.java,
            Intent(app, DeclaimActivity::class.java).putExtra("type", "1")).setup()
        // Simulates leaving the app for the given seconds. peekNextStartedActivity leaves the
        // started activity queued so follow can still take it.
        fun away(seconds: Long): String? {
            c.pause().stop()
            idle(seconds * 1000)
            c.restart().resume()
            return shadowOf(app).peekNextStartedActivity()?.component?.className
        }
        // 10 s is under the 30 s period, so nothing opens.
        assertNull(away(10))
        BaseApplication.isFromStart = true
        // 31 s exceeds the period, but isFromStart being true keeps the ad from opening.
        assertNull(away(31))
        BaseApplication.isFromStart = false
        sp.putBoolean("ad_splash_status", false)
        // With the status off, even a long absence opens nothing.
        assertNull(away(31))
        sp.putBoolean("ad_splash_status", true)
        // Every condition now holds: more than 30 s away, isFromStart false and the status on.
        assertEquals(SplashActivityAD::class.java.name, away(31))
        val ad = follow<SplashActivityAD>()
        // The ad screen leaves isFromStart true, which reset clears before the next test.
        assertTrue(BaseApplication.isFromStart)
        idle()
        assertEquals(home, started())
        assertTrue(ad.isFinishing)
    }

    /** SplashADActivity: with start_page it stores status and period and goes home; with none it goes home too. */
    @Test
    fun splashAdActivityShowAd() {
        // Builds SplashADActivity, runs one second of main-looper time, and requires that the home
        // screen was started.
        fun open(): Activity {
            val a = Robolectric.buildActivity(SplashADActivity::class.java).setup().get()
            idle(1000)
            assertEquals(home, started())
            return a
        }
        // The first run has no start_page stored.
        open()
        // Two on configs with different origins and percents. The second stores period 25, so the
        // assert after the loop shows it overwrote the first's 20.
        listOf(spread(true, 20, "toutiao_bd", "70_30"), spread(true, 25, "google")).forEach {
            sp.putString("start_page", it)
            assertTrue(open().isFinishing)
            assertTrue(sp.getBoolean("ad_splash_status"))
        }
        assertEquals(25L, sp.getLong("ad_spread_period"))
        // With an off config the status must turn false, while the period, 40, is still stored.
        sp.putString("start_page", spread(false, 40, "bd_google", "50_50"))
        open()
        assertFalse(sp.getBoolean("ad_splash_status"))
        assertEquals(40L, sp.getLong("ad_spread_period"))
    }
}
