/*
 * Builds the help-center list. requestData fetches the FAQ category list, stores it in
 * pFAQTypeList and counts the successful response in requestCount before refreshing. updateView
 * then gives the categories to the adapter and adds one QUESTION_TYPE row, so all categories
 * appear inside a single row of the outer list. Item clicks arrive with a row type. A category tap
 * opens FAQListActivity for that category, and an FAQ tap opens FAQDetailsActivity.
 */
package com.gartenix.moreschool.functions.set

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.FAQListAdapter
import com.gartenix.moreschool.adapters.HelpListAdapter
import com.gartenix.moreschool.adapters.HelpQuestionListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.UListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PFAQ
import com.gartenix.moreschool.entities.response.PFAQType
import com.gartenix.moreschool.entities.response.PTypeHelp
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_toolbar_list)
class HelpListActivity : UListActivity(), View.OnClickListener {
    lateinit var adapter: HelpListAdapter
    lateinit var feedback: TextView
    /**
     * Counts successful responses; updateView adds the category row only while it equals 1.
     */
    var requestCount = 0
    var pFAQList: ArrayList<PFAQ>? = null
    var pFAQTypeList: ArrayList<PFAQType>? = null

    override fun syncData(): List<*> {
        return adapter.getData()
    }

    override fun requestData() {
        requestQuestionTypeList()
    }

    private fun requestQuestionTypeList() {
        getRequest().getQuestionTypeList().enqueue(object : ResponseCallback<ListEntity<PFAQType>>() {
            override fun onSuc(body: ListEntity<PFAQType>) {
                // With no data the count is not raised and no refresh happens.
                if (body.data == null) {
                    return
                }
                // Replaces any earlier category list rather than merging with it.
                pFAQTypeList = body.data!!.list!!
                requestCount++
                updateView()
            }
        })
    }

    private fun requestFAQList() {
        getRequest().getFAQRecommendList().enqueue(object : ResponseCallback<ListEntity<PFAQ>>() {
            override fun onSuc(body: ListEntity<PFAQ>) {
                if (body.data == null) {
                    return
                }
                pFAQList = body.data!!.list!!
                requestCount++
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        // Before any response the count is 0, so only the redraw runs. After the category response
        // it is 1, and pFAQTypeList is non-null there because it is assigned before the count is
        // raised.
        if (requestCount == 1) {
            adapter.setQuestionTypeList(pFAQTypeList!!)
            // The row holds only its type; the categories it shows come from the list set just
            // above.
            adapter.getData().add(PTypeHelp(PTypeHelp.QUESTION_TYPE))
        }
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v!!.getId() == R.id.v_feedback_tv) {
            startActivity(MessageAbandonListActivity::class.java)
        }
    }

    override fun initListView() {
        setTitle(R.string.help_center)
        listRl.setEnableLoadMore(false)
        listRv.addItemDecoration(DecorationPortrait(true))

        // Starts from an empty mutable list so that updateView can add rows through getData().
        adapter = HelpListAdapter(ArrayList())
        listRv.setAdapter(adapter)

        adapter.setOnItemTypeClickListener(object : OnItemTypeClickListener {
            // The adapter argument is cast according to type: HelpQuestionListAdapter for
            // QUESTION_TYPE and FAQListAdapter for FAQ. position indexes that adapter's data.
            override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Any other row type is ignored.
                when (type) {
                    PTypeHelp.QUESTION_TYPE -> {
                        // A null item at the position returns without starting a screen.
                        val pfaqType = (adapter as HelpQuestionListAdapter).getData().get(position) as PFAQType?
                                ?: return
                        startActivity(FAQListActivity::class.java, "entity" to pfaqType)
                    }
                    PTypeHelp.FAQ -> {
                        val pfaq = (adapter as FAQListAdapter).getData().get(position) as PFAQ? ?: return
                        startActivity(FAQDetailsActivity::class.java, "entity" to pfaq)
                    }
                }
            }
        })
    }

    private fun inflaterView() {
        val view = getLayoutInflater().inflate(R.layout.v_feedback, null, true)
        val params = LinearLayout.LayoutParams(-1, -2)
        listLinear.addView(view, params)
        feedback = view.findViewById(R.id.v_feedback_tv)
        feedback.setOnClickListener(this)
    }
}
