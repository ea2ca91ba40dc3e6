package com.elvitor.module.radio.mvp.home

import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpActivity

class HomeMode(act: BaseMvpActivity<*, *>) : BaseModule(act),HomeContract.Mode {
    /**
     * Channel is non-null; HomePresenter substitutes a default for a missing one.
     */
    fun requestADConfig(callBack: HomeContract.ModeCallBack, channel: String) {
    }

}
