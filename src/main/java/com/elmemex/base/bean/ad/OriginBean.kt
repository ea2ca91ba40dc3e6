package com.elmemex.base.bean.ad

import java.io.Serializable

/**
 * An ad network with its share in percent.
 */
class OriginBean : Serializable {
    lateinit var origin: AD.AdOrigin
    var precent: Int = 0
}
