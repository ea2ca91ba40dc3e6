/*
 * Shows radio stations grouped by category: a left list of categories and a right list of stations
 * for the chosen one, plus a bottom bar for the last played station. On start it sends one page-1
 * request per category passed in the intent. The presenter answers through showRadioList or
 * onError; these fill allLists, rebuild provinceList and pick the first channel to show, and
 * onClick then switches the right list among the cached results. Scrolling to the bottom calls
 * onLoadmore, which asks for the next page of the current channel, and showRadioList appends that
 * page when it arrives. EventBus events keep the bottom bar's image, title and spinning icon in
 * step with playback, and an ad controller is rebuilt on each resume.
 */
package com.elvitor.module.radio.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixravo.greendao.radio.CategoryBean
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.lg
import com.elmemex.base.util.toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.OnClickItemListener
import com.elvitor.module.radio.adapter.ProvinceAdapter
import com.elvitor.module.radio.adapter.ProvinceRightAdapter
import com.elvitor.module.radio.mvp.province.ProvinceContract
import com.elvitor.module.radio.mvp.province.ProvincePresenter
import com.elmemex.base.R as BaseR

import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager

import kotlinx.android.synthetic.main.radio_activity_province.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the presenter's view, the refresh layout's load-more listener and the left adapter's
 * click listener. The click and load-more paths both depend on currentChanneId, which is set by
 * the first channel shown or by a click.
 */
class ProvinceMvpActivity : BaseMvpActivity<ProvinceContract.View, ProvincePresenter>(), ProvinceContract.View, OnLoadmoreListener, OnClickItemListener {
    /**
     * Holds the left list; it gets provinceList again after each first-load or load-more response.
     */
    lateinit var provinceAdapter: ProvinceAdapter
    /**
     * Holds the right list of stations: setNewData replaces its stations on a channel switch and
     * addData appends a later page.
     */
    lateinit var hotAdapter: ProvinceRightAdapter
    /**
     * True only between onLoadmore() and its reply (showRadioList() for a channel already answered,
     * or onError()).
     */
    var isLoadMore = false
    var requestsSent = 0
    var repliesReceived = 0
    /**
     * The page number most recently requested by onLoadmore; onError reads it to roll the current
     * channel's entry in pages back by one.
     */
    var page = 1
    /** Pages loaded so far per channel id. */
    val pages: MutableMap<String, Int> = HashMap()
    /**
     * Starts as the intent's "channel" list and is rebuilt from responses afterwards; if that
     * extra is missing, the !! uses below throw.
     */
    var provinceList: MutableList<CategoryBean>? = ArrayList()
    var currentList: List<RadioEntity>? = ArrayList()
    /**
     * Keyed by channel id in the order responses arrive; provinceList is rebuilt in that same order.
     * A repeated id overwrites its value without growing the map.
     */
    val allLists: MutableMap<String, List<RadioEntity>> = LinkedHashMap()
    /**
     * An empty value means no channel has been chosen yet; showRadioList checks this before
     * picking the first entry.
     */
    var currentChanneId: String = ""
    /**
     * The ad controller shown in province_ll_ad, replaced on every onResume.
     */
    var builder: AdController? = null
    /**
     * Makes sure provinceList is cleared only on the first response, so the intent's categories
     * are dropped once and the list then grows in arrival order.
     */
    var once = true
    /**
     * Rotates iv_play. It is created in initBottom, so changeAnim, novelPlayStopRadio and
     * onDestroy rely on initView having run.
     */
    private lateinit var anim: ObjectAnimator

    override fun getLayoutId(): Int {
        return R.layout.radio_activity_province
    }

    override fun createPresenter(): ProvincePresenter {
        return ProvincePresenter(this)
    }

