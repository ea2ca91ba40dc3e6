package com.elvitor.module.radio.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.GlideRoundTransform
import com.elmemex.base.util.IntentUtils
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.widget.RemoveBookDialog

/**
 * Station rows (cover, title, description) on ProvinceRightAdapter's row layout, whose ad slot
 * and label stay hidden. A tap plays the row within the whole list; with isNeedDelete a long
 * press asks through RemoveBookDialog and hands the row's RadioEntity to deleteListener.
 */
class HotAdapter(val activity: Activity) :
    BaseQuickAdapter<RadioEntity, BaseViewHolder>(R.layout.radio_item_province_right) {

    var isNeedDelete = false
    var deleteListener: OnClickItemListener? = null

    override fun convert(helper: BaseViewHolder, item: RadioEntity) {
        helper.setText(R.id.fm_name, item.title)
        helper.setText(R.id.fm_radio, item.description)
        Glide.with(mContext)
            .load(item.small_thumb)
            .transform(CenterCrop(mContext), GlideRoundTransform(mContext))
            .placeholder(R.mipmap.radio_hot)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(helper.getView<ImageView>(R.id.item_hot_iv))
        helper.itemView.setOnClickListener { openPlayer(activity, mData, helper.adapterPosition) }
        // Set on every bind, so a recycled row never keeps a stale delete action.
        helper.itemView.setOnLongClickListener(if (!isNeedDelete) null else View.OnLongClickListener {
            RemoveBookDialog(activity).setConfirmListener { deleteListener?.onClick(item) }.show()
            true
        })
    }
}

/**
 * Opens the player on the station at [position] with a copy of [list], as ProvinceRightAdapter does.
 */
internal fun openPlayer(context: Context, list: List<RadioEntity>, position: Int) {
    if (position !in list.indices) return
    list[position].position = position
    RadioConstant.clickPosion = position
    IntentUtils.toActivity(context, PlayMvpActivity::class.java, mutableMapOf("entityList" to ArrayList(list)))
}
