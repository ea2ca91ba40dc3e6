/*
 * Binds radio entries to list rows, showing a title, a description and a rounded thumbnail, plus a
 * native ad slot on the fifth row unless a stored ad-free window is still running. A tap opens
 * PlayMvpActivity with the full data list. With delete mode on, a long press shows a confirmation
 * dialog and then passes the item to the registered listener.
 */
package com.elvitor.module.radio.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.util.GlideRoundTransform
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.widget.RemoveBookDialog

class ProvinceRightAdapter(val activity: Activity) :
    BaseQuickAdapter<RadioEntity, BaseViewHolder>(R.layout.radio_item_province_right) {

    /**
     * Recreated each time the fifth row is bound outside the ad-free window, so only the latest
     * controller is kept.
     */
    var builder: AdController? = null
    private var needDelete = false
    private var listener: OnClickItemListener? = null
    override fun convert(helper: BaseViewHolder, item: RadioEntity) {
        val ll_ad_native = helper.getView<FrameLayout>(R.id.ll_ad_native)
        // Hidden first because row views are recycled; only position 4 may turn it back on.
        ll_ad_native.visibility = View.GONE
        if (helper.adapterPosition == 4) { //广告
            val adTimes = SPUtil.getInstance().getLong("ad_video_times", 0)
            val lastOriginTime =
                SPUtil.getInstance().getLong("ad_video_last_origin")
            // Ad-free while the stored duration exceeds the time since the stored start: a 600000
            // ms duration started 100000 ms ago gives 500000 > 0, so the slot stays hidden.
            if (adTimes - (System.currentTimeMillis() - lastOriginTime) > 0) { //还在会员时间内
                ll_ad_native.visibility = View.GONE
            } else { //不在会员期间
                ll_ad_native.visibility = View.VISIBLE
                builder = AdController.Builder(activity)
                    .setNativeAdLayout(ll_ad_native)
                    .setTag_ad("tag_classify")
                    .setPage("list_page")
                    .create()
                builder?.show()
            }
        }
        if (SPUtil.getInstance().getBoolean("is_ad_open"))
            helper.getView<TextView>(R.id.desc).visibility = View.VISIBLE
        else
            helper.getView<TextView>(R.id.desc).visibility = View.GONE
        helper.setText(R.id.fm_name, item.title)
        helper.setText(
            R.id.fm_radio,
            item.description
        )

        // Crops and then rounds the thumbnail, caching the transformed result on disk and showing
        // a placeholder while it loads.
        Glide.with(mContext)
            .load(item.small_thumb)
            .transform(
                CenterCrop(mContext),
                GlideRoundTransform(mContext)
            )
            .placeholder(R.mipmap.radio_hot)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(helper.getView<ImageView>(R.id.item_hot_iv))

        helper.itemView.setOnClickListener {
            // Records the clicked position on the item and in the shared constant before the
            // player opens.
            item.position = helper.position
            RadioConstant.clickPosion = helper.position
            // A row without a thumbnail gets a fixed default image address written into the shared
            // list, so the player sees it.
            if (TextUtils.isEmpty(mData[helper.position].small_thumb))
                mData[helper.position].small_thumb =
                    "https://pic.qingting.fm/2019/0306/20190306114349.png!200"
            // Passes the whole list, not just the tapped item, so the player can step through it.
            IntentUtils.toActivity(
                mContext,
                PlayMvpActivity::class.java,
                mutableMapOf("entityList" to mData)
            )
        }
        // The long-press listener is only ever set here, and cleared on a bind without needDelete.
        if (needDelete) {
            helper.itemView.setOnLongClickListener {
                RemoveBookDialog(activity)
                    .setConfirmListener {
                        listener?.onClick(item)
                    }
                    .show()
                // Returning true consumes the long press so no click follows it.
                true
            }
        } else helper.itemView.setOnLongClickListener(null)
    }

    /**
     * Takes effect only on rows bound after the call; nothing here refreshes the list.
     */
    fun setNeedDelete(needDelete: Boolean) {
        this.needDelete = needDelete
    }

    fun setDeleteListener(listener: OnClickItemListener) {
        this.listener = listener
    }
}
