/*
 * Binds each gift recipient in the detail list: a circular avatar from head_img, the nickname, and
 * created_at as text.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PGiftTarget
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 赠送详情中的领取列表
 */
class GiftDetailTargetItemAdapter(layoutResId: Int) : BAdapter<PGiftTarget, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PGiftTarget) {
        GlideLoadUtil.getInstance().displayCircleImage(mContext, item.head_img, helper.getView(R.id.idetailtarget_thumb_iv))
        helper.setText(R.id.idetailtarget_name_tv, item.nickname)
        // created_at is shown through toString(), without any date formatting.
        helper.setText(R.id.idetailtarget_creattime_tv, item.created_at.toString())
    }
}
