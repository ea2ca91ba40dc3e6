package com.elvitor.module.radio.bean.qt

/**
 * Answer for a channel's detail (QTService only; nothing requests it).
 */
class DetailBean {
    var errcode: Int = 0
    var errmsg: String? = null
}
