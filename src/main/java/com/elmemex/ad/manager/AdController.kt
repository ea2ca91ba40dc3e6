package com.elmemex.ad.manager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.ad.SplashActivity
import com.elmemex.ad.SplashActivityAD
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elmemex.base.bean.ad.AD
import com.elmemex.base.bean.ad.StatusBean
import com.elmemex.base.bean.ad.TypeBean
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.NetworkUtils
import com.elmemex.base.util.SPUtil

/**
 * Shows the ads of one page. The page name is the SPUtil key under which the splash stored that
 * page's config; every slot that is on is shown through TT_AD. A splash page goes on to the home
 * when it shows no ad.
 */
class AdController private constructor(private val builder: Builder) {
    private val ads = ArrayList<AbsADParent>()

    fun show() {
        // A missing section (stored by the splash as the text "null") parses to null.
        val bean = GsonUtils.parseObject(SPUtil.getInstance().getString(builder.page), TypeBean::class.java)
        if (builder.page == SPLASH_PAGE) {
            bean?.spread_screen?.let {
                SPUtil.getInstance().putBoolean("ad_splash_status", it.status)
                SPUtil.getInstance().putLong("ad_spread_period", it.times)
            }
            if (!showSlot(AD.AdType.SPLASH, bean?.spread_screen, builder.container)) {
                leaveSplash(builder.activity, false)
            }
        } else {
            showSlot(AD.AdType.BANNER, bean?.banner_screen, builder.container)
            showSlot(AD.AdType.NATIVE, bean?.native_screen, builder.nativeAdLayout)
            showSlot(AD.AdType.INSERT, bean?.insert_screen, null)
        }
    }

    /** Shows the slot through TT_AD when it is on and the network is up; otherwise hides its view. */
    private fun showSlot(type: AD.AdType, status: StatusBean?, view: View?): Boolean {
        val activity = builder.activity
        if (activity == null || status?.status != true || !NetworkUtils.isConnected(activity)) {
            view?.visibility = View.GONE
            return false
        }
        val ad = TT_AD()
        ad.setActivity(activity)
        ad.setContainer(builder.container)
        ad.setNativeAdLayout(builder.nativeAdLayout)
        ad.setPage(builder.page)
        ad.setLogo(builder.logo)
        ad.setSkipView(builder.skipView)
        ad.setTag_ad(builder.tagAd)
        ads.add(ad)
        ad.showAdView(type, null, false)
        return true
    }

    fun destroy() {
        ads.forEach { it.destroy() }
        ads.clear()
    }

    class Builder(val activity: Activity?) {
        @JvmField var page: String? = null
        @JvmField var container: FrameLayout? = null
        @JvmField var nativeAdLayout: FrameLayout? = null
        @JvmField var skipView: TextView? = null
        @JvmField var logo: ImageView? = null
        @JvmField var tagAd: String? = null

        fun setPage(page: String) = apply { this.page = page }
        fun setContainer(container: FrameLayout?) = apply { this.container = container }
        fun setNativeAdLayout(nativeAdLayout: FrameLayout?) = apply { this.nativeAdLayout = nativeAdLayout }
        fun setSkipView(skipView: TextView?) = apply { this.skipView = skipView }
        fun setLogo(logo: ImageView?) = apply { this.logo = logo }
        fun setTag_ad(tag: String) = apply { this.tagAd = tag }
        fun create() = AdController(this)
    }

    companion object {
        const val SPLASH_PAGE = "start_page"

        /**
         * Lets a splash go on to the home, posted so it runs after the activity's current lifecycle
         * step. A splash opened over a running app ([loading]) only finishes.
         */
        fun leaveSplash(activity: Activity?, loading: Boolean) {
            BaseApplication.handler.post {
                if (activity == null || activity.isFinishing) return@post
                when (activity) {
                    is SplashActivity -> activity.checkIn()
                    is SplashActivityAD -> activity.checkIn()
                    else -> {
                        if (!loading) activity.startActivity(Intent(activity, ActivityClass.HOME_ACTIVITY))
                        activity.finish()
                    }
                }
            }
        }
    }
}