    override fun initView() {
        // Registered first so playback events posted while the screen loads reach changeAnim.
        EventBus.getDefault().register(this)
        refreshLayout.apply {
            setEnableRefresh(false)
            setEnableLoadmore(true)
            setOnLoadmoreListener(this@ProvinceMvpActivity)
        }
        // The title comes from the intent's "title" extra.
        setTitleText(intent.getStringExtra("title"))
        provinceAdapter = ProvinceAdapter(this)
        provinceRecycler.apply {
            layoutManager = LinearLayoutManager(this@ProvinceMvpActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = provinceAdapter
        }
        // This list fills the left column until responses arrive and supplies the ids requested in
        // requestFirstPages().
        provinceList = intent.getParcelableArrayListExtra<CategoryBean>("channel")
        provinceAdapter.setNewData(provinceList)
        channelRecycler.layoutManager = LinearLayoutManager(this@ProvinceMvpActivity)
        hotAdapter = ProvinceRightAdapter(this)
        channelRecycler.adapter = hotAdapter
        initBottom()
        // Runs last: replies arrive in showRadioList, which writes to both adapters and the
        // refresh layout, so these must already be set up.
        requestFirstPages()
    }

    /**
     * Builds a linear animation that turns the icon once every 4000 ms and repeats forever. It
     * fills the image and title from values saved under "imageUrl" and "title", and empty saved
     * values leave the views unchanged.
     */
    fun initBottom() {
        anim = ObjectAnimator.ofFloat(iv_play, "rotation", 0f, 360f)
        anim.setDuration(4000)
        anim.setInterpolator(LinearInterpolator())
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.RESTART
        val imageUrl = SPUtil.getInstance().getString("imageUrl", "")
        val title = SPUtil.getInstance().getString("title", "")
        if (imageUrl.isNotEmpty()) {
            Glide.with(mContext).load(imageUrl).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(iv_pic)
        }
        if (!title.isNullOrEmpty()) {
            tv_title.text = title
        }
        ll_play.setOnClickListener {
            val data: List<RadioEntity>? = SPUtil.getInstance().getListData(
                "play",
                RadioEntity::class.java
            )
            // A default of -1 means no position was saved; the check below needs a saved list with
            // at least one entry and a position of 0 or more before it opens PlayMvpActivity.
            val which: Int = SPUtil.getInstance().getInt("which", -1)
            // This is set before the check, so it holds -1 when nothing was saved.
            RadioConstant.clickPosion = which
            if (data != null && data.size > 0 && RadioConstant.clickPosion >= 0) {
                IntentUtils.toActivity(this@ProvinceMvpActivity, PlayMvpActivity::class.java, mutableMapOf("entityList" to data))//跳转播放页面
            } else {
                toast(this@ProvinceMvpActivity, "没有播放记录")
            }
        }
        // Connecting to the player lets the spin match playback when the screen opens: only
        // PLAYING starts it. A failure or disconnect does nothing.
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
            override fun onConnected(player: QTPlayer) {
                when (player.playbackState) {
                    PlaybackState.PLAYING -> {
                        anim.start()
                    }
                    else -> {}
                }
            }

            override fun onFair(e: QTException) {

            }

            override fun onDisconnected() {

            }
        })
    }

    /**
     * With three categories, three requests for page "1" go out and requestsSent ends at 3. The
     * loading indicator stays until showRadioList has enough answers or onError dismisses it.
     */
    private fun requestFirstPages() {
        showLoading()
        // Sends one page-1 request per category. requestsSent counts requests sent and
        // repliesReceived counts responses received.
        provinceList!!.forEach {
            mPresenter.getRadioListByChannelId(it.channelId.toString(), "1")
            requestsSent++
            lg("id列表${it.channelId}")
        }
    }

    override fun onResume() {
        super.onResume()
        // A new controller is built on every resume, replacing the one held in builder, which is
        // released first.
        builder?.destroy()
        AdController.Builder(this)
            .setContainer(province_ll_ad)
            .setPage("classified_radio_station_page")
            .create().apply {
                builder = this
                // The controller is kept in builder so the next onResume can destroy it.
                builder?.show()
            }
    }

    /**
     * Builds the left list from responses as they arrive and shows the first channel's stations. A
     * reply for a channel already in allLists while isLoadMore is on is handled as a further page
     * instead.
     */
    override fun showRadioList(channeId: String, list: List<RadioEntity>) {
        // First-load responses and load-more responses share this callback. A load-more reply is
        // one for a channel that has already answered while isLoadMore, set in onLoadmore, is on.
        val more = isLoadMore && allLists.containsKey(channeId)
        if (!more) {
            repliesReceived++
            allLists[channeId] = list //组装所有数据数据
            if (once) {
                provinceList!!.clear()
                once = false
            }

            // Each known channel id maps to a category with a fixed name, icon and a count of 0.
            // An id not listed here is still cached in allLists but gets no left entry. A repeated
            // first-load id adds another entry, and the count increase below goes only to the last
            // entry with that id. Example: a first page of 10 stations gives that entry a count of
            // 10.
            when (channeId) {
                "3" -> provinceList!!.add(CategoryBean(3, "北京", 0, BaseR.drawable.beijing))
                "5" -> provinceList!!.add(CategoryBean(5, "天津", 0, BaseR.drawable.tianjin))
                "7" -> provinceList!!.add(CategoryBean(7, "河北", 0, BaseR.drawable.hebei))
                "19" -> provinceList!!.add(CategoryBean(19, "山西", 0, BaseR.drawable.sanxi))
                "31" -> provinceList!!.add(CategoryBean(31, "内蒙古", 0, BaseR.drawable.neimenggu))
                "44" -> provinceList!!.add(CategoryBean(44, "辽宁", 0, BaseR.drawable.liaoning))
                "59" -> provinceList!!.add(CategoryBean(59, "吉林", 0, BaseR.drawable.jilin))
                "69" -> provinceList!!.add(CategoryBean(69, "黑龙江", 0, BaseR.drawable.heilongjiang))
                "83" -> provinceList!!.add(CategoryBean(83, "上海", 0, BaseR.drawable.shanghai))
                "85" -> provinceList!!.add(CategoryBean(85, "江苏", 0, BaseR.drawable.jiangsu))
                "99" -> provinceList!!.add(CategoryBean(99, "浙江", 0, BaseR.drawable.zhejiang))
                "111" -> provinceList!!.add(CategoryBean(111, "安徽", 0, BaseR.mipmap.anhui))
                "129" -> provinceList!!.add(CategoryBean(129, "福建", 0, BaseR.drawable.fujian))
                "139" -> provinceList!!.add(CategoryBean(139, "江西", 0, BaseR.drawable.jiangxi))
                "151" -> provinceList!!.add(CategoryBean(151, "山东", 0, BaseR.drawable.shandong))
                "169" -> provinceList!!.add(CategoryBean(169, "河南", 0, BaseR.drawable.henan))
                "187" -> provinceList!!.add(CategoryBean(187, "湖北", 0, BaseR.drawable.hubei))
                "202" -> provinceList!!.add(CategoryBean(202, "湖南", 0, BaseR.drawable.hunan))
                "217" -> provinceList!!.add(CategoryBean(217, "广东", 0, BaseR.drawable.guangdong))
                "239" -> provinceList!!.add(CategoryBean(239, "广西", 0, BaseR.drawable.guangxi))
                "254" -> provinceList!!.add(CategoryBean(254, "海南", 0, BaseR.drawable.hainan))
                "257" -> provinceList!!.add(CategoryBean(257, "重庆", 0, BaseR.drawable.chongqing))
                "259" -> provinceList!!.add(CategoryBean(259, "四川", 0, BaseR.drawable.sicuan))
                "281" -> provinceList!!.add(CategoryBean(281, "贵州", 0, BaseR.drawable.guizhou))
                "291" -> provinceList!!.add(CategoryBean(291, "云南", 0, BaseR.drawable.yunnan))
                "308" -> provinceList!!.add(CategoryBean(308, "西藏", 0, BaseR.drawable.xizang))
                "316" -> provinceList!!.add(CategoryBean(316, "陕西", 0, BaseR.drawable.shanxi))
                "327" -> provinceList!!.add(CategoryBean(327, "甘肃", 0, BaseR.drawable.ganshu))
                "342" -> provinceList!!.add(CategoryBean(342, "青海", 0, BaseR.drawable.qinghai))
                "351" -> provinceList!!.add(CategoryBean(351, "宁夏", 0, BaseR.drawable.ningxia))
                "357" -> provinceList!!.add(CategoryBean(357, "新疆", 0, BaseR.drawable.xijiang))
                "429" -> provinceList!!.add(CategoryBean(429, "交通台", 0, BaseR.drawable.icon_traffic_black))
                "430" -> provinceList!!.add(CategoryBean(430, "体育台", 0, BaseR.drawable.icon_spot_black))
                "431" -> provinceList!!.add(CategoryBean(431, "双语台", 0, BaseR.drawable.icon_mutlang_black))
                "432" -> provinceList!!.add(CategoryBean(432, "文艺台", 0, BaseR.drawable.icon_literature_black))
                "433" -> provinceList!!.add(CategoryBean(433, "资讯台", 0, BaseR.drawable.icon_news_black))
                "434" -> provinceList!!.add(CategoryBean(434, "方言台", 0, BaseR.drawable.icon_locate_black))
                "435" -> provinceList!!.add(CategoryBean(435, "旅游台", 0, BaseR.drawable.icon_tourist_black))
                "436" -> provinceList!!.add(CategoryBean(436, "曲艺台", 0, BaseR.drawable.icon_song_black))
                "438" -> provinceList!!.add(CategoryBean(438, "生活台", 0, BaseR.drawable.icon_life_black))
                "439" -> provinceList!!.add(CategoryBean(439, "经济台", 0, BaseR.drawable.icon_ecomic_black))
                "440" -> provinceList!!.add(CategoryBean(440, "综合台", 0, BaseR.drawable.icon_all_black))
                "441" -> provinceList!!.add(CategoryBean(441, "都市台", 0, BaseR.drawable.icon_city_black))
                "442" -> provinceList!!.add(CategoryBean(442, "音乐台", 0, BaseR.drawable.icon_music_black))
            }
            //最后一个分类累加本次电台数量
            provinceList!!.lastOrNull { it.channelId.toString() == channeId }?.let { it.count += list.size }
            // The left list and the first channel's stations are shown only once at least 13
            // channels have answered. Every later response refreshes the left list; the first
            // entry is chosen only while no channel is chosen yet.
            if (allLists.size >= 13) {
                // Both conditions must hold: an answered id that is missing from the switch counts
                // toward allLists but not toward provinceList.
                if (provinceList!!.size >= 13) {
                    provinceAdapter.setNewData(provinceList)
                    dismissLoading()
                    // Only the entry whose id matches provinceList[0] can match, and only while
                    // currentChanneId is empty. So at most one channel is picked, and later
                    // responses leave the right list alone. For example, when the 13th response
                    // arrives and the first entry's id is cached, that id becomes current and its
                    // stations fill the right list.
                    for ((key, value) in allLists) {
                        if (currentChanneId.isEmpty() && provinceList!![0].channelId.toString() == key) {
                            currentChanneId = provinceList!![0].channelId.toString()
                            currentList = value
                            // An empty first channel returns here, before the log below.
                            if (value.size <= 0) {
                                toast(
                                    this,
                                    "暂无该频道数据"
                                )
                                return
                            }
                            hotAdapter.setNewData(value)
                        }
                    }
                }
            }
            lg("showRadioList-id列表${channeId}")
        }
        // Appends the page, ends the footer and adds the page size to the count of each entry with
        // this id. For example, a channel with count 10 that receives a second page of 10 shows
        // 20.
        if (more) {
            lg("LoadMore showRadioList list==${list.size}")
            hotAdapter.addData(list)
            isLoadMore = false
            refreshLayout.finishLoadmore()
            provinceList!!.forEach {
                if (it.channelId.toString() == channeId) {
                    it.count += list.size
                }
            }
            provinceAdapter.setNewData(provinceList)
            dismissLoading()
        }

    }

    /**
     * Casts to CategoryBean, so any other type throws ClassCastException. A category that has not
     * answered yet matches no key and leaves the selection and the right list unchanged. An empty
     * list still replaces the right list before the toast.
     */
    override fun onClick(any: Any) {
        val item = any as CategoryBean
        for ((key, value) in allLists) {
            if (item.channelId.toString() == key) {
                currentChanneId = item.channelId.toString()
                currentList = value
                hotAdapter.setNewData(value)
                if (value.size <= 0) {
                    toast(
                        this,
                        "暂无该频道数据"
                    )
                    return
                }
            }
        }
    }

    override fun isActionBar(): Boolean {
        return true
    }

    /**
     * The first load-more for a channel with no entry in pages computes 1 and then 2, so it
     * requests page "2"; the next one requests "3".
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        // Each channel keeps its own page count in pages, so a switch resumes from that channel's.
        page = pages[currentChanneId] ?: 1
        page++
        pages[currentChanneId] = page
        isLoadMore = true
        mPresenter.getRadioListByChannelId(currentChanneId, page.toString())
    }

    /**
     * Handles failures of both first-page and load-more requests: the loading indicator is
     * dismissed and a toast shows the error message, or the fallback string when the message is
     * null.
     */
    override fun onError(e: Throwable) {
        dismissLoading()
        // A failed load-more ends the footer and is asked for again by the next one.
        if (isLoadMore) {
            isLoadMore = false
            // If page 3 fails, pages goes back to 2, so the next onLoadmore computes 3 again.
            pages[currentChanneId] = page - 1
            refreshLayout.finishLoadmore()
        }
        toast(this, e.message ?: getString(R.string.browse_load_failed))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching a destroyed activity, and cancel ends the
        // endlessly repeating spin.
        EventBus.getDefault().unregister(this)
        anim.cancel()
    }

    /**
     * Runs on the main thread because it touches views. A non-empty image is loaded into iv_pic.
     * The title is always read again from storage, so an empty saved title clears the text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAnim(event: PlayEvent) {
        if (!event.image.isNullOrEmpty()) {
            Glide.with(mContext).load(event.image).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(iv_pic)
        }
        val title = SPUtil.getInstance().getString("title", "")
        tv_title.text = title
        if (event.isPlaying) {
            anim.start()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // pause exists only from KITKAT on; on older versions the spin keeps running when
                // playback stops.
                anim.pause()
            }
        }
    }
    /**
     * 从有声小说页面停止收音机
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun novelPlayStopRadio(event: StopRadioEvent) {
        lg("novelPlayStopRadio event==${event}")
        // Only status 0 acts. It connects to the player, releases it and pauses the spin. A
        // connection failure prints the stack trace, and a disconnect does nothing.
        if (event.status == 0) {
            QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
                override fun onConnected(player: QTPlayer) {
                    player.release()//释放播放资源
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        anim.pause()
                    }
                }

                override fun onFair(e: QTException) {
                    e.printStackTrace()
                }

                override fun onDisconnected() {

                }
            })
        }
    }

}
