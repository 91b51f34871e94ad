/*
 * Lists purchased courses on the study page as a multi-type list with two layouts. SPECIFY rows
 * show a large banner with the cover, the name and a coming-soon mark. NORMAL rows show the cover,
 * the name, the teacher, a remark chosen by sku_type, and an expiry line. The expiry line is
 * hidden for sku_type 2; otherwise it is styled by remark_time, with a red look when that equals
 * PStudy.REMARK_HIGH_LIGHT.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PStudy
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 *已购课程 接口
 */
class StudyPurchasedListAdapter(listStudyList: MutableList<PStudy>)
    : BMAdapter<PStudy, BaseViewHolder>(listStudyList) {

    init {
        getScreenWith()
        addItemType(PStudy.SPECIFY, R.layout.v_study_largemap)
        addItemType(PStudy.NORMAL, R.layout.i_study_purchased_list)
    }

    override fun convert(helper: BaseViewHolder?, item:PStudy?) {
        if(item ==null) return
        // The !! throws if the holder is null.
        if (helper!!.itemViewType == PStudy.SPECIFY) {
            //图片
            val imageView = helper.getView<ImageView>(R.id.vstudylargemap_thumb_iv)
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, imageView)

            // The coming-soon mark is shown on every SPECIFY banner.
            helper.setVisible(R.id.istudypurchasedlist_coming_iv, true)
            //开课文本
            helper.setText(R.id.istudypurchasedlist_name_latge_tv, item.name)
        } else {
            //混合名称(vod,直播)
            //图片
            val imageView = helper.getView<ImageView>(R.id.istudypurchasedlist_thumb_iv)
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, item.cover_img, imageView)
            //名称
            helper.setText(R.id.istudypurchasedlist_name_tv, item.name)
            //作者
            helper.setText(R.id.istudypurchasedlist_mentor_tv, item.teacher_name)
            //备注

            var remarkTxt: String?
            when (item.sku_type) {
            //混合
                6 -> remarkTxt = item.sum_courses.toString() + mContext.getString(R.string.course)//课程

            //直播
                2 -> remarkTxt = if (item.is_start == PStudy.ALREADY_STARTED)
                    // Only is_start equal to PStudy.ALREADY_STARTED shows the living text; any
                    // other value shows the not-started text.
                    mContext.getString(R.string.living)//正在直播
                else
                    mContext.getString(R.string.isnt_start)//即将开课
            //点播
                else -> remarkTxt = item.vods.toString() + mContext.getString(R.string.class_count)//课时
            }
            // remarkTxt comes from sku_type: 6 shows sum_courses followed by the course string, so
            // 3 becomes "3" plus that suffix, and 2 shows the live status. Any other value,
            // including an unknown code, shows the vods count followed by the class-count string.
            helper.setText(R.id.istudypurchasedlist_remark_tv, remarkTxt)

            // Live courses (sku_type 2) hide the expiry line. Other types show remain_time
            // followed by the to_over_due string, so 5 becomes "5" plus that suffix.
            val remarkTimeView = helper.getView<TextView>(R.id.istudypurchasedlist_time_tv)
            //如果是直播隐藏课程蒙层
            if (item.sku_type == 2) {
                remarkTimeView.visibility = View.GONE
            } else {
                remarkTimeView.visibility = View.VISIBLE
                //即将到期时间
                remarkTimeView.text = item.remain_time.toString() + mContext.getString(R.string.to_over_due)
                //如果是去续费变色
                if (item.remark_time == PStudy.REMARK_HIGH_LIGHT) {
                    // The highlighted expiry line gets 60% alpha, red text and a red background
                    // drawable.
                    remarkTimeView.alpha = 0.6f
                    remarkTimeView.setTextColor(mContext.resources.getColor(R.color.red_F87676))
                    remarkTimeView.setBackgroundResource(R.drawable.bg_red_fef1f1_2)
                } else {
                    remarkTimeView.alpha = 1.0f
                    // 0x00000000 is fully transparent, which clears a red background this view may
                    // still carry from a highlighted row.
                    remarkTimeView.setBackgroundColor(0x00000000)
                    remarkTimeView.setTextColor(mContext.resources.getColor(R.color.gray_999999))
                }

            }
        }
    }
}
