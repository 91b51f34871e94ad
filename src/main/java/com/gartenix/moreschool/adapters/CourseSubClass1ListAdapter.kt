/*
 * Binds a PCourseMain into a first-level subclass course row: cover, name, synopsis, price, lesson
 * count and mentor line. It also sets tags for new, free and VIP-free courses. mentorTextResId can
 * be set before binding to replace the default mentor prefix string.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class CourseSubClass1ListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {

    /**
     * 导师tv提示
     */
    var mentorTextResId = -1

    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView<ImageView>(R.id.icoursesubclass1listthumb_iv))
        helper.setText(R.id.icoursesubclass1listname_tv, item.name)
        helper.setText(R.id.icoursesubclass1listcontent_tv, item.synopsis)
        helper.setText(R.id.icoursesubclass1listprice_tv, mContext.getString(R.string.rmb) + item.price)
        // vods is concatenated as it stands with the class_no string, so a null vods shows up in
        // the text.
        helper.setText(R.id.icoursesubclass1listclasscount_tv, item.vods + mContext.getString(R.string.class_no))
        // With no teacher name, the mentor text is empty.
        if (!TextUtils.isEmpty(item.teacher_name)) {
            var hintMentor: String = mContext.getString(R.string.hint_mentor)
            // -1 means no override. Any other value is read as a string resource id for the mentor
            // prefix.
            if (mentorTextResId != -1){
                hintMentor = mContext.getString(mentorTextResId)
            }
            helper.setText(R.id.icoursesubclass1list_mentor_tv, hintMentor + item.teacher_name)
        } else {
            helper.setText(R.id.icoursesubclass1list_mentor_tv, "")
        }
        // 新课程有需要就显示标签
        if (item.type == PCourseMain.TYPE_OF_SPECIFY_1){
            helper.setVisible(R.id.imainpagemsubclass_weeknewtag_tv, true)
        } else {
            helper.setGone(R.id.imainpagemsubclass_weeknewtag_tv, false)
        }
        // 免费标签的显示相关逻辑
        if (item.is_free == 1) {
            helper.setGone(R.id.icoursesubclass1list_free_tv, true)
            helper.setGone(R.id.icoursesubclass1list_helper_linear, false)
        } else {
            helper.setGone(R.id.icoursesubclass1list_free_tv, false)
            helper.setGone(R.id.icoursesubclass1list_helper_linear, true)
            if (item.vip_course == 1) {
                helper.setGone(R.id.icoursesubclass1listdividing_tv, true)
                helper.setGone(R.id.icoursesubclass1listfreeforvip_tv, true)
            } else {
                helper.setGone(R.id.icoursesubclass1listdividing_tv, false)
                helper.setGone(R.id.icoursesubclass1listfreeforvip_tv, false)
            }
        }
    }

}
