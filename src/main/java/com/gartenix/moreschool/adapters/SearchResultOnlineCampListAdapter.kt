/*
 * Binds a course as an online-camp search result, with its name, a mentor line and a cover image
 * drawn through a corner transform.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultOnlineCampListAdapter(layoutResId:Int):BAdapter<PCourseMain,BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        helper.setText(R.id.imainpagemsubclass_course_name_tv,item.name)
        // The teacher name is appended after the hint label with no empty check, so this line is
        // always set.
        helper.setText(R.id.imainpagemsubclass_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher_name)
        val img:ImageView=helper.getView(R.id.imainpagemsubclass_course_icon_iv)
        // A new transform is built on every bind and given four false flags. It is then passed to
        // the loader together with the bg_cache_5t drawable.
        val glideCornerTransform=GlideCornerTransform(mContext)
        glideCornerTransform.setExceptCorner(false,false,false,false)
        GlideLoadUtil.getInstance().displayCustomImage(mContext,item.cover_img,img,R.drawable.bg_cache_5t,glideCornerTransform)
    }
}
