/*
 * Runs a full-screen splash screen that reads the start_page ad configuration from SPUtil and then
 * either shows a splash ad or moves on to the home activity. onCreate binds the views and calls
 * showAd, which parses the stored JSON into pageBean. showByType then builds a map from ad type to
 * weighted origins. For the splash entry, changeAdByTime checks the status flag and the network.
 * showByOrigin then picks an origin by percentage, configures an ad instance with this activity's
 * views and asks it to show. A missing configuration, a disabled status or no connection before
 * the origin is chosen ends in goHome.
 */
package com.elmemex.ad

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.ad.manager.AbsADParent
import com.elmemex.ad.manager.TT_AD
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elmemex.base.bean.ad.AD
import com.elmemex.base.bean.ad.OriginBean
import com.elmemex.base.bean.ad.StatusBean
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.NetworkUtils
import com.elmemex.base.util.SPUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

class SplashADActivity : AppCompatActivity(){

    private val isRunning = true
    private val page = "start_page"
    private var pageBean: TypeBean? = null
    private var container: FrameLayout? = null
    private var nativeAdLayout: FrameLayout? = null
    private var skipView: TextView? = null
    private var logo: ImageView? = null
    private var adView: AbsADParent? = null
    private var isLoading = false
    /**
     * Built by getShowTypeAndOrigin; in the shown code it holds at most the SPLASH entry.
     */
    private var map: HashMap<AD.AdType, List<OriginBean>>? = null //各广告类型配置

