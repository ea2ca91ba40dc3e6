package com.elvitor.module.radio.adapter

import android.app.Activity
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixravo.greendao.radio.RadioEntity
import com.elvitor.module.radio.R

/**
 * Station cells (cover over title) of a horizontal row. The adapter shows [list] itself, so the
 * owner may refill it in place and notify. A tap plays the cell within the list.
 */
open class RecommendAdapter(
    list: List<RadioEntity>,
    private val activity: Activity,
    layoutResId: Int = R.layout.radio_item_recommend
) : BaseQuickAdapter<RadioEntity, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder, item: RadioEntity) {
        helper.setText(R.id.tv_recommend_title, item.title)
        Glide.with(mContext)
            .load(item.small_thumb)
            .centerCrop()
            .placeholder(R.mipmap.radio_hot)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(helper.getView<ImageView>(R.id.iv_recommend_cover))
        helper.itemView.setOnClickListener { openPlayer(activity, mData, helper.adapterPosition) }
    }
}

/**
 * The same station cells filling the columns of a grid.
 */
class RecomendGridAdapter(list: List<RadioEntity>, activity: Activity) :
    RecommendAdapter(list, activity, R.layout.radio_item_recommend_grid)
