/*
 * Relays ad-config requests from RadioHomeMvpActivity to a HomeMode built from that activity,
 * passing itself as the callback.
 */
package com.elvitor.module.radio.mvp.home

import com.elmemex.base.baseclass.BasePresenter
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity

class HomePresenter(activity: RadioHomeMvpActivity) : BasePresenter<HomeContract.View>(), HomeContract.ModeCallBack {

    private val homeMode: HomeMode = HomeMode(activity)

    /**
     * A null channel falls back to a fixed default string; any non-null value, even an empty one,
     * is passed on unchanged.
     */
    fun requestADConfig(channel: String?) {
        if (channel != null) {
            homeMode.requestADConfig(this, channel)
        } else {
            homeMode.requestADConfig(this, "_oppo")
        }
    }

}
