/*
 * Play-screen presenter that only builds a PlayMode from the given activity; it declares no
 * methods.
 */
package com.elvitor.module.radio.mvp.play

import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.baseclass.BasePresenter

class PlayPresenter(activity: BaseMvpActivity<*, *>) : BasePresenter<PlayContract.View>(), PlayContract.ModeCallBack {

    private val playMode: PlayMode = PlayMode(activity)

}
