/*
 * Gson target for a search answer: an error code and the matching channels, each with id, title,
 * description and thumb.
 */
package com.elvitor.module.radio.bean.qt

/**
 * Channels whose title matches the keyword.
 */
class SearchResultBean {
    var errcode: Int = 0
    var data: List<DataBean> = ArrayList()

    class DataBean {
        var id: Long = 0
        var title: String = ""
        var description: String = ""
        var thumb: String = ""
    }
}
