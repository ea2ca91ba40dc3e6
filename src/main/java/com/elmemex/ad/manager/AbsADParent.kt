package com.elmemex.ad.manager

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.bean.ad.AD

/**
 * One ad network's view of an ad slot: the host activity and the views an ad is shown in.
 */
abstract class AbsADParent {
    protected var mActivity: Activity? = null
    protected var mContainer: FrameLayout? = null
    protected var mNativeAdLayout: FrameLayout? = null
    protected var mPage: String? = null
    protected var mLogo: ImageView? = null
    protected var mSkipView: TextView? = null
    protected var mTagAd: String? = null
    /** True when the splash was opened over a running app, so it only finishes when done. */
    protected var mLoading = false

    fun setActivity(activity: Activity?) { mActivity = activity }
    fun setContainer(container: FrameLayout?) { mContainer = container }
    fun setNativeAdLayout(nativeAdLayout: FrameLayout?) { mNativeAdLayout = nativeAdLayout }
    fun setPage(page: String?) { mPage = page }
    fun setLogo(logo: ImageView?) { mLogo = logo }
    fun setSkipView(skipView: TextView?) { mSkipView = skipView }
    fun setTag_ad(tag: String?) { mTagAd = tag }
    fun setLoading(loading: Boolean) { mLoading = loading }

    /**
     * Loads and shows an ad of [type]. [adKey] is the network's slot key (null: the key stored for
     * the type); with [preload] the ad is only loaded, not shown.
     */
    abstract fun showAdView(type: AD.AdType, adKey: String?, preload: Boolean)

    abstract fun destroy()
}
