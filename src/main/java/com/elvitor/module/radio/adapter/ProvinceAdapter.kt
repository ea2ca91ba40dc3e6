package com.elvitor.module.radio.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixravo.greendao.radio.CategoryBean
import com.elvitor.module.radio.R

/**
 * The left column of ProvinceMvpActivity: icon, name and station count of each category. The
 * tapped entry is highlighted and passed to the listener.
 */
class ProvinceAdapter(private val listener: OnClickItemListener) :
    BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.radio_item_province) {

    /** Position of the highlighted entry; the screen starts on the first one. */
    var selected = 0

    override fun convert(helper: BaseViewHolder, item: CategoryBean) {
        helper.getView<ImageView>(R.id.iv_province_icon).setImageResource(item.icon)
        helper.setText(R.id.tv_province_name, item.name)
        helper.setText(R.id.tv_province_count, mContext.getString(R.string.browse_station_count, item.count))
        helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
            if (helper.adapterPosition == selected) R.color.white else R.color.radio_bg_page))
        helper.itemView.setOnClickListener {
            selected = helper.adapterPosition
            notifyDataSetChanged()
            listener.onClick(item)
        }
    }
}
