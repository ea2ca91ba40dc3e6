/*
 * Declares the search screen's roles: the model searches by keyword and reports a RadioEntity list
 * or an error through ModeCallBack, which View mirrors.
 */
package com.elvitor.module.radio.mvp.search

import com.ixravo.greendao.radio.RadioEntity

interface SearchContract {

    interface View {
        fun showSearchList(list: List<RadioEntity>)

        fun onError(e: Throwable)
    }

    interface Mode {
        fun searchRadio(key: String, callback: ModeCallBack)
    }

    interface ModeCallBack {
        fun showSearchList(list: List<RadioEntity>)

        fun onError(e: Throwable)
    }
}
