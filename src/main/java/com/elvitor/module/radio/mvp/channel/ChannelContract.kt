/*
 * Splits the channel screen into roles: Mode fetches one page of RadioEntity items for a category
 * and reports through ModeCallBack. ModeCallBack's methods mirror View's, so a presenter can
 * forward each result unchanged.
 */
package com.elvitor.module.radio.mvp.channel

import com.ixravo.greendao.radio.RadioEntity

interface ChannelContract {
    interface Mode {
        fun getRadioList(callBack: ModeCallBack, channelId: String, page: String)
    }

    interface View {
        fun showRadioList(list: List<RadioEntity>)
        fun showSuggestList(list: List<RadioEntity>)
        fun onError(e: Throwable)
    }

    interface ModeCallBack {
        fun showRadioList(list: List<RadioEntity>)
        fun showSuggestList(list: List<RadioEntity>)
        fun onError(e: Throwable)
    }
}
