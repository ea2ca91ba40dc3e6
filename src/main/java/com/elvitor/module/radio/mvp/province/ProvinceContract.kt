/*
 * Ties the province radio list together: the model loads one page of radios for a channel id, and
 * the callback and view each receive either that list, keyed by channel id, or the error.
 */
package com.elvitor.module.radio.mvp.province

import com.ixravo.greendao.radio.RadioEntity

class ProvinceContract {
    interface View {
        fun showRadioList(id: String, list: List<RadioEntity>)
        fun onError(e: Throwable)
    }

    interface Mode {
        fun getRadioList(callBack: ModeCallBack, channelId: String, page: String)
    }

    interface ModeCallBack {
        fun showRadioList(id: String, list: List<RadioEntity>)
        fun onError(e: Throwable)
    }
}
