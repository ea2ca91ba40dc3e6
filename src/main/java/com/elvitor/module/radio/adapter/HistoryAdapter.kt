/*
 * Shows search-history entries as rows and passes the tapped entry's key as a String to the
 * listener.
 */
package com.elvitor.module.radio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixravo.greendao.radio.SearchHistoryEntity
import com.elvitor.module.radio.R

/**
 * Search history keys; a tap passes the key to the listener.
 */
class HistoryAdapter(private val listener: OnClickItemListener) :
    BaseQuickAdapter<SearchHistoryEntity, BaseViewHolder>(R.layout.radio_item_history) {

    override fun convert(helper: BaseViewHolder, item: SearchHistoryEntity) {
        helper.setText(R.id.tv_history_key, item.key)
        // An entry with a null key ignores taps; the listener is set again on each bind, so a
        // recycled row reports its current entry.
        helper.itemView.setOnClickListener { item.key?.let { listener.onClick(it) } }
    }
}
