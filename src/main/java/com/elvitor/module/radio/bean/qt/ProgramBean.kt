package com.elvitor.module.radio.bean.qt

/**
 * Answer for a channel's program list (QTService only; nothing requests it).
 */
class ProgramBean {
    var errcode: Int = 0
    var errmsg: String? = null
}
