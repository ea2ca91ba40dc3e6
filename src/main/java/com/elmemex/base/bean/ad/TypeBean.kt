package com.elmemex.base.bean.ad

import java.io.Serializable

/**
 * The ad slots of one page; a missing slot is off.
 */
class TypeBean : Serializable {
    var spread_screen: StatusBean? = null
    var banner_screen: StatusBean? = null
    var native_screen: StatusBean? = null
    var insert_screen: StatusBean? = null
    var incentive_video: StatusBean? = null
}
