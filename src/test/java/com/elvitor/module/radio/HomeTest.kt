/*
 * Robolectric tests for the radio home screen. Most tests reach the home activity by setting up
 * SplashActivity and following the activity it starts, then check several areas: the tabs, the
 * play bar, the service start, location lookup, token restore, the ad config refresh and the exit
 * dialog. State is shared across tests through static fields on BaseApplication and RadioConstant,
 * which are reset before each test. A Seen subscriber is registered on the default EventBus before
 * each test and unregistered after it, and it records the LocateEvent and ExitEvent posts that the
 * assertions inspect.
 */
package com.elvitor.module.radio

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elmemex.ad.SplashActivity
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.bean.ExitEvent
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.service.RadioService
import com.elvitor.module.radio.ui.activity.AboutActivity
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import com.ixravo.greendao.radio.RadioEntity
import com.ixravo.greendao.radio.UserTokenEntity
import host.TestSupport
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@Implements(Geocoder::class)
class GuangzhouGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { adminArea = "广东省"; subLocality = "天河区"; thoroughfare = "天河路" })

    companion object {
        // Geocoder.isPresent is static, so its shadow must be a @JvmStatic companion method; under
        // this shadow it always reports true.
        @JvmStatic @Implementation
        fun isPresent() = true
    }
}

/**
 * Records each LocateEvent and ExitEvent in posting order while registered; tests filter the list
 * by type.
 */
class Seen {
    val events = ArrayList<Any>()
    @Subscribe fun locate(e: LocateEvent) { events += e }
    @Subscribe fun exit(e: ExitEvent) { events += e }
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val seen = Seen()

    /**
     * Clears the static values the assertions read, so a token, city or clicked position left
     * behind cannot decide a result. clickPosion starts at -1 so the 1 expected in
     * playBarOpensSavedStation can only come from the click.
     */
    @Before
    fun reset() {
        BaseApplication.token = null
        BaseApplication.locateCity = null
        RadioConstant.clickPosion = -1
        EventBus.getDefault().register(seen)
    }

    /**
     * Pairs with the register in reset; without it the default EventBus would keep delivering to
     * this test's Seen.
     */
    @After
    fun unregister() = EventBus.getDefault().unregister(seen)

    /**
     * Runs the main-looper tasks that are already due, without advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets up SplashActivity, lets its posted work run, then returns the intent it started. peek
     * leaves that intent queued rather than removing it.
     */
    private fun splash(): Intent {
        TestSupport.agreedWithServer()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        return shadowOf(app).peekNextStartedActivity()
    }

    /**
     * The splash intent itself is discarded; the activity type for follow is inferred from the
     * declared return type.
     */
    private fun home(): RadioHomeMvpActivity = splash().let { TestSupport.follow() }

