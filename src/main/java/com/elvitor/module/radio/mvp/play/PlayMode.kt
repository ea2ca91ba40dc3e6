/*
 * Play-screen model with no members of its own beyond what BaseModule provides.
 */
package com.elvitor.module.radio.mvp.play

import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpActivity

class PlayMode(act: BaseMvpActivity<*, *>) : BaseModule(act) ,PlayContract.Mode {
}
