package com.elvitor.module.radio.bean.qt

/**
 * Answer for a program's media streams (QTService only; nothing requests it).
 */
class MediaBean {
    var errcode: Int = 0
    var errmsg: String? = null
}
