/*
 * Tests the search tab of the home screen. A search from the keyboard, the search icon, a hot
 * title, a history row or a history chip fills a HotAdapter list from the server and stores the
 * keyword. The history then appears in two views, as chips in grid_lishi and as rows in a
 * HistoryAdapter list, both newest first. searchTab opens the tab before each test, and the tab
 * hides the bottom bar. done() counts a search as finished once the latest dialog is no longer
 * showing.
 */
package com.elvitor.module.radio

import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.BaseApplication
import com.elvitor.module.radio.adapter.HistoryAdapter
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity
import com.elvitor.module.radio.ui.fragment.SearchMvpFragment
import com.elvitor.module.radio.widget.ExitDialog
import com.ixravo.greendao.db.gen.SearchHistoryEntityDao
import host.TestSupport
import host.TestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var home: RadioHomeMvpActivity
    private lateinit var v: View
    /**
     * Read on each use, because every test builds a new application.
     */
    private val dao get() = BaseApplication.application.daoSession.searchHistoryEntityDao
    private val field get() = v.findViewById<EditText>(R.id.et_searchcontent)
    private val results get() = v.findViewById<RecyclerView>(R.id.searchRecycler)
    private val chips get() = v.findViewById<ViewGroup>(R.id.grid_lishi)
    private val page get() = home.findViewById<ViewPager>(R.id.viewPager).currentItem
    private fun click(id: Int) = v.findViewById<View>(id).performClick()
    private fun titles() = (results.adapter as HotAdapter).data.map { it.title }
    /**
     * Newest first, which is the order both history views are expected to show.
     */
    private fun keys() = dao.queryBuilder().orderDesc(SearchHistoryEntityDao.Properties.Time).list().map { it.key }
    /**
     * The four hot-title slots that tv_change pages through.
     */
    private fun hot() = listOf(R.id.textView1, R.id.textView2, R.id.textView6, R.id.textView7).map { v.findViewById<TextView>(it).text }
    private fun done() = waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    /**
     * Lays out the window at 1080×1920 px so that RecyclerViews create view holders that can be
     * clicked.
     */
    private fun lay() = home.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
    /**
     * A full back press, down then up.
     */
    private fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { home.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    /**
     * Both history views must be on screen. The result pairs the chip texts with the list keys so
     * one assertion compares the two.
     */
    private fun history(): List<List<CharSequence>> {
        assertTrue(chips.isShown && v.findViewById<View>(R.id.lvSearchHistory).isShown)
        return listOf((0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text },
            (v.findViewById<RecyclerView>(R.id.lvSearchHistory).adapter as HistoryAdapter).data.map { it.key })
    }

    @Before
    fun searchTab() {
        BaseApplication.token = null
        home = TestSupport.home()
        home.findViewById<View>(R.id.iv_search).performClick()
        shadowOf(getMainLooper()).idle()
        v = home.supportFragmentManager.fragments.first { it is SearchMvpFragment }.requireView()
        // Opening search hides the bottom bar fl_tab; iv_back brings it back.
        assertEquals(View.GONE, home.findViewById<View>(R.id.fl_tab).visibility)
    }

    @Test
    fun keyboardSearchListsServerMatchesAndOpensPlayer() {
        field.setText("交通")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        done()
        // The expected titles come from the station table file. A row counts when it has more than
        // three columns, a first column of digits only and a third column containing the keyword;
        // the results keep the file's order.
        val expected = File("stubs/server/stations.tsv").readLines().map { it.split("\t") }
            .filter { it.size > 3 && it[0].all(Char::isDigit) && "交通" in it[2] }.map { it[2] }
        assertEquals(expected, titles())
        assertEquals(listOf("交通"), keys())
        lay()
        // A tap on the second result opens the player on that station through openPlayer.
        results.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(expected[1], TestSupport.follow<PlayMvpActivity>().findViewById<TextView>(R.id.play_name).text)
    }

    @Test
    fun iconHotTitleHistoryAndChipSearchAndAreStoredNewestFirst() {
        field.setText("经济")
        click(R.id.iv_search); done()
        assertTrue(titles().isNotEmpty() && titles().all { "经济" in it })
        click(R.id.iv_del)
        assertEquals(listOf(listOf("经济"), listOf("经济")), history())
        // A hot title searches its own text and gets exactly one match.
        click(R.id.textView2); done()
        assertEquals(listOf("CNR经济之声"), titles())
        click(R.id.iv_del)
        assertEquals(List(2) { listOf("CNR经济之声", "经济") }, history())
        lay()
        // Row 1 holds the older keyword. Tapping it puts that keyword back in the field and
        // searches again.
        v.findViewById<RecyclerView>(R.id.lvSearchHistory).findViewHolderForAdapterPosition(1)!!.itemView.performClick(); done()
        assertEquals("经济", field.text.toString())
        assertTrue(titles().all { "经济" in it })
        click(R.id.iv_del)
        // Searching a keyword again replaces its row with a newer time, so it moves to the front
        // in both views.
        assertEquals(List(2) { listOf("经济", "CNR经济之声") }, history())
        // Chip 1 is now the title search, so searching it moves the title to the front again.
        chips.getChildAt(1).performClick(); done()
        assertEquals(listOf("CNR经济之声"), titles())
        assertEquals(listOf("CNR经济之声", "经济"), keys())
    }

    @Test
    fun emptyKeywordNoMatchAndSearchWhileSearchingAreHandled() {
        // An empty field gives a toast from both the icon and the keyboard, and stores nothing.
        click(R.id.iv_search)
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, dao.count())
        // After one page change, textView1 holds a title that matches no station. The no-result
        // view shows, yet the keyword is still stored.
        click(R.id.tv_change); click(R.id.textView1); done()
        assertTrue(v.findViewById<View>(R.id.search_no_result).isShown)
        assertFalse(results.isShown)
        field.setText("之声")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A second search before the first ends shows the busy toast. Only one "之声" entry is
        // stored, ahead of the earlier title.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索正在进行中...请勿重复点击", ShadowToast.getTextOfLatestToast())
        done()
        assertTrue(results.isShown && titles().all { "之声" in it })
        assertEquals(listOf("之声", "CNR交通广播"), keys())
    }

    @Test
    fun clearEmptiesListChipsAndDatabaseAndLaterSearchesShowAgain() {
        click(R.id.textView2); done()
        click(R.id.iv_del)
        assertEquals(List(2) { listOf("CNR经济之声") }, history())
        // Clearing empties the chips, the list and the table, and hides the history header; a
        // later search fills the history again.
        click(R.id.tvClear)
        assertEquals("搜索历史清除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, chips.childCount)
        assertEquals(0, v.findViewById<RecyclerView>(R.id.lvSearchHistory).adapter!!.itemCount)
        assertEquals(0L, dao.count())
        assertFalse(v.findViewById<View>(R.id.history_head).isShown)
        field.setText("经济")
        click(R.id.iv_search); done()
        click(R.id.iv_del)
        assertEquals(List(2) { listOf("经济") }, history())
    }

    @Test
    fun changePagesHotTitlesFourAtATime() {
        // The nine words that follow the default four. Each tv_change shows the next four: words
        // 0–3, then 4–7, then word 8 in the last slot, and then back to 0–3.
        val all = listOf("CNR交通广播", "CNR音乐之声", "CNR文艺之声", "阅读之声", "老年之声", "香港之声", "CNR南海之声", "CRI闽南之音", "CNR藏语频率")
        assertEquals(listOf("CNR中国之声", "CNR经济之声", "CRI环球资讯", "CNR中国交通广播"), hot())
        click(R.id.tv_change)
        assertEquals(all.subList(0, 4), hot())
        click(R.id.tv_change)
        assertEquals(all.subList(4, 8), hot())
        click(R.id.tv_change)
        assertEquals(all[8], hot()[3])
        click(R.id.tv_change)
        assertEquals(all.subList(0, 4), hot())
    }

    @Test
    fun backIconAndBackKeyReturnToFirstTab() {
        // The back icon and the back key, with or without focus in the field, both return to page
        // 0. Neither opens ExitDialog.
        click(R.id.iv_back)
        assertEquals(0, page)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fl_tab).visibility)
        home.findViewById<View>(R.id.iv_search).performClick()
        back()
        assertEquals(0, page)
        home.findViewById<View>(R.id.iv_search).performClick()
        field.requestFocus()
        back()
        assertEquals(0, page)
        assertFalse(ShadowDialog.getLatestDialog() is ExitDialog)
    }

    @Test
    fun keyboardFocusesFieldAndIsDroppedWithTheTab() {
        val f = home.supportFragmentManager.fragments.first { it is SearchMvpFragment } as SearchMvpFragment
        f.showKeyboard()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(field.hasFocus())
        f.showKeyboard()
        // A second showKeyboard call right before the fragment is removed. The 200 ms that follow
        // must pass without error once the view is gone.
        home.supportFragmentManager.beginTransaction().remove(f).commitNow()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(f.view)
    }
}
