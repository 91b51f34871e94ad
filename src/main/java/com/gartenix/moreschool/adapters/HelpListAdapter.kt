/*
 * Renders a help page as section rows, each holding a nested RecyclerView. The question-type
 * section is backed by HelpQuestionListAdapter and the FAQ section by FAQListAdapter. Both source
 * lists come in through setters and are read when a section is bound, so they must be set before
 * the sections display. Clicks inside either nested list go to one OnItemTypeClickListener
 * together with the section's view type.
 */
package com.gartenix.moreschool.adapters

import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.entities.response.PFAQ
import com.gartenix.moreschool.entities.response.PFAQType
import com.gartenix.moreschool.entities.response.PTypeHelp
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.chad.library.adapter.base.BaseViewHolder

class HelpListAdapter(list: MutableList<PTypeHelp>) : BMAdapter<PTypeHelp, BaseViewHolder>(list) {

    private var onItemTypeClickListener: OnItemTypeClickListener? = null
    private var pFAQList: MutableList<PFAQ>? = null
    private var pFAQTypeList: MutableList<PFAQType>? = null

    init {
        // Both section types use the same container layout; convert tells them apart by
        // itemViewType.
        addItemType(PTypeHelp.QUESTION_TYPE, R.layout.v_help_model)
        addItemType(PTypeHelp.FAQ, R.layout.v_help_model)
    }

    fun setQuestionTypeList(pFAQTypeList: MutableList<PFAQType>) {
        this.pFAQTypeList = pFAQTypeList
    }

    fun getQuestionTypeList(): MutableList<PFAQType>? {
        return pFAQTypeList
    }

    fun getFAQList(): MutableList<PFAQ>? {
        return pFAQList
    }

    fun setFAQList(pFAQList: MutableList<PFAQ>) {
        this.pFAQList = pFAQList
    }

    override fun convert(helper: BaseViewHolder?, item: PTypeHelp?) {
        val recy = helper!!.getView<RecyclerView>(R.id.vhelpmodel_recy)
        when(helper.itemViewType){
            PTypeHelp.QUESTION_TYPE -> {
                helper.setText(R.id.vhelpmodel_tv, mContext.getString(R.string.question_type))
                // A new child adapter is created on every bind and filled with the elements of
                // pFAQTypeList. The !! throws if setQuestionTypeList was never called.
                val mListDapter = HelpQuestionListAdapter(R.layout.i_questiontype_list)
                mListDapter.data.addAll(pFAQTypeList!!)
                recy.adapter = mListDapter
                // The outer itemViewType is passed first so one listener can tell which section
                // was clicked; adapter and position refer to the nested list.
                mListDapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.let { it.onItemClick(helper.itemViewType,adapter, view, position) }
                }
            }

            PTypeHelp.FAQ -> {
                helper.setText(R.id.vhelpmodel_tv, mContext.getString(R.string.faq))
                val m1ListDapter = FAQListAdapter(R.layout.i_faq_list)
                // The same rule holds here: setFAQList must be called before this section binds.
                m1ListDapter.data.addAll(pFAQList!!)
                recy.adapter = m1ListDapter
                m1ListDapter.setOnItemClickListener { adapter, view, position ->
                    onItemTypeClickListener?.let { it.onItemClick(helper.itemViewType,adapter, view, position) }
                }
            }
        }
    }

    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }

}
