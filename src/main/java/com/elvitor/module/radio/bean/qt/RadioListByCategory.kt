package com.elvitor.module.radio.bean.qt

/**
 * One page of a category's live channels. Every property has a default, so Gson keeps it when the
 * field is missing.
 */
class RadioListByCategory {
    var errcode: Int = 0
    var total: Int = 0
    var data: List<DataBean> = ArrayList()

    class DataBean {
        var id: Long = 0
        var title: String = ""
        var description: String = ""
        var popularity: Long = 0
        var update_time: String = ""
        var thumbs: ThumbsBean = ThumbsBean()
    }

    class ThumbsBean {
        var small_thumb: String = ""
        var medium_thumb: String = ""
        var large_thumb: String = ""
    }

    override fun toString(): String = "RadioListByCategory(errcode=$errcode, total=$total, data=${data.size})"
}
