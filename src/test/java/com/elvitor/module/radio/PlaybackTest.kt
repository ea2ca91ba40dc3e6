/*
 * Drives playback end to end through Robolectric: a channel list opens the player, and then the
 * player's buttons, the sleep timer dialog, the notification actions and the lock screen control
 * the shared QT player. Each test checks the playback state together with what the app saved: the
 * "which" index, the preferences, the database flags, the notification and the channel screen's
 * title bar. reset runs first. It clears static singletons and flags and starts RadioService.
 * open() then builds the channel screen, keeps a copy of its five stations in st and taps one.
 * Every click or notification press is followed by main-looper time, so posted work runs before
 * the assertions.
 */
package com.elvitor.module.radio

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.service.RadioService
import com.elvitor.module.radio.ui.activity.ChannelMvpActivity
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.ScreenOfRadioActivity
import com.elvitor.module.radio.utils.DateUtils
import com.ixravo.greendao.radio.RadioEntity
import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager
import host.TestSupport.agreedWithServer
import host.TestSupport.waitUntil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept so that the sleep timer test can hand the service the intent the player started, as a
     * second start command.
     */
    private lateinit var service: ServiceController<RadioService>
    private lateinit var channel: ChannelMvpActivity
    /**
     * A copy of the channel list taken before the tap, so index checks compare against the order
     * the list had when the player opened.
     */
    private lateinit var st: List<RadioEntity>

    @Before
    fun reset() {
        // Nulls EventBus's static default instance so that subscribers left registered by a
        // previous test's screens or service are dropped; EventBus.getDefault() then builds a new
        // bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // A cover load still running when the last test ended never completes (its main-looper
        // message is dropped), and Glide would hand that stuck job to the same cover's next load.
        Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.set(null, null)
        // Releases the shared player before any screen of this test touches it, so state() does
        // not report playback left over from an earlier test.
        qt().release()
        // These static flags outlive a single test, so each one is put back to its starting value
        // before the service and screens read it.
        BaseApplication.isPlayMvpActivityRunning = false
        BaseApplication.isScreenOff = false
        BaseApplication.isScreenOfRadioActivityRunning = false
        RadioConstant.clickPosion = 0
        agreedWithServer()
        // Start id 1; the sleep timer test later delivers its own intent with start id 2.
        service = Robolectric.buildService(RadioService::class.java).create().startCommand(0, 1)
    }

    /**
     * Gets the player through the manager's callback. The result is only usable because
     * onConnected runs inside obtainPlayer. If it connected later or reported onFair, p would
     * still be null and p!! would throw.
     */
    private fun qt(): QTPlayer {
        var p: QTPlayer? = null
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
            override fun onConnected(player: QTPlayer) { p = player }
            override fun onDisconnected() {}
            override fun onFair(e: QTException) {}
        })
        return p!!
    }

    /**
     * Moves the main looper clock forward by ms (50 by default) and runs every task that falls
     * due. The sleep timer test passes minutes here.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun state() = qt().playbackState
    /**
     * Reads -1 when nothing has stored a station index yet.
     */
    private fun which() = SPUtil.getInstance().getInt("which", -1)
    /**
     * Null once notification 1001 is cancelled or was never posted.
     */
    private fun note(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
    /**
     * Action 1 is the toggle, so its label must be the pause text while playing and the play text
     * while paused. The tests use action 0 as previous, 2 as next and 3 as close.
     */
    private fun noteShows(title: String, playing: Boolean) = waitUntil {
        note()?.extras?.getString(Notification.EXTRA_TITLE) == title &&
            note()!!.actions[1].title == app.getString(if (playing) R.string.play_pause else R.string.play_play)
    }
    private fun press(i: Int) { note()!!.actions[i].actionIntent.send(); idle() }
    private fun click(a: android.app.Activity, id: Int) { a.findViewById<View>(id).performClick(); idle() }
    private fun tap(rv: RecyclerView, i: Int) {
        // A RecyclerView only creates view holders once it is measured and laid out. 2000 px of
        // height gives room for all five rows, so findViewHolderForAdapterPosition does not return
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 2000)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    /**
     * The channel screen's title, which should follow the station now playing.
     */
    private fun bar() = channel.window.decorView.text(R.id.tv_title)

    /** The channel list taps station [index] and the player opens on it. */
    private fun open(index: Int): ActivityController<PlayMvpActivity> {
        channel = Robolectric.buildActivity(ChannelMvpActivity::class.java,
            Intent(app, ChannelMvpActivity::class.java).putExtra("category_id", "111").putExtra("title", "安徽")).setup().get()
        // Every index used by the tests (0 to 4) depends on exactly five stations being loaded.
        waitUntil { channel.hotAdapter.data.size == 5 }
        st = ArrayList(channel.hotAdapter.data)
        tap(channel.findViewById(R.id.channelRecycler), index)
        // The tap goes through openPlayer and IntentUtils.toActivity. Robolectric only records
        // that intent, so started() builds the player from it.
        return started(PlayMvpActivity::class.java)
    }

    /**
     * nextStartedActivity takes the latest recorded intent; the !! fails when no activity was
     * started.
     */
    private fun <T : android.app.Activity> started(cls: Class<T>) =
        Robolectric.buildActivity(cls, shadowOf(app).nextStartedActivity!!).setup().also { idle() }

    private fun player(c: ActivityController<PlayMvpActivity>) = c.get().window.decorView

    @Test
    fun playerPlaysTappedStation() {
        // Index 1 makes which() differ from both its -1 default and 0.
        val c = open(1)
        val s = st[1]
        assertEquals(s.title, player(c).text(R.id.play_name))
        assertEquals(PlaybackState.PLAYING, state())
        assertEquals(1, which())
        // "play" holds the whole list, because openPlayer passes a copy of all five stations
        // rather than only the tapped one.
        assertEquals(5, SPUtil.getInstance().getListData("play", RadioEntity::class.java).size)
        assertEquals(s.title, SPUtil.getInstance().getString("title", ""))
        assertEquals(s.small_thumb, SPUtil.getInstance().getString("imageUrl", ""))
        assertEquals(s.title, bar())
        val dao = (app as BaseApplication).daoSession.radioEntityDao
        assertTrue(dao.load(s.id).heard)
        // heardTime must lie within the last minute.
        assertTrue(System.currentTimeMillis() - dao.load(s.id).heardTime in 0..60_000)
        assertTrue(BaseApplication.isPlayMvpActivityRunning)
        noteShows(s.title, true)
        click(c.get(), R.id.play_collect)
        assertTrue(dao.load(s.id).collected)
        // Each toggle flips the player between pause and play, and the notification's toggle label
        // follows.
        click(c.get(), R.id.play_toggle)
        assertEquals(PlaybackState.PAUSE, state())
        noteShows(s.title, false)
        click(c.get(), R.id.play_toggle)
        assertEquals(PlaybackState.PLAYING, state())
        c.pause().stop().destroy()
        // Destroying the player clears the running flag.
        assertFalse(BaseApplication.isPlayMvpActivityRunning)
    }

    @Test
    fun previousAndNextStopAtEitherEnd() {
        val c = open(0)
        // Previous on the first station keeps index 0.
        click(c.get(), R.id.play_prev)
        assertEquals(0, which())
        assertEquals(st[0].title, player(c).text(R.id.play_name))
        // Four steps reach the last of five stations; the fifth one must leave the index at 4.
        for (i in 1..5) click(c.get(), R.id.play_next)
        assertEquals(4, which())
        assertEquals(4, RadioConstant.clickPosion)
        assertEquals(st[4].title, player(c).text(R.id.play_name))
        assertEquals(st[4].title, bar())
        // Stations passed on the way are marked heard as well, not only the last one.
        assertTrue((app as BaseApplication).daoSession.radioEntityDao.load(st[3].id).heard)
        assertEquals(PlaybackState.PLAYING, state())
    }

    @Test
    fun sleepTimerStopsPlayAtZero() {
        val c = open(0)
        click(c.get(), R.id.play_timer)
        val dialog = ShadowDialog.getLatestDialog()
        // The second row of the timer list starts a countdown from 10:00.
        tap(dialog.findViewById(R.id.RecyclerView_playList), 1)
        assertFalse(dialog.isShowing)
        // The player started the service with the timer intent. Robolectric does not deliver it,
        // so it is passed in by hand with start id 2.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        idle()
        val countdown = player(c).findViewById<TextView>(R.id.play_countdown)
        assertTrue(countdown.text.contains("10:00"))
        // After 300 s, half of the 600 s countdown is left, and playback goes on.
        idle(300_000)
        assertTrue(countdown.text.contains("05:00"))
        assertEquals(PlaybackState.PLAYING, state())
        // Another 301 s brings the total to 601 s, past zero. Playback stops, the countdown is
        // hidden and the notification is removed.
        idle(301_000)
        assertEquals(PlaybackState.IDLE, state())
        assertEquals(View.GONE, countdown.visibility)
        waitUntil { note() == null }
    }

    @Test
    fun notificationButtonsWithPlayerOpen() {
        val c = open(0)
        noteShows(st[0].title, true)
        // Toggle, then next from station 0 to station 1, then previous back to 0, then close. The
        // player screen, the saved index and the title bar follow each press.
        press(1)
        assertEquals(PlaybackState.PAUSE, state())
        noteShows(st[0].title, false)
        press(2)
        assertEquals(st[1].title, player(c).text(R.id.play_name))
        assertEquals(1, which())
        noteShows(st[1].title, true)
        press(0)
        assertEquals(st[0].title, player(c).text(R.id.play_name))
        assertEquals(st[0].title, bar())
        noteShows(st[0].title, true)
        press(3)
        assertEquals(PlaybackState.IDLE, state())
        waitUntil { note() == null }
    }

    @Test
    fun notificationButtonsWithoutPlayer() {
        // The player screen is destroyed first, so only the service and the notification are left
        // to act on presses.
        open(0).pause().stop().destroy()
        noteShows(st[0].title, true)
        press(1)
        assertEquals(PlaybackState.PAUSE, state())
        noteShows(st[0].title, false)
        press(1)
        assertEquals(PlaybackState.PLAYING, state())
        noteShows(st[0].title, true)
        press(2)
        assertEquals(1, which())
        assertEquals(st[1].title, bar())
        noteShows(st[1].title, true)
        // The first press goes from station 1 back to station 0; the second must stay at 0 and
        // keep clickPosion at 0.
        press(0)
        press(0)
        assertEquals(0, which())
        assertEquals(0, RadioConstant.clickPosion)
        assertEquals(st[0].title, bar())
        assertEquals(st[0].title, SPUtil.getInstance().getString("title", ""))
        noteShows(st[0].title, true)
        press(3)
        assertEquals(PlaybackState.IDLE, state())
        waitUntil { note() == null }
    }

    @Test
    fun lockScreenOnScreenOff() {
        open(2).pause().stop().destroy()
        noteShows(st[2].title, true)
        // Paused: a screen-off broadcast must start no lock screen.
        press(1)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        press(1)
        // Playing again: the same broadcast now starts ScreenOfRadioActivity.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        val lc = started(ScreenOfRadioActivity::class.java)
        val lock = lc.get()
        val v = lock.window.decorView
        // On opening, title_tv shows the station's description; after next or previous it shows
        // the title.
        assertEquals(st[2].description, v.text(R.id.title_tv))
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, hence the +1.
        assertEquals("${now[Calendar.MONTH] + 1}月${now[Calendar.DATE]}日", v.text(R.id.date_show_tv))
        assertEquals(DateUtils.getWeek(), v.text(R.id.week_show_tv))
        assertTrue(v.text(R.id.time_show_tv).matches(Regex("\\d{1,2}:\\d\\d")))
        click(lock, R.id.iv_next)
        assertEquals(st[3].title, v.text(R.id.title_tv))
        assertEquals(3, which())
        assertEquals(st[3].title, bar())
        noteShows(st[3].title, true)
        click(lock, R.id.iv_prev)
        assertEquals(st[2].title, v.text(R.id.title_tv))
        click(lock, R.id.iv_play)
        assertEquals(PlaybackState.PAUSE, state())
        // The play button is selected exactly while playing, and a notification press updates it
        // too.
        assertFalse(v.findViewById<View>(R.id.iv_play).isSelected)
        noteShows(st[2].title, false)
        press(1)
        assertEquals(PlaybackState.PLAYING, state())
        assertTrue(v.findViewById<View>(R.id.iv_play).isSelected)
        click(lock, R.id.close_iv)
        assertTrue(lock.isFinishing)
        lc.pause().stop().destroy()
        // After the first lock screen is closed and destroyed, another screen-off opens a new one.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        val slide = started(ScreenOfRadioActivity::class.java).get()
        val root = slide.findViewById<View>(R.id.radio_screen_parent_slideview)
        val t = SystemClock.uptimeMillis()
        // A horizontal drag at y=200: down at x=10, then moves to 30, 120 and 250, 20 ms apart.
        for ((i, x) in listOf(10f, 30f, 120f, 250f).withIndex()) {
            val e = MotionEvent.obtain(t, t + i * 20, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, 200f, 0)
            root.dispatchTouchEvent(e)
        }
        // Lifting at x=250 after 100 ms ends a 240 px rightward swipe, which must finish the lock
        // screen.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250f, 200f, 0))
        assertTrue(slide.isFinishing)
    }
}
