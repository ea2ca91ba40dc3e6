/*
 * Builds the radio module's home screen: a four-page ViewPager of recommend, network-channel, mine
 * and search fragments with a tab row, plus a mini player bar whose cover image spins while
 * playback runs. initView reuses a stored access token, starts RadioService, wires the pages and
 * tabs, requests ad config and starts a one-shot location fix. EventBus is registered in initView
 * and unregistered in onDestroy. Between those two calls, PlayEvent, StopRadioEvent and
 * UserTokenEntity posts drive the mini player and the purchased-subscription lookup. Results go
 * into static fields of BaseApplication (token, locateCity, subscribleBean) for other screens to
 * read.
 */
package com.elvitor.module.radio.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixravo.greendao.radio.RadioEntity
import com.ixravo.greendao.radio.UserTokenEntity
import com.elmemex.ad.bean.event.FinishSplash
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.bean.City
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.bean.SubscribleBean
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.lg
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elmemex.base.util.toast
import com.umeng.analytics.MobclickAgent
import com.elvitor.module.radio.R
import com.elvitor.module.radio.api.QTService
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.mvp.home.HomeContract
import com.elvitor.module.radio.mvp.home.HomePresenter
import com.elvitor.module.radio.service.RadioService
import com.elvitor.module.radio.ui.fragment.MineMvpFragment
import com.elvitor.module.radio.ui.fragment.NetChannelMVPFragment
import com.elvitor.module.radio.ui.fragment.RecommendMvpFragment
import com.elvitor.module.radio.ui.fragment.SearchMvpFragment
import com.elvitor.module.radio.widget.ExitDialog
import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.api.QTUserCenter
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.radio_activity_home.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as HomeContract.View for HomePresenter; the base class gets the layout and presenter
 * through getLayoutId and createPresenter.
 */
class RadioHomeMvpActivity : BaseMvpActivity<HomeContract.View, HomePresenter>(), HomeContract.View {


    /**
     * Null until locate() creates it, hence the safe call in onDestroy.
     */
    private var locationClient: AMapLocationClient? = null

    private lateinit var fragmentManager: FragmentManager
    /**
     * The order of additions fixes the indices used by onPageSelected and the tab click listeners:
     * 0 recommend, 1 net, 2 mine, 3 search.
     */
    private val fragmentList = ArrayList<Fragment>()

    internal var status = false
    internal var type = ""
    internal var appId = ""
    internal var url = ""
    internal var userName = ""
    internal var pic = ""
    private var pageBean: TypeBean? = null
    /**
     * Created in initView and cleared in onDestroy, so teardown assumes initView has run.
     */
    lateinit var disposable: CompositeDisposable
    private lateinit var fragmentAdapter: FragmentAdapter
    override fun getLayoutId(): Int {
        return R.layout.radio_activity_home
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(this, true)
        EventBus.getDefault().register(this)
        disposable = CompositeDisposable()

        // unique() gives the single stored token row or null when none exists; the safe-call chain
        // also yields null when daoSession is absent.
        val entity: UserTokenEntity? = daoSession?.userTokenEntityDao?.queryBuilder()?.build()?.unique()
        if(entity != null && !TextUtils.isEmpty(entity.mExpiresTime.toString())) {
            val nowTime = System.currentTimeMillis()
            // 判断是否过期
            if (nowTime < entity.mExpiresTime) {
                // An expired row leaves BaseApplication.token as it was; the comparison with
                // currentTimeMillis treats mExpiresTime as epoch milliseconds.
                BaseApplication.token = entity.mAccessToken
            }
        }
        // Off the main thread: if the SDK reports a logged-in user id, an entity holding the SDK's
        // current token and id is passed straight to queryPaidInfo.
        GlobalScope.launch {
            if(!TextUtils.isEmpty(QTUserCenter.getQTUserId())){
                var entity= UserTokenEntity()
                entity.mAccessToken= QTUserCenter.getToken();
                entity.mUserId= QTUserCenter.getQTUserId();
                queryPaidInfo(entity)
            }
        }
        // From Android O the service is started with startForegroundService; older versions use
        // plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, RadioService::class.java))
        } else {
            startService(Intent(this, RadioService::class.java))
        }
        fragmentList.add(RecommendMvpFragment())
        fragmentList.add(NetChannelMVPFragment())
        fragmentList.add(MineMvpFragment())
        fragmentList.add(SearchMvpFragment())
        fragmentManager = supportFragmentManager
        fragmentAdapter = FragmentAdapter(fragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter
        // With four pages, a limit of 4 keeps every fragment attached, so switching tabs never
        // recreates them.
        viewPager.offscreenPageLimit = 4
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Exactly one tab indicator is selected per page, and fl_tab is hidden only on the
            // search page (3).
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tv_recomend.isSelected = true
                        tv_net.isSelected = false
                        tv_mine.isSelected = false
                        iv_search.isSelected = false
                        fl_tab.visibility = View.VISIBLE
                    }
                    1 -> {
                        tv_net.isSelected = true
                        tv_recomend.isSelected = false
                        tv_mine.isSelected = false
                        iv_search.isSelected = false
                        fl_tab.visibility = View.VISIBLE
                    }
                    2 -> {
                        tv_mine.isSelected = true
                        tv_recomend.isSelected = false
                        tv_net.isSelected = false
                        iv_search.isSelected = false
                        fl_tab.visibility = View.VISIBLE
                    }
                    3 -> {
                        iv_search.isSelected = true
                        tv_recomend.isSelected = false
                        tv_net.isSelected = false
                        tv_mine.isSelected = false
                        fl_tab.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        initClickListener()
        // Item 0 is already current on a new ViewPager, so the recommend tab is marked selected
        // directly on the next line rather than through onPageSelected.
        viewPager.currentItem = 0
        tv_recomend.isSelected = true
        mPresenter.requestADConfig(BaseApplication.channel)
        locate()
    }

