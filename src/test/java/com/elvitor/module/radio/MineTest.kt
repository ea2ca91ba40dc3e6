/*
 * Robolectric tests for the Mine tab and the pages it opens. These cover about, declaim and
 * privacy pages, the exit dialog, the collection and history lists with removal, token display,
 * the feedback mail, NativeActivity, database persistence across a reopen, and activity
 * recreation. Before each test the radio, token and search-history tables are emptied, so every
 * list order follows only from the station() rows that test inserts. mine() opens the home through
 * TestSupport, taps the Mine tab, waits for pager page 2 and returns the MineMvpFragment's view.
 * list() and rows() read the RecyclerView inside the child fragments of CollectedMvpFragment.
 */
package com.elvitor.module.radio

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.BaseApplication
import com.elmemex.base.PrivacyStatementActivity
import com.elmemex.base.feedback.SendFeedbackActivity
import com.elvitor.module.radio.ui.activity.*
import com.elvitor.module.radio.ui.fragment.*
import com.elvitor.module.radio.widget.ExitDialog
import com.elvitor.module.radio.widget.RemoveBookDialog
import com.ixravo.greendao.db.gen.DaoMaster
import com.ixravo.greendao.radio.RadioEntity
import com.ixravo.greendao.radio.SearchHistoryEntity
import com.ixravo.greendao.radio.UserTokenEntity
import host.TestSupport
import host.TestSupport.follow
import host.TestSupport.waitUntil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved through the application on each use rather than cached.
     */
    private val dao get() = BaseApplication.application.daoSession

    @Before
    fun reset() {
        BaseApplication.token = null
        BaseApplication.isFromStart = false
        dao.radioEntityDao.deleteAll(); dao.userTokenEntityDao.deleteAll(); dao.searchHistoryEntityDao.deleteAll()
    }

    /**
     * Title is "st<id>" and description "d<id>"; heard is true exactly when heardTime > 0. For
     * example, station(4, true, 0) is collected but not heard.
     */
    private fun station(id: Long, collected: Boolean, heardTime: Long) =
        RadioEntity(id, "st$id", "d$id", null, null, null, null, null, null, collected, heardTime > 0, heardTime)
            .also { dao.radioEntityDao.insert(it) }

    private fun mine(): View {
        val home = TestSupport.home()
        home.findViewById<View>(R.id.tv_mine)!!.performClick()
        // Page 2 is the Mine tab, matching the tab order used in HomeTest.
        waitUntil { home.findViewById<ViewPager>(R.id.viewPager)!!.currentItem == 2 }
        return home.supportFragmentManager.fragments.first { it is MineMvpFragment }.requireView()
    }

    private fun View.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Walks from the activity's CollectedMvpFragment to the child fragment of the given class,
     * then to that fragment's recycler.
     */
    private fun list(a: CollectionActivity, cls: Class<*>) = a.supportFragmentManager.fragments.first { it is CollectedMvpFragment }
        .childFragmentManager.fragments.first { cls.isInstance(it) }
        .requireView().findViewById<RecyclerView>(R.id.recycler_collection)!!
    /**
     * Reads only the rows currently laid out, in child order.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).text(R.id.fm_name) }

    @Test
    fun mineTabOpensAboutDeclaimPrivacyAndExit() {
        val mine = mine()
        mine.click(R.id.tv_about_us)
        val about = follow<AboutActivity>()
        assertEquals("天天收音机电台FM", about.window.decorView.text(R.id.tv_about_name))
        assertEquals("版本 2.1", about.window.decorView.text(R.id.tv_about_version))
        mine.click(R.id.rl_mine_qlbhyd)
        val declaim = follow<DeclaimActivity>()
        assertEquals("1", declaim.intent.getStringExtra("type"))
        assertEquals(app.getString(R.string.app_qlbhyd_title), declaim.window.decorView.text(R.id.tv_title))
        mine.click(R.id.rl_mine_mzsm)
        // follow is asked for a plain Activity so that its concrete type can be checked.
        assertTrue(follow<android.app.Activity>() is PrivacyStatementActivity)
        mine.click(R.id.tv_mine_exit)
        assertTrue(ShadowDialog.getLatestDialog() is ExitDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun collectionListsTabsSwitchAndBackCloses() {
        // Worked order: the collection holds the collected stations by heardTime descending,
        // st2(300), st1(100), st4(0). History holds the heard stations, st2(300), st3(200),
        // st1(100); st4 is left out because heardTime 0 made heard false.
        station(1, true, 100); station(2, true, 300); station(3, false, 200); station(4, true, 0)
        mine().click(R.id.tv_collection)
        val c = follow<CollectionActivity>()
        val root = c.window.decorView
        val pager = root.findViewById<ViewPager>(R.id.mineViewpager)!!
        waitUntil { true }
        assertEquals(listOf("st2", "st1", "st4"), rows(list(c, CollectionFragment::class.java)))
        assertEquals(listOf("st2", "st3", "st1"), rows(list(c, HistoryFragment::class.java)))
        // Tapping the history header moves the pager to page 1 and swaps the bottom indicators.
        root.click(R.id.rl_history)
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_bottom_history)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.iv_bottom_collect)!!.visibility)
        val t = SystemClock.uptimeMillis()
        (0..6).forEach { i ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 6 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, pager.width * (0.1f + 0.13f * i), 100f, 0))
        }
        waitUntil { pager.currentItem == 0 }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_bottom_collect)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.iv_bottom_history)!!.visibility)
        root.click(R.id.title_left_text)
        assertTrue(c.isFinishing)
    }

    @Test
    fun longPressRemovesFlagInCollectionAndRowInHistory() {
        station(1, true, 100); station(2, true, 200)
        mine().click(R.id.tv_collection)
        val c = follow<CollectionActivity>()
        waitUntil { true }
        // Long-presses the first row, which must open a RemoveBookDialog, presses confirm or
        // cancel, and waits until the dialog is gone.
        fun remove(rv: RecyclerView, confirm: Boolean) {
            assertTrue(rv.getChildAt(0).performLongClick())
            val d = ShadowDialog.getLatestDialog() as RemoveBookDialog
            d.findViewById<View>(if (confirm) R.id.tv_remove_confirm else R.id.tv_remove_cancel)!!.performClick()
            waitUntil { !d.isShowing }
        }
        val collected = list(c, CollectionFragment::class.java)
        // st2 is first (heardTime 200 > 100). Confirming in the collection removes the row but
        // keeps the entity, with collected set to false and heard still true.
        remove(collected, true)
        assertEquals(listOf("st1"), rows(collected))
        // detachAll empties GreenDAO's identity scope, so the following load reads the database
        // instead of an in-memory instance.
        dao.radioEntityDao.detachAll()
        dao.radioEntityDao.load(2L).let { assertFalse(it.collected); assertTrue(it.heard) }
        val history = list(c, HistoryFragment::class.java)
        // Cancel keeps both rows; confirm in history deletes st2 from the database, so load
        // returns null.
        remove(history, false)
        assertEquals(listOf("st2", "st1"), rows(history))
        remove(history, true)
        assertEquals(listOf("st1"), rows(history))
        assertNull(dao.radioEntityDao.load(2L))
    }

    @Test
    fun unexpiredTokenShowsUserId() {
        // Expiry one hour ahead: the name shows the token's user id and user_level is hidden.
        dao.userTokenEntityDao.insert(UserTokenEntity("tok", "7200", null, null, "u42", System.currentTimeMillis() + 3_600_000, null))
        val mine = mine()
        assertEquals("u42", mine.text(R.id.user_name))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.user_level)!!.visibility)
    }

    @Test
    fun expiredTokenKeepsLayout() {
        // An expired token leaves the default name and keeps user_level visible.
        dao.userTokenEntityDao.insert(UserTokenEntity("tok", "7200", null, null, "u42", System.currentTimeMillis() - 1000, null))
        val mine = mine()
        assertEquals("未登录", mine.text(R.id.user_name))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.user_level)!!.visibility)
    }

    @Test
    fun feedbackRefusesEmptyAndMailsTheMessage() {
        mine().click(R.id.tv_mine_feedback)
        val f = follow<SendFeedbackActivity>()
        // An empty message only toasts and the activity stays open.
        f.window.decorView.click(R.id.base_feedback_send)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(f.isFinishing)
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + app.getString(R.string.base_feedback_mail)))
        // Registers a handler for the mailto intent so that it resolves under Robolectric.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        f.findViewById<EditText>(R.id.base_feedback_text)!!.setText(" 声音太小 ")
        f.window.decorView.click(R.id.base_feedback_send)
        val sent = shadowOf(app).nextStartedActivity
        // The sent intent must match mail by filterEquals (action and data), and its EXTRA_TEXT
        // must be the entered text with the surrounding spaces trimmed.
        assertTrue(sent.filterEquals(mail))
        assertEquals("声音太小", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(f.isFinishing)
    }

    @Test
    fun nativeActivityShowsItsLayout() {
        val a = Robolectric.buildActivity(NativeActivity::class.java).setup().get()
        val found = ArrayList<View>()
        // Exactly one view in the layout must carry this text.
        a.window.decorView.findViewsWithText(found, "本地电台", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
    }

    @Test
    fun dataOutlivesRestart() {
        // Every column is set, so the comparison below covers each stored field.
        val st = RadioEntity(7L, "t", "d", 5L, "u", 9L, "s", "m", "l", true, true, 70L)
        dao.radioEntityDao.insert(st)
        dao.searchHistoryEntityDao.insert(SearchHistoryEntity("news", 3L))
        dao.userTokenEntityDao.insert(UserTokenEntity("tok", "7200", "r", "b", "u42", 99L, "nick"))
        // Closing the database and opening a fresh DevOpenHelper session on radio.db proves the
        // rows were written to that file. The token is loaded by "u42", so the user id is its key.
        dao.database.close()
        val s = DaoMaster(DaoMaster.DevOpenHelper(app, "radio.db").writableDb).newSession()
        s.radioEntityDao.load(7L).run {
            assertEquals(listOf("t", "d", 5L, "u", 9L, "s", "m", "l", true, true, 70L),
                listOf(title, description, popularity, update_time, parentId, small_thumb, medium_thumb, large_thumb, collected, heard, heardTime))
        }
        assertEquals(3L, s.searchHistoryEntityDao.load("news").time)
        s.userTokenEntityDao.load("u42").run {
            assertEquals(listOf("tok", "7200", "r", "b", 99L, "nick"), listOf(mAccessToken, mExpiresIn, mRefreshToken, mTokenType, mExpiresTime, nickName))
        }
    }

    @Test
    fun recreatedHomeLetsGoOfOldMinePageAndCollectionKeepsItsPages() {
        TestSupport.agreedWithServer()
        // Builds the home directly, without the splash; after recreate the old Mine fragment must
        // be unregistered from EventBus and the new one registered.
        val home = Robolectric.buildActivity(RadioHomeMvpActivity::class.java).setup()
        home.get().findViewById<View>(R.id.tv_mine)!!.performClick()
        fun mineOf() = home.get().supportFragmentManager.fragments.first { it is MineMvpFragment }
        val old = mineOf()
        home.recreate()
        assertFalse(EventBus.getDefault().isRegistered(old))
        assertTrue(EventBus.getDefault().isRegistered(mineOf()))
        station(1, true, 100)
        // A recreated CollectionActivity must still list the inserted station in its collection
        // page.
        val c = Robolectric.buildActivity(CollectionActivity::class.java).setup()
        c.recreate()
        waitUntil { true }
        assertEquals(listOf("st1"), rows(list(c.get(), CollectionFragment::class.java)))
    }
}
