/*
 * Shows strings as list rows and forwards each tap, with the tapped view and its string, to the
 * presenter given at construction.
 */
package com.elvitor.module.radio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvitor.module.radio.R
import com.elvitor.module.radio.widget.ItemClickPresenter

class TimingAdapter(private val listener: ItemClickPresenter<Any>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.radio_item_timing) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.itemName, item)
        helper.itemView.setOnClickListener {
            listener.onItemClick(
                it,
                item
            )
        }
    }
}
