/*
 * Binds a course card: cover, name, synopsis, price, lesson count and mentor. It then toggles tag
 * views. A weekly-new tag is shown for TYPE_OF_SPECIFY_1 items. The card shows either a free tag
 * or the helper_linear view, and the VIP-free parts inside that view depend on vip_course.
 */
package com.gartenix.moreschool.adapters

import android.text.TextUtils
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 描述：首页分类列表适配器
 */
class MainpageSubClassListAdapter(layoutResId: Int) : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain) {
        GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, helper.getView(R.id.item_list_child_entry_card_iv))
        helper.setText(R.id.item_list_child_entry_card_name_tv, item.name)
        helper.setText(R.id.item_list_child_entry_card_desc_tv, item.synopsis)
        helper.setText(R.id.imainpagemsubclass_price_tv, "${mContext.getString(R.string.rmb)}${item.price}")
        helper.setText(R.id.imainpagemsubclass_classcount_tv, "${item.vods}${mContext.getString(R.string.class_no)}")
        // TextUtils.isEmpty treats null and an empty string alike. The else branch clears the text
        // so a reused row does not keep a previous mentor.
        if (!TextUtils.isEmpty(item.teacher_name)) {
            helper.setText(R.id.imainpagemsubclass_mentor_tv, "${mContext.getString(R.string.hint_mentor)}${item.teacher_name}")
        } else {
            helper.setText(R.id.imainpagemsubclass_mentor_tv, "")
        }
        // Matching items make the tag VISIBLE; all others make it GONE, so it takes no space.
        if (item.type == PCourseMain.CREATOR.TYPE_OF_SPECIFY_1) {
            helper.setVisible(R.id.imainpagemsubclass_weeknewtag_tv, true)
        } else {
            helper.setGone(R.id.imainpagemsubclass_weeknewtag_tv, false)
        }

        //免费课程
        if (item.is_free == 1) {
            // When is_free is 1, the free tag shows and helper_linear is hidden. Otherwise it is
            // the reverse, and inside helper_linear the dividing and free-for-VIP views show only
            // when vip_course is 1.
            helper.setGone(R.id.icoursesubclasslist_free_tv, true)
            helper.setGone(R.id.icoursesubclasslist_helper_linear, false)
        } else {
            helper.setGone(R.id.icoursesubclasslist_free_tv, false)
            helper.setGone(R.id.icoursesubclasslist_helper_linear, true)
            if (item.vip_course == 1) {
                helper.setGone(R.id.imainpagemsubclass_dividing_tv, true)
                helper.setGone(R.id.imainpagemsubclass_freeforvip_tv, true)
            } else {
                helper.setGone(R.id.imainpagemsubclass_dividing_tv, false)
                helper.setGone(R.id.imainpagemsubclass_freeforvip_tv, false)
            }
        }
    }
}
