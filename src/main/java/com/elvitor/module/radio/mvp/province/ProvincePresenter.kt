/*
 * Relays province radio-list requests to a ProvinceMode built from the activity, and forwards that
 * model's list and error callbacks straight to the attached view.
 */
package com.elvitor.module.radio.mvp.province

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.baseclass.BasePresenter

class ProvincePresenter(activity: BaseMvpActivity<*, *>) : BasePresenter<ProvinceContract.View>(), ProvinceContract.ModeCallBack {
    private val provinceMode: ProvinceMode = ProvinceMode(activity)

    fun getRadioListByChannelId(channelId: String, page: String) {
        provinceMode.getRadioList(this, channelId, page)
    }

    /**
     * The channel id comes back unchanged from ProvinceMode, so the view can match each list to
     * the channel it asked for.
     */
    override fun showRadioList(channelId: String, list: List<RadioEntity>) {
        getView().showRadioList(channelId, list)
    }

    override fun onError(e: Throwable) = getView().onError(e)
}
