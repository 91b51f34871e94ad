/*
 * Binds an offline event row with title, mentor, start time, city and cover. When is_more equals
 * ADRESS_IS_MORE, the time gets the so_on suffix and the city gets the many_place suffix.
 * Otherwise each is shown as-is, turned into text.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SceneOfflineListAdapter constructor(layoutResId: Int) : BAdapter<PSceneMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PSceneMain?) {
        if (item != null) {
            helper.setText(R.id.iseneofflinelist_name_tv, item.title)
            helper.setText(R.id.iseneofflinelist_mentor_tv, mContext.getString(R.string.hint_mentor) + item.teacher)

            var mouth_start_time = if (item.is_more == PSceneMain.CREATOR.ADRESS_IS_MORE) item.start_time + mContext.getString(R.string.so_on) else "" + item.start_time
            var adress = if (item.is_more == PSceneMain.CREATOR.ADRESS_IS_MORE) item.city + mContext.getString(R.string.many_place) else "" + item.city

            helper.setText(R.id.iseneofflinelist_time_tv, mouth_start_time)
            helper.setText(R.id.iseneofflinelist_adress_tv, adress)

            // A new transform is built on every bind. It is passed, with bg_cache_5, to
            // displayCustomImage for the cover.
            val tran = GlideCornerTransform(mContext)
            //只是绘制左上角和右上角圆角
            tran.setExceptCorner(false, false, true, true)
            GlideLoadUtil.instance.displayCustomImage(mContext, item.cover_img, helper.getView<ImageView>(R.id.iseneofflinelist_thumb_iv), R.drawable.bg_cache_5, tran)
        }
    }
}
