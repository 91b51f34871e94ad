/*
 * Binds an offline scene search result: title, teacher, start time, city, cover image and a bottom
 * divider. Items flagged as having more sessions get a suffix on both the time and the address.
 */
package com.gartenix.moreschool.adapters

import android.widget.ImageView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PSceneMain
import com.gartenix.moreschool.widgets.bitmap.GlideCornerTransform
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultSceneListAdapter(layoutResId:Int):BAdapter<PSceneMain,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PSceneMain?) {
        if(item!=null){
            helper.setText(R.id.isearchresultscene_name_tv,item.title)
            helper.setText(R.id.isearchresultscene_mentor_tv,mContext.getString(R.string.hint_mentor)+item.teacher)
            // When is_more equals PSceneMain.ADRESS_IS_MORE, the so_on string follows the start
            // time and many_place follows the city. Otherwise each value is shown alone, and + ""
            // forces a String.
            val time=if(item.is_more==PSceneMain.ADRESS_IS_MORE)item.start_time.toString()+mContext.getString(R.string.so_on) else item.start_time.toString()+""
            val address=if(item.is_more==PSceneMain.ADRESS_IS_MORE)item.city+mContext.getString(R.string.many_place) else item.city+""
            helper.setText(R.id.isearchresultscene_time_tv,time)
            helper.setText(R.id.isearchresultscene_adress_tv,address)
            val img:ImageView=helper.getView(R.id.isearchresultscene_thumb_iv)
            val glideCornerTransform=GlideCornerTransform(mContext)
            glideCornerTransform.setExceptCorner(false,false,false,false)
            GlideLoadUtil.getInstance().displayCustomImage(mContext,item.cover_img,img,R.drawable.bg_cache_5,glideCornerTransform)

            // The divider is hidden only for the last row, for example adapter position 2 when the
            // list holds 3 scenes. A null item skips this step too.
            if(helper!!.adapterPosition==data!!.size-1){
                helper.setGone(R.id.isearchresultscene_line_v,false)
            }else{
                helper.setGone(R.id.isearchresultscene_line_v,true)
            }
        }
    }
}