    fun toHomeFragment() {
        viewPager.currentItem = 0
    }

    private fun initClickListener() {
        tv_recomend.setOnClickListener {
            // Passing false jumps without the scroll animation, so a tap from tab 0 to tab 3 does
            // not slide past pages 1 and 2.
            viewPager.setCurrentItem(0, false)
        }
        tv_net.setOnClickListener {
            viewPager.setCurrentItem(1, false)
        }
        tv_mine.setOnClickListener {
            viewPager.setCurrentItem(2, false)
        }
        iv_search.setOnClickListener {
            viewPager.setCurrentItem(3, false)
        }
        // One full turn every 4000 ms at constant speed, repeated forever from 0°, so only the
        // playback handlers and onDestroy start, pause or cancel it.
        anim = ObjectAnimator.ofFloat(iv_play, "rotation", 0f, 360f)
        anim.setDuration(4000)
        anim.setInterpolator(LinearInterpolator())
        anim.setRepeatCount(ValueAnimator.INFINITE)
        anim.setRepeatMode(ValueAnimator.RESTART)
        // The last saved cover and title are restored from preferences, so the bar shows them
        // before any PlayEvent arrives.
        val image: String = SPUtil.getInstance().getString("imageUrl", "")
        val title = SPUtil.getInstance().getString("title", "")
        if (image.isNotEmpty()) {
            Glide.with(mContext).load(image).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_pic)
        }
        if(!title.isNullOrEmpty()){
            tv_title.text=title
        }
        ll_play.setOnClickListener {
            val entityLists =
                SPUtil.getInstance().getListData("play", RadioEntity::class.java)
            RadioConstant.clickPosion = SPUtil.getInstance().getInt("which", -1) // 这个才表示当前播放这个
            // An empty saved list or a saved index of -1 (the default when "which" is missing)
            // both lead to the toast instead of opening PlayMvpActivity.
            if (entityLists != null && entityLists.size > 0 && RadioConstant.clickPosion >= 0) {
                IntentUtils.toActivity(
                    this,
                    PlayMvpActivity::class.java,
                    mutableMapOf("entityList" to entityLists),
                )
            } else {
                toast(this, "没有播放记录")
            }
        }

