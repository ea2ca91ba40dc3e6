/*
 * Declares the recommend screen's three roles. The model loads a token or a channel's radio list
 * and reports back through ModeCallBack, whose four methods mirror those of View.
 */
package com.elvitor.module.radio.mvp.recommend

import com.ixravo.greendao.radio.RadioEntity

interface RecommendContract {

    interface View {
        fun showToken(token: String)

        fun onTokenInvalid()

        fun onError(e: Throwable)

        fun showRadioList(list: List<RadioEntity>)
    }

    interface Mode {
        fun getToken(callback: ModeCallBack)
        fun getRadioList(callBack: ModeCallBack,channelId: String)
    }

    interface ModeCallBack{
        fun showToken(token: String)

        fun onTokenInvalid()

        fun onError(e: Throwable)

        fun showRadioList(list: List<RadioEntity>)
    }

}
