/*
 * Glue between the recommend view and RecommendMode. The presenter passes itself to the model as
 * the ModeCallBack, so each model result is forwarded unchanged to the same-named method of the
 * view returned by getView().
 */
package com.elvitor.module.radio.mvp.recommend

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.baseclass.BasePresenter

class RecommendPresenter(f: BaseMvpFragment<*, *>) : BasePresenter<RecommendContract.View>(), RecommendContract.ModeCallBack {

    private val mode = RecommendMode(f)

    fun getAccessToken() {
        mode.getToken(this)
    }

    fun getRadioByChannelId(channelId: String) {
        mode.getRadioList(this, channelId)
    }

    override fun showRadioList(list: List<RadioEntity>) {
        getView().showRadioList(list)
    }

    override fun showToken(token: String) {
        getView().showToken(token)
    }

    override fun onTokenInvalid() {
        getView().onTokenInvalid()
    }

    override fun onError(e: Throwable) {
        getView().onError(e)
    }
}