        // Connects to the SDK player once so the spin matches a playback already running when the
        // screen opens; any other state leaves it stopped.
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {

            override fun onConnected(player: QTPlayer) {
                if (player.getPlaybackState() == PlaybackState.PLAYING)
                    anim.start()
            }

            override fun onDisconnected() {

            }

            override fun onFair(e: QTException) {

            }

        })
    }

    /**
     * Declared here but assigned in initClickListener; every use in this class needs initView to
     * have completed.
     */
    private lateinit var anim: ObjectAnimator

    /**
     * Runs on the main thread for each play-state change: the cover is replaced only when the
     * event carries an image, and the title is reread from preferences rather than taken from the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAnim(event: PlayEvent) {
        if (!event.image.isNullOrEmpty()) {
            Glide.with(mContext).load(event.image).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_pic)
        }
        var title = SPUtil.getInstance().getString("title", "")
        tv_title.text = title
        if (event.isPlaying) {
            anim.start()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // ObjectAnimator.pause exists only from API 19, so below that the spin keeps
                // running after playback stops.
                anim.pause()
            }
        }
    }

    /**
     * Only status 0 acts, by connecting to the player, releasing it and pausing the spin; any
     * other status is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun novelPlayStopRadio(event: StopRadioEvent) {
        lg("novelPlayStopRadio event==$event")
        if (event.status == 0) {
            QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
                override fun onConnected(player: QTPlayer) {
                    player.release()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        anim.pause()
                    }
                }

                override fun onDisconnected() {

                }

                override fun onFair(e: QTException) {
                    e.printStackTrace()
                }
            })
        }
    }


    /**
     * Hands out the prebuilt fragments by index; FragmentPagerAdapter keeps fragments it has
     * created in the manager, so getItem is asked for a page only when none is found there.
     */
    inner class FragmentAdapter(
        fm: FragmentManager,
        private val fraglist: List<Fragment>
    ) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fraglist[position]
        }

        override fun getCount(): Int {
            return fraglist.size
        }

    }


    private var lastMillis: Long = 0//上次的时间毫秒

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this);
        // Posted on every resume; the title is reread so a change saved while another screen was
        // in front shows on return.
        EventBus.getDefault().post(FinishSplash(true))
        val title: String = SPUtil.getInstance().getString("title", "")
        tv_title.text = title
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering first stops further events from reaching views being torn down; cancelling
        // the infinite animator keeps it from running on after the activity is gone.
        EventBus.getDefault().unregister(this)
        disposable.clear()
        locationClient?.stopLocation()
        anim.cancel()
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly; the exit decision is left to ExitDialog.
        val dialog = ExitDialog(this)
        dialog.show()
    }


    private fun locate() {
        lg("初始化定位")
        // Both branches of the listener post a LocateEvent and set BaseApplication.locateCity, so
        // subscribers get a City whether or not the fix succeeded.
        locationClient = AMapLocationClient(this)
        locationClient!!.setLocationListener { aMapLocation ->
            var city = City()
            // A zero in either coordinate counts as failure; for example a fix of (0.0, 116.4)
            // takes the else branch.
            if (aMapLocation.latitude != 0.0 && aMapLocation.longitude != 0.0) {
                city.longitude = aMapLocation.longitude
                city.latitude = aMapLocation.latitude
                // name and affiliation both become the district and street joined by one space.
                city.name = aMapLocation.district + " " + aMapLocation.street
                city.affiliation = aMapLocation.district + " " + aMapLocation.street
                city.province = aMapLocation.province
                lg("定位回调监听 aMapLocation==" + aMapLocation.province)
            } else {
                lg("name==定位失败" + aMapLocation.errorInfo)
                // On failure, name, province and affiliation all carry the same placeholder text,
                // and no coordinates are set.
                city.name = "定位失败"
                city.province = "定位失败"
                city.affiliation = city.name
            }
            // Set in both branches, marking the city as one produced by this lookup.
            city.isLocate = true
            BaseApplication.locateCity = city
            EventBus.getDefault().post(LocateEvent(city))
        }
        val option = AMapLocationClientOption()
        // A single fix in battery-saving mode; onDestroy still calls stopLocation in case the
        // activity closes before it arrives.
        option.isOnceLocation = true
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        locationClient!!.setLocationOption(option)
        locationClient!!.startLocation()
    }



    /**
     * Also an EventBus subscriber, so any posted UserTokenEntity triggers the lookup besides the
     * direct call from initView; an empty or null token only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun queryPaidInfo(userTokenEntity: UserTokenEntity) {
        val userId = userTokenEntity.mUserId
        val token = userTokenEntity.mAccessToken
        if (!token.isNullOrEmpty()) {
            // The subscriptions request runs on the io scheduler, and its result is stored in
            // BaseApplication.subscribleBean on the main thread; an error is only logged and
            // leaves the previous value in place.
            HttpUtils.setServiceWithToken(token,QTService::class.java,userId).getSubscriptions()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<SubscribleBean> {
                    override fun accept(t: SubscribleBean?) {
                        lg("查询已购买信息 subscribleBean==$t")
                        BaseApplication.subscribleBean = t
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        lg("查询已购买信息 errot==${t?.message}")
                    }

                })
        } else {
            lg("查询已购买信息 token isNullOrEmpty")
        }

    }
}
