/*
 * Exercises the station browsing screens under Robolectric against a stub station server whose
 * data comes from stations.tsv, so every expected title list is computed from that file. Screens
 * are reached from the home tabs, or by building ChannelMvpActivity and ProvinceMvpActivity
 * directly with their intent extras. Helpers scroll, tap and drag the lists to trigger paging. The
 * static BaseApplication.token is set to null, or to a value the server refuses, and the tests
 * then check that the loading dialog is gone and which toast was shown.
 */
package com.elvitor.module.radio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.bean.City
import com.elvitor.module.radio.ui.activity.*
import com.elvitor.module.radio.ui.fragment.NetChannelMVPFragment
import com.elvitor.module.radio.ui.fragment.RecommendMvpFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ixravo.greendao.radio.CategoryBean
import com.ixravo.greendao.radio.RadioEntity
import com.sun.net.httpserver.HttpServer
import host.TestSupport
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Keeps rows with more than three tab-separated fields whose first field is all digits, which
     * drops any header or non-data line. Field 1 is a comma-separated list of category ids and
     * field 2 is the title.
     */
    private val tsv = File("stubs/server/stations.tsv").readLines().map { it.split("\t") }.filter { it.size > 3 && it[0].all(Char::isDigit) }
    /**
     * Returns titles in file order for one category, and a row listed under several ids counts in
     * each. For example, titles(439).take(30) is the expected first page of 439.
     */
    private fun titles(cat: Int) = tsv.filter { cat.toString() in it[1].split(",") }.map { it[2] }

    @Before
    fun reset() {
        // Clears the shared token and the located city so each test starts without either.
        BaseApplication.token = null
        BaseApplication.locateCity = null
    }

    /**
     * Sets the API host property only when a host is given; otherwise the property is left as it
     * is.
     */
    private fun home(api: String? = null) = TestSupport.home { api?.let { System.setProperty("radio.api.host", it) } }

    /**
     * Takes the first fragment of type T on the home activity and returns its view. It throws if
     * no such fragment exists or it has no view yet.
     */
    private inline fun <reified T> RadioHomeMvpActivity.tab(): View = supportFragmentManager.fragments.first { it is T }.requireView()
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.rv(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.titles() = (adapter as BaseQuickAdapter<RadioEntity, *>).data.map { it.title }
    /**
     * Treats the latest dialog as the loading indicator. It reads false when no dialog has been
     * shown.
     */
    private fun loading() = ShadowDialog.getLatestDialog()?.isShowing == true
    /**
     * Consumes the next started intent. The non-null return type makes this throw when nothing was
     * started.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Scrolling first and idling lets layout run. Otherwise findViewHolderForAdapterPosition
     * returns null for a row that is off screen.
     */
    private fun tap(rv: RecyclerView, i: Int) {
        rv.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Scrolls to the last row, then sends the list's parent a down at y 300 and a move to y 100.
     * That is an upward drag of 200 pixels, the gesture used to pull for the next page.
     */
    private fun pull(rv: RecyclerView) {
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        val p = rv.parent as View
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        p.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10f, 100f, 0))
    }

    private fun channel(cat: String) = Robolectric.buildActivity(ChannelMvpActivity::class.java,
        Intent(app, ChannelMvpActivity::class.java).putExtra("category_id", cat).putExtra("title", "t")).setup().get()
    private fun province(list: ArrayList<CategoryBean>) = Robolectric.buildActivity(ProvinceMvpActivity::class.java,
        Intent(app, ProvinceMvpActivity::class.java).putExtra("title", "t").putParcelableArrayListExtra("channel", list)).setup().get()

    /** A load-more refused by the server (a bad token) ends, and [loadMore] is off again. */
    private fun failedLoadMore(rv: RecyclerView, loadMore: () -> Boolean) {
        // The real token is saved and put back so later requests in the test succeed again.
        val token = BaseApplication.token
        BaseApplication.token = "bad"
        pull(rv)
        waitUntil { !loadMore() }
        BaseApplication.token = token
    }

    /**
     * Checks the player opened for the tapped station: its name view, the static click index, and
     * the size of the list passed as entityList.
     */
    private fun played(title: String, index: Int, size: Int) {
        val play = follow<PlayMvpActivity>()
        assertEquals(title, text(play, R.id.play_name))
        assertEquals(index, RadioConstant.clickPosion)
        assertEquals(size, (play.intent.getSerializableExtra("entityList") as List<*>).size)
    }

    @Test
    fun recommendTabLoadsStationsAndOpensProvinceCategoryAndLocalRadio() {
        val v = home().tab<RecommendMvpFragment>()
        val rv = v.rv(R.id.recommendRecycler)
        waitUntil { rv.adapter!!.itemCount > 0 }
        // The first page is the first 30 rows of category 439, in file order.
        assertEquals(titles(439).take(30), rv.titles())
        assertNotNull(BaseApplication.token)
        assertFalse(loading())
        // The province and category entries open the same screen, differing only in title and in
        // the CategoryBean list passed. The ids are compared in order.
        for ((id, title, list) in listOf(Triple(R.id.rl_recommend_province, "省市台", RadioConstant.PROVINCE),
                Triple(R.id.rl_recommend_category, "分类台", RadioConstant.CATEGORY))) {
            v.click(id)
            val i = next()
            assertEquals(ProvinceMvpActivity::class.java.name, i.component?.className)
            assertEquals(title, i.getStringExtra("title"))
            assertEquals(list.map { it.channelId }, i.getParcelableArrayListExtra<CategoryBean>("channel")!!.map { it.channelId })
        }
        // With a located city set, the local entry must open category 217 and show a shortened
        // province name with an icon at the right.
        BaseApplication.locateCity = City().apply { province = "广东省" }
        v.click(R.id.rl_recommend_native)
        val local = follow<ChannelMvpActivity>()
        assertEquals("217", local.intent.getStringExtra("category_id"))
        assertEquals("本地电台", text(local, R.id.base_title))
        assertEquals("广东", text(local, R.id.base_right))
        assertNotNull(local.findViewById<TextView>(R.id.base_right).compoundDrawables[0])
        waitUntil { local.hotAdapter.data.isNotEmpty() }
        assertEquals(titles(217), local.hotAdapter.data.map { it.title })
    }

    @Test
    fun refusedTokenReachesOnTokenInvalid() {
        val dir = Files.createTempDirectory("refusing").toFile()
        File("stubs/server/adconfig.json").copyTo(File(dir, "adconfig.json"))
        // Builds a private copy of the stub data with one value in stations.tsv changed, then runs
        // StubServer.java as a separate process on port 0 so it takes a free port.
        File(dir, "stations.tsv").writeText(File("stubs/server/stations.tsv").readText().replace("YOUR_CLIENT_SECRET", "other"))
        val server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StubServer.java", "0",
            File(dir, "stations.tsv").path).redirectErrorStream(true).start()
        try {
            // The server's first output line ends with its address, and the text after the last
            // space becomes the API host.
            val home = home("http://" + server.inputStream.bufferedReader().readLine().substringAfterLast(" "))
            waitUntil { ShadowToast.showedToast(app.getString(R.string.browse_token_invalid)) }
            assertNull(BaseApplication.token)
            // After the token-invalid toast and the cleared token, a load-failed toast must follow
            // and the list must stay empty.
            waitUntil { ShadowToast.showedToast(app.getString(R.string.browse_load_failed)) }
            assertEquals(0, home.tab<RecommendMvpFragment>().rv(R.id.recommendRecycler).adapter!!.itemCount)
            assertFalse(loading())
        } finally {
            // The process is stopped and the temporary copy removed even when an assertion fails.
            server.destroy()
            dir.deleteRecursively()
        }
    }

    @Test
    fun netTabShowsGridAndHotListAndOpensChannelScreens() {
        val home = home()
        home.findViewById<View>(R.id.tv_net).performClick()
        val v = home.tab<NetChannelMVPFragment>()
        val grid = v.rv(R.id.rv_tuijian)
        waitUntil { grid.adapter!!.itemCount > 0 }
        assertEquals(titles(439).take(30), grid.titles())
        // The hot list under the grid is the fixed RadioConstant.LIST, not data from the server.
        assertEquals(RadioConstant.LIST.map { it.title }, v.rv(R.id.hotRadio_netChanel).titles())
        // Each open button must start ChannelMvpActivity with its category id as a string and its
        // title.
        for ((id, cat, title) in listOf(Triple(R.id.iv_open_hots, "439", "热门电台"), Triple(R.id.iv_open_suggests, "440", "最新推荐"))) {
            v.click(id)
            val i = next()
            assertEquals(ChannelMvpActivity::class.java.name, i.component?.className)
            assertEquals(cat, i.getStringExtra("category_id"))
            assertEquals(title, i.getStringExtra("title"))
        }
    }

    @Test
    fun channelScreenPagesShowsSuggestionsAndPlaysTappedStation() {
        val home = home()
        waitUntil { BaseApplication.token != null }
        for ((id, cat) in listOf(R.id.iv_open_hots to 439, R.id.iv_open_suggests to 440)) {
            // The second round drops the token first, so the 440 screen must obtain one itself and
            // still load.
            if (cat == 440) BaseApplication.token = null
            home.tab<NetChannelMVPFragment>().click(id)
            val ch = follow<ChannelMvpActivity>()
            waitUntil { ch.hotAdapter.data.isNotEmpty() && ch.entityList.isNotEmpty() }
            assertEquals(titles(cat).take(30), ch.hotAdapter.data.map { it.title })
            // For either category, the suggestions are category 442 minus its first 30 rows.
            assertEquals(titles(442).drop(30), ch.entityList.map { it.title })
            assertFalse(loading())
            pull(ch.rv(R.id.channelRecycler))
            waitUntil { !ch.isLoadMore }
            // A single pull must bring the list up to the whole category.
            assertEquals(titles(cat), ch.hotAdapter.data.map { it.title })
            // Position 31 is on the second page, so the tap hits a row that arrived by paging. The
            // player gets index 31 and the full list.
            tap(ch.rv(R.id.channelRecycler), 31)
            played(titles(cat)[31], 31, titles(cat).size)
        }
    }

    @Test
    fun channelScreenEmptyCategoryOrFailedRequestDismissesLoadingWithMessage() {
        agreedWithServer()
        // Two runs on category 436, which has no stations, then one run on 439 with a token the
        // server refuses.
        for (bad in listOf(false, false, true)) {
            if (bad) BaseApplication.token = "bad"
            // Resetting the toasts makes the count reflect only this screen.
            ShadowToast.reset()
            val ch = channel(if (bad) "439" else "436")
            waitUntil { ShadowToast.shownToastCount() > 0 }
            assertFalse(loading())
            // A refused request shows the HTTP 401 status text, and an empty category shows the
            // no-data message.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(if (bad) "HTTP 401" else "没有此频道数据"))
            assertTrue(ch.hotAdapter.data.isEmpty())
        }
    }

    @Test
    fun provinceScreenListsEveryEntryWithCountsAndSwitchesOnTap() {
        val home = home()
        waitUntil { BaseApplication.token != null }
        home.tab<RecommendMvpFragment>().click(R.id.rl_recommend_province)
        val p = follow<ProvinceMvpActivity>()
        // Waits until every province has its own allLists entry.
        waitUntil { p.allLists.size == RadioConstant.PROVINCE.size }
        val left = p.provinceAdapter.data
        // Both sides are sorted because the order of the left list is not asserted.
        assertEquals(RadioConstant.PROVINCE.map { it.channelId }.sorted(), left.map { it.channelId }.sorted())
        // Each count equals the province's full row count, so this screen loads every station of
        // each entry rather than a 30-row page.
        left.forEach { assertEquals(titles(it.channelId).size, it.count) }
        assertEquals(titles(left[0].channelId), p.hotAdapter.data.map { it.title })
        assertFalse(loading())
        tap(p.rv(R.id.provinceRecycler), 1)
        assertEquals(titles(left[1].channelId), p.hotAdapter.data.map { it.title })
        // After switching to row 1, tv_province_count still shows the first entry's count.
        assertEquals("${left[0].count}台", text(p, R.id.tv_province_count))
        tap(p.rv(R.id.channelRecycler), 1)
        played(titles(left[1].channelId)[1], 1, left[1].count)
    }

    @Test
    fun categoryScreenWithoutTokenPagesTheChosenEntryAndSaysWhenEmpty() {
        val home = home()
        waitUntil { BaseApplication.token != null }
        BaseApplication.token = null
        home.tab<RecommendMvpFragment>().click(R.id.rl_recommend_category)
        val p = follow<ProvinceMvpActivity>()
        waitUntil { p.allLists.size == RadioConstant.CATEGORY.size && p.provinceAdapter.data.size == RadioConstant.CATEGORY.size }
        assertFalse(loading())
        val left = p.provinceAdapter.data
        // Without a token, each count is capped at one page: a category with 45 rows shows 30, and
        // one with 12 shows 12.
        left.forEach { assertEquals(minOf(30, titles(it.channelId).size), it.count) }
        fun choose(cat: Int) = tap(p.rv(R.id.provinceRecycler), left.indexOfFirst { it.channelId == cat })
        // 439 is chosen a second time after 440, and its full list and full count must come back.
        for (cat in listOf(439, 440, 439)) {
            choose(cat)
            pull(p.rv(R.id.channelRecycler))
            waitUntil { !p.isLoadMore }
            assertEquals(titles(cat), p.hotAdapter.data.map { it.title })
            assertEquals(titles(cat).size, left.first { it.channelId == cat }.count)
        }
        // Position 32 is on the second page and must play with the whole 439 list.
        tap(p.rv(R.id.channelRecycler), 32)
        played(titles(439)[32], 32, titles(439).size)
    }

    @Test
    fun emptyEntryAnsweredWithoutTokenIsListedAndClearsTheStations() {
        agreedWithServer()
        // sortedBy on a boolean puts false first, so 436 moves to the top while the other entries
        // keep their order.
        val list = ArrayList(RadioConstant.CATEGORY.sortedBy { it.channelId != 436 })
        val p = province(list)
        waitUntil { p.allLists.size == RadioConstant.CATEGORY.size }
        assertFalse(loading())
        val left = p.provinceAdapter.data
        assertEquals(0, left.first { it.channelId == 436 }.count)
        // Taps 439 and then 436, so the toast and the empty list come from switching to the empty
        // entry.
        for (cat in listOf(439, 436)) tap(p.rv(R.id.provinceRecycler), left.indexOfFirst { it.channelId == cat })
        assertTrue(ShadowToast.showedToast("暂无该频道数据"))
        assertTrue(p.hotAdapter.data.isEmpty())
    }

    @Test
    fun channelScreenFailedLoadMoreEndsAndTheSamePageLoadsNext() {
        agreedWithServer()
        val ch = channel("439")
        waitUntil { ch.hotAdapter.data.isNotEmpty() }
        // Fails one page with a refused token. The next pull must request that same page, so the
        // final list has no gap and no duplicates.
        failedLoadMore(ch.rv(R.id.channelRecycler)) { ch.isLoadMore }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 401"))
        pull(ch.rv(R.id.channelRecycler))
        waitUntil { !ch.isLoadMore }
        assertEquals(titles(439), ch.hotAdapter.data.map { it.title })
    }

    @Test
    fun categoryScreenSkipsUnknownEntryRetriesFailedPageAndKeepsLateFirstPagesApart() {
        agreedWithServer()
        // Adds an entry with id 999, which the server does not know.
        val list = ArrayList(RadioConstant.CATEGORY + CategoryBean(999, "?", 0, 0))
        val p = province(list)
        // allLists still gets one slot per entry passed in, the unknown one included, while the
        // left list checked next leaves it out.
        waitUntil { p.allLists.size == RadioConstant.CATEGORY.size + 1 }
        val left = p.provinceAdapter.data
        assertEquals(RadioConstant.CATEGORY.map { it.channelId }.sorted(), left.map { it.channelId }.sorted())
        tap(p.rv(R.id.provinceRecycler), left.indexOfFirst { it.channelId == 439 })
        failedLoadMore(p.rv(R.id.channelRecycler)) { p.isLoadMore }
        p.onLoadmore(p.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // A load-more is started by hand, then a one-row result tagged "3" is delivered directly.
        // The asserts after the wait show that it never reaches 439's list.
        p.showRadioList("3", listOf(RadioEntity().apply { title = "late" }))
        waitUntil { !p.isLoadMore }
        assertEquals(titles(439), p.hotAdapter.data.map { it.title })
        assertEquals(titles(439).size, left.first { it.channelId == 439 }.count)
        val rv = p.rv(R.id.channelRecycler)
        rv.scrollToPosition(0)
        // With needDelete true, a long click must show a dialog. With false, the latest dialog is
        // the one dismissed in the first round and must stay hidden.
        for (delete in listOf(true, false)) {
            p.hotAdapter.setNeedDelete(delete)
            p.hotAdapter.notifyDataSetChanged()
            shadowOf(Looper.getMainLooper()).idle()
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            assertEquals(delete, ShadowDialog.getLatestDialog().isShowing)
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun tokenAnswerWithoutTokenFailsChannelAndCategoryScreensWithMessage() {
        agreedWithServer()
        // A local server answers every path with an ok status and an empty data object, so the
        // token request succeeds but carries no token.
        val none = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        none.createContext("/") { ex ->
            val body = "{\"errcode\":0,\"errmsg\":\"ok\",\"data\":{}}".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        none.start()
        try {
            System.setProperty("radio.api.host", "http://127.0.0.1:${none.address.port}")
            // Both screens must show the load-failed toast and drop the loading dialog.
            for (open in listOf({ channel("439") }, { province(ArrayList(RadioConstant.CATEGORY)) })) {
                ShadowToast.reset()
                open()
                waitUntil { ShadowToast.showedToast(app.getString(R.string.browse_load_failed)) }
                assertFalse(loading())
            }
        } finally {
            none.stop(0)
            agreedWithServer()
        }
    }
}
