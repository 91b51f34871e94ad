/*
 * Binds one question-type row with its title, its description, an icon chosen by row position and
 * a divider that is hidden on the last row.
 */
package com.gartenix.moreschool.adapters

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BAdapter
import com.gartenix.moreschool.entities.response.PFAQType
import com.chad.library.adapter.base.BaseViewHolder

class HelpQuestionListAdapter(layoutResId: Int) : BAdapter<PFAQType, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PFAQType) {
        helper.setText(R.id.iquestiontypelist_name_tv, item.title)
        helper.setText(R.id.iquestiontypelist_content_tv, item.desc)
        // Positions 1 to 3 get the account, course and recharge icons; position 0 and any position
        // past 3 get the fallback icon.
        when(helper.adapterPosition){
            1 -> helper.setImageResource(R.id.iquestiontypelist_thumb_iv, R.drawable.help_accounts_icon)
            2 -> helper.setImageResource(R.id.iquestiontypelist_thumb_iv, R.drawable.help_course_icon)
            3 -> helper.setImageResource(R.id.iquestiontypelist_thumb_iv, R.drawable.help_recharge_icon)
            else -> helper.setImageResource(R.id.iquestiontypelist_thumb_iv, R.drawable.help_unusual_icon)
        }
        // setGone(id, false) hides the divider only on the row whose position equals the last data
        // index.
        if(helper.adapterPosition == mData.size-1){
            helper.setGone(R.id.iquestiontypelist_v, false)
        }else{
            helper.setGone(R.id.iquestiontypelist_v, true)
        }
    }

}
