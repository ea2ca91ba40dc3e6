/*
 * Starts a channel load through its own ChannelMode, which is built from the given activity. As
 * that mode's callback, it forwards each list or error unchanged to the attached View.
 */
package com.elvitor.module.radio.mvp.channel

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.baseclass.BasePresenter

class ChannelPresenter(activity: BaseMvpActivity<*, *>) :
    BasePresenter<ChannelContract.View>(),
    ChannelContract.ModeCallBack {

    private val channelMode: ChannelMode = ChannelMode(activity)

    override fun showSuggestList(list: List<RadioEntity>) {
        view.showSuggestList(list)
    }

    fun getRadioListByChannelId(channelId: String, page: String) {
        channelMode.getRadioList(this, channelId, page)
    }

    override fun showRadioList(list: List<RadioEntity>) {
        view.showRadioList(list)
    }

    override fun onError(e: Throwable) {
        view.onError(e)
    }


}
