package com.elmemex.base.bean.ad

import java.io.Serializable

/**
 * One ad slot: on/off, a period in seconds (the splash's hot-start period), the networks joined
 * by "_" and their percents in the same order (e.g. "toutiao_bd" with "70_30").
 */
class StatusBean : Serializable {
    var status: Boolean = false
    var times: Long = 0
    var ad_origin: String = ""
    var ad_percent: String = ""
}
