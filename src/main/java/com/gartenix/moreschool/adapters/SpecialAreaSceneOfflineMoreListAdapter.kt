/*
 * Binds offline scene courses into list rows that show the title, the teacher, the start time, the
 * city and a poster. When is_more equals PSceneMain.ADRESS_IS_MORE, both the time and the city get
 * a suffix string; otherwise they are shown as they are. The address row is hidden only when the
 * built address text is empty. The poster loads through displayCustomImage with a placeholder and
 * a corner transform.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SpecialAreaSceneOfflineMoreListAdapter(layoutResId: Int)
    : BAdapter<PCourseMain, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PCourseMain?) {
        if (item == null) return
        //活动名称
        helper.setText(R.id.iseneofflinelist_name_tv, item?.title)
        //老师名称
        helper.setText(R.id.iseneofflinelist_mentor_tv, mContext.getString(R.string.hint_mentor) + item?.teacher_name)
        //开课时间
        val timetxt: String
        // The !! on is_more throws when it is null. When the flag matches, the so_on string is
        // appended to start_time; otherwise start_time is shown on its own.
        if (item?.is_more!! == PSceneMain.ADRESS_IS_MORE) {
            timetxt = item?.start_time + mContext.getString(R.string.so_on)
        } else {
            timetxt = item?.start_time.toString()
        }
        //地址
        val adresstxt: CharSequence
        // When the flag matches, the many_place string follows the city. Otherwise "" plus city
        // yields text, and in Kotlin a null city becomes the four letters "null", so it is not
        // empty.
        adresstxt = if (item?.is_more!! == PSceneMain.ADRESS_IS_MORE) {
            //城市
            item?.city + mContext.getString(R.string.many_place)
        } else {
            //开课地点
            "" + item?.city
        }

        // Only an empty address text hides the ll_address row. Any other text is written into the
        // address view.
        if (adresstxt.length > 0) {
            helper.setText(R.id.iseneofflinelist_adress_tv, adresstxt)
        } else {
            helper.setVisible(R.id.ll_address,false)
        }
        helper.setText(R.id.iseneofflinelist_time_tv, timetxt)

        //现场活动海报
        var imageView = helper.getView<ImageView>(R.id.iseneofflinelist_thumb_iv)
        // Unlike the online lesson adapter, the last two exception flags are true here.
        val leftTopRightTop = false
        val rightTopRightBottom = false
        val rightBottomLeftBottom = true
        val leftBottomLeftTop = true
        val glideCornerTransform = GlideCornerTransform(mContext)
        glideCornerTransform.setExceptCorner(leftTopRightTop, rightTopRightBottom, rightBottomLeftBottom, leftBottomLeftTop)
        // This overload gets a placeholder and the transform but no error drawable.
        GlideLoadUtil.getInstance().displayCustomImage(mContext, item?.cover_img,
                imageView,
                R.drawable.bg_cache_5,

                glideCornerTransform)
    }
}
