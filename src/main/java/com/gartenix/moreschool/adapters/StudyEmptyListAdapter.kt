/*
 * Feeds the study page's empty state as a multi-type list. The init block registers two view
 * types: SPECIFY rows inflate a large banner with a pack's cover and name, and NORMAL rows inflate
 * a generic empty view. convert restyles that empty view with padding, a top image and a
 * not-purchased prompt. convert picks its branch from the holder's view type, which maps to the
 * layouts registered in init.
 */
package com.gartenix.moreschool.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PPack
import com.gartenix.moreschool.entities.response.PTypeStudyEmpty
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 *我的学习空白界面 接口
 */
class StudyEmptyListAdapter(listStudyList: MutableList<PTypeStudyEmpty>)
    : BMAdapter<PTypeStudyEmpty, BaseViewHolder>(listStudyList) {

    init {
        getScreenWith()
        addItemType(PTypeStudyEmpty.SPECIFY, R.layout.v_study_largemap)
        addItemType(PTypeStudyEmpty.NORMAL, R.layout.v_empty)
    }

    override fun convert(helper: BaseViewHolder?, item:PTypeStudyEmpty?) {
        if(item ==null) return
        // The !! throws if the holder is null.
        if (helper!!.itemViewType == PTypeStudyEmpty.SPECIFY) {
            val pPackMain: PPack? = item.pPackMain
            // A SPECIFY row without pPackMain returns before binding, so the banner keeps whatever
            // it last showed.
            if (pPackMain == null) return
            //图片
            val imageView = helper.getView<ImageView>(R.id.vstudylargemap_thumb_iv)
            GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, pPackMain.cover_img, imageView)
            //隐藏即将开课标示
            helper.setVisible(R.id.istudypurchasedlist_coming_iv, false)
            //开课文本
            helper.setText(R.id.istudypurchasedlist_name_latge_tv, pPackMain.name)
        } else {
            //设置未购买视频空白渲染界面
            // 1.设置父布局显示
            val linearLayout = helper.getView<LinearLayout>(R.id.lv_empty)
            // The empty layout is forced visible and given new params with full width and wrapped
            // height, plus space_30 padding above and below.
            linearLayout.visibility = View.VISIBLE
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val paddingHeight = mContext.resources.getDimensionPixelOffset(R.dimen.space_30)
            linearLayout.setPadding(0, paddingHeight, 0, paddingHeight)
            linearLayout.layoutParams = layoutParams

            // 2.设置图片和提示
            val textView = helper.getView<TextView>(R.id.txt_empty_desc)
            val drawable = mContext.resources.getDrawable(R.drawable.study_video_blank_img)
            // The bounds must be set to the drawable's minimum size because setCompoundDrawables,
            // unlike its WithIntrinsicBounds variant, draws the drawable only inside bounds that
            // are already set.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            textView.setCompoundDrawables(null, drawable, null, null)
            //设置未购买标示
            textView.setText(R.string.prompt_purchased_empty)
        }
    }
}
