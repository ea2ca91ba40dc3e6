package com.elmemex.ad.manager

import android.view.View
import android.widget.FrameLayout
import com.elmemex.base.bean.ad.AD
import com.elmemex.base.util.LogUtils

/**
 * Stand-in for the ad SDK (Toutiao and the other networks): there is no ad network here, so every
 * load ends as a failed load would. A splash goes on at once; other slots are left empty and gone.
 */
class TT_AD : AbsADParent() {

    override fun showAdView(type: AD.AdType, adKey: String?, preload: Boolean) {
        LogUtils.i(TAG, "no ad network: $type ${adKey ?: ""} on $mPage ${mTagAd ?: ""} not loaded")
        if (preload) return
        when (type) {
            AD.AdType.SPLASH -> {
                mSkipView?.visibility = View.GONE
                AdController.leaveSplash(mActivity, mLoading)
            }
            AD.AdType.BANNER -> clear(mContainer)
            AD.AdType.NATIVE -> clear(mNativeAdLayout)
            AD.AdType.INSERT -> {}
        }
    }

    override fun destroy() {
        mActivity = null
    }

    private fun clear(layout: FrameLayout?) {
        layout?.removeAllViews()
        layout?.visibility = View.GONE
    }

    companion object {
        const val TAG = "TT_AD"
    }
}
