/*
 * Shows a paged list of radio entries for the category id passed in the intent, a horizontal row
 * of suggestions, a bottom play bar with a spinning cover, and an ad container. initView sets up
 * both lists and asks the presenter for data, and the presenter answers through showRadioList,
 * showSuggestList or onError. The fields page and isLoadMore carry paging state between
 * onLoadmore, showRadioList and onError. EventBus handlers keep the bottom bar in step with the
 * player from initView until onDestroy, and they use the animator that initBottom creates.
 */
package com.elvitor.module.radio.ui.activity

import android.animation.ObjectAnimator
import android.os.Build
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.lg
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elmemex.base.util.toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.RecommendAdapter
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.mvp.channel.ChannelContract
import com.elvitor.module.radio.mvp.channel.ChannelPresenter

import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager

import kotlinx.android.synthetic.main.radio_activity_channel.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelMvpActivity : BaseMvpActivity<ChannelContract.View, ChannelPresenter>(), ChannelContract.View, OnLoadmoreListener {

    /**
     * Turns iv_play; initBottom creates it, player events start or pause it, and onDestroy cancels
     * it.
     */
    private lateinit var anim: ObjectAnimator
    /**
     * Backing list handed to RecommendAdapter; showSuggestList changes it in place, so the adapter
     * keeps the same instance.
     */
    lateinit var entityList: ArrayList<RadioEntity>
    lateinit var hotAdapter: HotAdapter
    /**
     * Set only by onLoadmore; showRadioList reads it to decide between replacing and appending,
     * then clears it, as onError does.
     */
    var isLoadMore = false
    /**
     * Category id from the intent; onLoadmore reuses it for every later page.
     */
    var channelId = ""
    /**
     * One-based page number, sent to the presenter as a string; it goes up before each load-more
     * and back down when that load fails.
     */
    var page = 1
    override fun getLayoutId(): Int = R.layout.radio_activity_channel

    override fun createPresenter(): ChannelPresenter = ChannelPresenter(this)

    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(this, true)
        EventBus.getDefault().register(this)
        // Pull-down refresh is off, so the only gesture that loads more data is load-more at the
        // bottom.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnLoadmoreListener(this)
        val title = intent.getStringExtra("title")
        setTitleText(title)
        // In native mode the incoming title moves to the right-hand text next to the locate icon.
        if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("native")) {
            setTitleText("本地电台")
            setRightTextAndIcon(title, R.mipmap.radio_icon_locate, View.OnClickListener {
            })
        }

        channelId = intent.getStringExtra("category_id")
        channelRecycler.layoutManager = LinearLayoutManager(this)
        hotAdapter = HotAdapter(this)
        channelRecycler.adapter = hotAdapter
        initSuggestAdapter()
        showLoading()
        // Category "442" is special-cased: its main list is asked for as "440", page "2". Any
        // other id is asked for with the current page, which is 1 here.
        if (channelId != "442") {
            mPresenter.getRadioListByChannelId(channelId, page.toString())
        } else {
            mPresenter.getRadioListByChannelId("440", "2")
        }
        // This extra request for "442", page "2", is sent whatever channelId is.
        mPresenter.getRadioListByChannelId("442", "2")
        initBottom()
    }

    /**
     * 初始化底部ui
     */
    fun initBottom() {
        // One full 0 to 360 degree turn every 4000 ms, linear and restarting, gives a constant
        // spin.
        anim = ObjectAnimator.ofFloat(iv_play, "rotation", 0f, 360f)
        anim.duration = 4000
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = ObjectAnimator.INFINITE//-1表示无限循环
        anim.repeatMode = ObjectAnimator.RESTART
        // The bottom bar is restored from the values saved in SPUtil under "imageUrl" and "title".
        val imageUrl = SPUtil.getInstance().getString("imageUrl", "")
        val title = SPUtil.getInstance().getString("title", "")
        if (imageUrl.isNotEmpty()) Glide.with(mContext).load(imageUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_pic)
        if (title?.isNotEmpty() == true) tv_title.text = title
        // Opens PlayMvpActivity only when the saved "play" list is non-empty and the saved index
        // is 0 or more; the default of -1 means no playback was saved.
        ll_play.setOnClickListener {
            val listData = SPUtil.getInstance().getListData("play", RadioEntity::class.java)
            RadioConstant.clickPosion = SPUtil.getInstance().getInt("which", -1)
            if (listData != null && listData.size > 0 && RadioConstant.clickPosion >= 0) {
                IntentUtils.toActivity(this, PlayMvpActivity::class.java, mutableMapOf("entityList" to listData))
            } else {
                toast("没有播放记录")
            }
        }


        // When the screen opens, the cover only starts spinning if the player already reports
        // PLAYING.
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
            override fun onConnected(player: QTPlayer) {
                if (player.playbackState == PlaybackState.PLAYING) {//如果正在播放，就顺时针
                    anim.start()
                }
            }

            override fun onFair(e: QTException) {
            }

            override fun onDisconnected() {
            }

        })
    }


    /**
     * The shared list is cleared before the check, and the adapter is notified only when new items
     * arrive.
     */
    override fun showSuggestList(list: List<RadioEntity>) {
        entityList.clear()
        if (list.isNotEmpty()) {
            entityList.addAll(list)
            rv_tuijian_nation.adapter?.notifyDataSetChanged()
        }
    }


    private fun initSuggestAdapter() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_tuijian_nation.layoutManager = layoutManager
        entityList = arrayListOf<RadioEntity>()
        rv_tuijian_nation.adapter = RecommendAdapter(entityList, this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateText(event: LocateEvent) {
    }

    /**
     * The page goes up first, so the request asks for the next page; for example, after page 1 it
     * asks for "2".
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        page++
        isLoadMore = true
        mPresenter.getRadioListByChannelId(channelId, page.toString())
    }

    /**
     * A first load replaces the adapter data and warns when the list is empty; a load-more appends
     * the items, clears the flag and closes the footer.
     */
    override fun showRadioList(list: List<RadioEntity>) {
        dismissLoading()
        if (!isLoadMore) {
            hotAdapter.setNewData(list)
            if (list.isEmpty()) toast("没有此频道数据")
            lg("showRadioList list==" + list.size)
        } else {
            lg("LoadMore showRadioList list==" + list.size)
            hotAdapter.addData(list)
            isLoadMore = false
            refreshLayout.finishLoadmore()
        }
    }

    override fun onError(e: Throwable) {
        dismissLoading()
        // A failed load-more ends the footer and is asked for again by the next one.
        if (isLoadMore) {
            isLoadMore = false
            // For example, a failed page 3 leaves page at 2, so the next load-more asks for 3
            // again.
            page--
            refreshLayout.finishLoadmore()
        }
        toast(e.message ?: getString(R.string.browse_load_failed))
    }

    override fun onResume() {
        super.onResume()
        // A new ad controller is built on every resume, after the previous one is released.
        builder?.destroy()
        builder = AdController.Builder(this).setContainer(ll_ad_channel).setPage("home_page").create()
        builder?.show()
    }

    /**
     * Unregistering stops events from reaching a destroyed activity, and cancelling stops the
     * infinite animator.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        anim.cancel()
    }

    /**
     * The image comes from the event, but the title is read again from SPUtil.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAnim(event: PlayEvent) {
        if (event.image?.isNotEmpty() == true) Glide.with(mContext).load(event.image).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_pic)
        val title = SPUtil.getInstance().getString("title", "")
        tv_title.text = title
        if (event.isPlaying) {
            // start() begins a fresh turn from 0 degrees instead of resuming from the paused
            // angle.
            anim.start()
        } else {
            // Animator.pause exists only from API 19, so below that the cover keeps spinning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                anim.pause()
            }
        }
    }


    override fun isActionBar() = true
    /**
     * Ad controller for ll_ad_channel; onResume replaces it each time.
     */
    var builder: AdController? = null


    //小说阅读时，停止电台播放相关事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun novelPlayStopRadio(event: StopRadioEvent) {
        lg("novelPlayStopRadio event==$event")
        // Only status 0 is handled: once connected, the player is released and the cover stops
        // spinning.
        if (event.status == 0) {
            QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
                override fun onFair(e: QTException) {
                    e.printStackTrace()
                }

                override fun onConnected(player: QTPlayer) {
                    player.release()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        anim.pause()
                    }
                }

                override fun onDisconnected() {
                }

            })

        }
    }


}
