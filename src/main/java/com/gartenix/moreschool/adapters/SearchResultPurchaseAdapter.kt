/*
 * Binds a purchased course row with a cover image, name, synopsis and mentor line, all read from a
 * PCourseDetails.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultPurchaseAdapter(layoutResId:Int):BAdapter<PCourseDetails,BaseViewHolder>(layoutResId) {
    /**
     * The item is nullable here. For a null item nothing is set, so the row's views keep what they
     * showed before.
     */
    override fun convert(helper: BaseViewHolder, item: PCourseDetails?) {
        if(item!=null){
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext,item.cover_img,helper.getView(R.id.ipurchasedlist_thumb_iv))
            helper.setText(R.id.ipurchasedlist_name_tv,item.name)
            helper.setText(R.id.ipurchasedlist_content_tv,item.synopsis)
            // The mentor line shows the hint_mentor label and the teacher name, and is empty
            // when there is no teacher name.
            if(!TextUtils.isEmpty(item.teacher_name)){
                helper.setText(R.id.ipurchasedlist_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher_name)
            }else{
                // Setting an empty string matters because the row may be recycled from an item
                // that had a teacher.
                helper.setText(R.id.ipurchasedlist_mentor_tv,"")
            }
        }
    }
}