    /**
     * Sends a full back press (down, then up) and returns the dialog it opened, failing at once if
     * that dialog is not showing.
     */
    private fun back(a: Activity): Dialog {
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    /**
     * Inserts a token row with the given value and expiry in epoch milliseconds, then runs only
     * onCreate of the home activity with the splash intent and reports the resulting static token.
     * For example, now + 3_600_000 is one hour ahead, while now - 1000 is already past.
     */
    private fun createdWithToken(value: String, expires: Long): String? {
        BaseApplication.application.daoSession.userTokenEntityDao.insert(UserTokenEntity(value, "7200", null, null, "u1", expires, null))
        Robolectric.buildActivity(RadioHomeMvpActivity::class.java, splash()).create()
        return BaseApplication.token
    }

    /** Tabs by tap and by swipe: exactly one selected, the bar hidden only on search. */
    @Test
    fun tabsByTapAndSwipe() {
        val home = home()
        // The list order matches the pager's page indices, since shows(i) treats tabs[i] as page
        // i.
        val tabs = listOf(R.id.tv_recomend, R.id.tv_net, R.id.tv_mine, R.id.iv_search).map { home.findViewById<View>(it) }
        val pager = home.findViewById<ViewPager>(R.id.viewPager)
        fun shows(i: Int) {
            // Advances 500 ms so the pager's scroll and any posted work finish; computeScroll then
            // applies the scroller's final position before currentItem is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            pager.computeScroll()
            assertEquals(i, pager.currentItem)
            // Exactly one tab is selected: the list of selected indices must equal [i].
            assertEquals(listOf(i), tabs.indices.filter { tabs[it].isSelected })
            assertEquals(if (i == 3) View.GONE else View.VISIBLE, home.findViewById<View>(R.id.fl_tab).visibility)
        }
        shows(0)
        for (i in listOf(1, 0, 2, 3)) { tabs[i].performClick(); shows(i) }
        // Dragging right by 70% of the width moves back one page each time: 3 → 2 → 1 → 0.
        for (i in listOf(2, 1, 0)) { pager.beginFakeDrag(); pager.fakeDragBy(pager.width * 0.7f); pager.endFakeDrag(); shows(i) }
        // A leftward drag from page 0 moves forward to page 1.
        pager.beginFakeDrag(); pager.fakeDragBy(-pager.width * 0.7f); pager.endFakeDrag(); shows(1)
    }

    /** The play bar shows the saved title, spins on PlayEvent and opens the player on the saved station. */
    @Test
    fun playBarOpensSavedStation() {
        TestSupport.agreedWithServer()
        // Two saved stations, with which = 1 pointing at the second one; the title is stored
        // separately and is what tv_title shows.
        SPUtil.getInstance().putListData("play", listOf(RadioEntity(386L, "甲台", "a", ""), RadioEntity(387L, "乙台", "b", "")))
        SPUtil.getInstance().putInt("which", 1)
        SPUtil.getInstance().putString("title", "乙台")
        val home = home()
        assertEquals("乙台", home.findViewById<TextView>(R.id.tv_title).text.toString())
        val cover = home.findViewById<View>(R.id.iv_play)
        // A playing event should start the cover spinning; after 1000 ms its rotation must be
        // above 0.
        EventBus.getDefault().post(PlayEvent(true, "", "乙台"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(cover.rotation > 0f)
        // A paused event freezes the cover; the rotation read just after the post must stay
        // exactly the same (delta 0) over another second.
        EventBus.getDefault().post(PlayEvent(false, "", "乙台"))
        val paused = cover.rotation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(paused, cover.rotation, 0f)
        // Drops the intents queued so far, so the activity followed next is the one the play-bar
        // click starts.
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<View>(R.id.ll_play).performClick()
        val player = TestSupport.follow<PlayMvpActivity>()
        // The click copies the saved index (1) into clickPosion, and the player shows that
        // station's name.
        assertEquals(1, RadioConstant.clickPosion)
        assertEquals("乙台", player.findViewById<TextView>(R.id.play_name).text.toString())
    }

    /** Without a saved list the play bar only says so. */
    @Test
    fun playBarWithoutRecord() {
        val home = home()
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<View>(R.id.ll_play).performClick()
        // With no saved list, the click only toasts and starts no activity.
        assertEquals("没有播放记录", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The home starts RadioService, which posts its foreground notification. */
    @Test
    fun radioServiceRunsInForeground() {
        home()
        val intent = shadowOf(app).nextStartedService
        assertEquals(RadioService::class.java.name, intent.component!!.className)
        // Starts the service with the intent the home sent (flags 0, startId 1) and checks that it
        // went to the foreground with NotificationMgr's id.
        val service = Robolectric.buildService(RadioService::class.java, intent).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals(NotificationMgr.NOTIFY_ID, shadowOf(service).lastForegroundNotificationId)
    }

    /** A known position fills locateCity with province and name and posts LocateEvent. */
    @Test
    @Config(shadows = [GuangzhouGeocoder::class])
    fun locationFillsCity() {
        // Sets a last known GPS fix stamped with the current time before the home starts.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.13; longitude = 113.32; time = System.currentTimeMillis() })
        home()
        idle()
        // single() fails if the home posted zero LocateEvents or more than one.
        val city = seen.events.filterIsInstance<LocateEvent>().single().city
        assertSame(city, BaseApplication.locateCity)
        assertEquals("广东省", city.province)
        // The name is the shadow's subLocality and thoroughfare joined by one space; the longitude
        // is carried over from the Location.
        assertEquals("天河区 天河路", city.name)
        assertEquals(113.32, city.longitude, 1e-6)
    }

    /** Without a position the home reports "定位失败" (city, event and the recommend tab's label). */
    @Test
    fun locationFailure() {
        // Without a shadow Geocoder or a last known location, every failure path is expected to
        // write the same text.
        val home = home()
        idle()
        assertEquals("定位失败", seen.events.filterIsInstance<LocateEvent>().single().city.province)
        assertEquals("定位失败", BaseApplication.locateCity!!.name)
        assertEquals("定位失败", home.findViewById<TextView>(R.id.tv_recommend_locate).text.toString())
    }

    /** A stored unexpired token is set as the app's token when the home is created. */
    @Test
    fun storedTokenReused() {
        assertEquals("stored", createdWithToken("stored", System.currentTimeMillis() + 3_600_000))
    }

    /** An expired stored token is not. */
    @Test
    fun expiredTokenIgnored() {
        assertNull(createdWithToken("old", System.currentTimeMillis() - 1000))
    }

    /** The home fetches and stores the ad config again after the splash did. */
    @Test
    fun homeRefreshesAdConfig() {
        // The splash stores exit_page; clearing it before following to the home proves the second
        // wait is satisfied by the home's own fetch.
        splash()
        val stored = { SPUtil.getInstance().getString("exit_page").isNotEmpty() }
        TestSupport.waitUntil(done = stored)
        SPUtil.getInstance().putString("exit_page", "")
        TestSupport.follow<RadioHomeMvpActivity>()
        TestSupport.waitUntil(done = stored)
    }

    /** Back, then "exit": every activity finishes and ExitEvent is posted. */
    @Test
    fun exitFinishesEveryActivity() {
        val home = home()
        shadowOf(app).clearNextStartedActivities()
        // Opens About so that more than one activity is alive when the exit is chosen.
        home.findViewById<View>(R.id.tv_about_us).performClick()
        val about = TestSupport.follow<AboutActivity>()
        // In this dialog, exit_cancel is the button that finishes both activities and posts
        // exactly one ExitEvent(true).
        back(home).findViewById<View>(R.id.exit_cancel).performClick()
        assertTrue(home.isFinishing && about.isFinishing)
        assertEquals(listOf(ExitEvent(true)), seen.events.filterIsInstance<ExitEvent>())
    }

    /** The blank area closes the dialog; the other button leaves to the launcher without finishing. */
    @Test
    fun exitDialogBlankAndLeave() {
        val home = home()
        val dialog = back(home)
        // Tapping empty_view dismisses the dialog; a second back press then opens a new one.
        dialog.findViewById<View>(R.id.empty_view).performClick()
        assertFalse(dialog.isShowing)
        shadowOf(app).clearNextStartedActivities()
        val second = back(home)
        // exit_confirm starts the launcher (ACTION_MAIN with CATEGORY_HOME), closes the dialog,
        // and leaves the home alive with no ExitEvent posted.
        second.findViewById<View>(R.id.exit_confirm).performClick()
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(second.isShowing || home.isFinishing)
        assertTrue(seen.events.none { it is ExitEvent })
    }
}