    /**
     * Returns an empty map when no config was parsed or it has no spread_screen. Otherwise it adds
     * the SPLASH origins and stores the splash status and period through SPUtil.
     */
    private fun getShowTypeAndOrigin(): HashMap<AD.AdType, List<OriginBean>>{
        val resultMap: HashMap<AD.AdType, List<OriginBean>> = HashMap()
        var splashST: StatusBean? = null
        if (pageBean != null) {
            splashST = pageBean!!.spread_screen
        }
        if (splashST != null) {//开屏广告
            resultMap[AD.AdType.SPLASH] = getOriginBean(splashST)
            SPUtil.getInstance().putBoolean("ad_splash_status", splashST.status)
            SPUtil.getInstance().putLong("ad_spread_period", splashST.times)
        }
        return resultMap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_ad)
        container = findViewById(R.id.ad_splash_container)
        skipView = findViewById(R.id.ad_skip_view)
        logo = findViewById(R.id.ad_app_logo)
        showAd()
    }

    companion object{
        val TAG = "SplashADActivity"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the application-wide start flag when this screen is destroyed.
        BaseApplication.isFromStart = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back and home key events are reported as handled, so they do not leave the splash
        // through the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        }else super.onKeyDown(keyCode, event)
    }

    fun showAd(){
        //获取广告配置
        val jsonStr = SPUtil.getInstance().getString("start_page")
        // With no stored JSON, pageBean stays null, the map comes back empty and showByType goes
        // home.
        if (!TextUtils.isEmpty(jsonStr)) {
            pageBean = com.elmemex.base.util.GsonUtils.parseObject(jsonStr,TypeBean::class.java)
        }
        showByType()
    }

    private fun showByType(){
        map = getShowTypeAndOrigin()//各广告类型配置
        if (map == null || map?.size == 0) {//无配置数据
            LogUtils.e(TAG,"START_PAGE无配置数据")
            goHome()
            return
        }
        for (type in map!!.keys) {
            // Each type with a non-null origin list is dispatched; changeAdByTime ignores any type
            // other than SPLASH.
            map!![type]?.let { changeAdByTime(type, it) }
        }
    }

    private fun changeAdByTime(type: AD.AdType, originList: List<OriginBean>){
        when (type) {
            AD.AdType.SPLASH -> {//开屏
                val statusBean:StatusBean = pageBean!!.spread_screen?:return
                // These early returns go home, as no ad is shown.
                if (!statusBean.status) {//当前广告无配置
                    return goHome()
                }
                //没打开网络
                if (!NetworkUtils.isConnected(applicationContext)) {
                    return goHome()
                }
                showByOrigin(getAdOriginByPercent(originList), type)
            }
            else -> {}
        }
    }

    private fun goHome() {
        // When isLoading is true the activity just closes. Otherwise the home activity is started
        // after a 1000 ms delay on the shared application handler.
        if (isLoading) finish()
        else {
            BaseApplication.handler.postDelayed({
                startActivity(Intent(this@SplashADActivity, ActivityClass.HOME_ACTIVITY))
            }, 1000)
        }
    }

    private fun showByOrigin(origin: AD.AdOrigin, type:AD.AdType){
        //1.创建实例
        when(origin){
            // Each of the three listed origins creates a TT_AD instance. The setters below must
            // run before showAdView so that it has the activity, views, page and loading state.
            AD.AdOrigin.google->{adView = TT_AD()}
            AD.AdOrigin.bd->{adView = TT_AD()}
            AD.AdOrigin.toutiao->{adView = TT_AD()}
            else -> {}
        }
        //2.传入广告位
        adView!!.setActivity(this)
        adView!!.setContainer(container)
        adView!!.setNativeAdLayout(nativeAdLayout)
        adView!!.setPage(page)
        adView!!.setLogo(logo)
        adView!!.setLoading(isLoading)
        //3.没打开网络
        if (!NetworkUtils.isConnected(applicationContext)) {
            container?.visibility = View.GONE
            LogUtils.i(TAG,"关闭网络，不显示banner容器")
            return
        }
        if (!isRunning && AD.AdType.BANNER === type) {
            LogUtils.i(TAG,"已经到时间关闭了，不能展示广告~~")
            return
        }
        adView!!.showAdView(type, null, false)
    }

    /**
     * A single origin is returned directly. With two, a number from 0 to 100 is drawn and compared
     * with the smaller percentage, and a draw below it picks that origin. Example: the list
     * [bd/30, toutiao/70] from getOriginBean gives bd for draws 0 to 29 and toutiao for 30 to 100.
     * Only the first two entries are considered.
     */
    private fun getAdOriginByPercent(originList: List<OriginBean>): AD.AdOrigin {//根据百分比选择
        if (originList.size == 1) {
            return originList[0].origin
        }
        val origin0 = originList[0]
        val origin1 = originList[1]
        val randomNumber = Random().nextInt(101)//生成一个0到100的随机数（包括0和100）
        return if (origin0.precent < origin1.precent) {
            if (randomNumber < origin0.precent) {
                origin0.origin
            } else {
                origin1.origin
            }
        } else {
            if (randomNumber <= origin1.precent) {
                origin1.origin
            } else {
                origin0.origin
            }
        }
    }

    private fun getOriginBean(statusBean: StatusBean): List<OriginBean> {
        val beanList: MutableList<OriginBean> = ArrayList()
        var ad_origin = statusBean.ad_origin
        var ad_percent = statusBean.ad_percent
        val separator = "_"
        // Counts underscores; the loop then takes separatorCount + 1 pieces from the end. Example:
        // ad_origin "toutiao_bd" and ad_percent "70_30" give bd/30 and then toutiao/70, the
        // reverse of the string order. Once no underscore is left in ad_percent, its remaining
        // piece is reused for later origins. Unknown origin names or non-numeric percents throw.
        val separatorCount: Int =
            (ad_origin.length - ad_origin.replace(separator, "").length)
        if (separatorCount >= 0) {// 存在渠道商
            for (i in 0..separatorCount) {
                val origin = OriginBean()
                // lastIndexOf gives -1 when no underscore remains, so the whole string is taken as
                // the origin name and is left untrimmed.
                var index = ad_origin.lastIndexOf(separator)
                origin.origin = AD.AdOrigin.valueOf(ad_origin.substring(index + 1, ad_origin.length))
                if (index > 0) {
                    ad_origin = ad_origin.substring(0, index)
                }
                index = ad_percent.lastIndexOf(separator)
                // With "70_30", the first pass parses 30 and trims ad_percent to "70" for the next
                // origin.
                origin.precent = ad_percent.substring(index + 1, ad_percent.length).toInt()
                if (index > 0) {
                    ad_percent = ad_percent.substring(0, index)
                }
                beanList.add(origin)
            }
        }
        return beanList
    }
}
