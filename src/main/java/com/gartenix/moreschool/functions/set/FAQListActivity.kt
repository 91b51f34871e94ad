/*
 * Shows the FAQ entries of one category, which is passed in through the launching bundle, below a
 * feedback row that opens MessageAbandonListActivity when tapped. initListView has to run before
 * any request: it reads the category, adds the feedback row and creates the adapter that the
 * request callback, updateView and syncData all use. requestData fetches the category's FAQs and
 * appends them to the adapter's data, then refreshes through updateView. Load-more is turned off,
 * and tapping an entry opens FAQDetailsActivity with that entry.
 */
package com.gartenix.moreschool.functions.set

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.FAQListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.UListActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PFAQ
import com.gartenix.moreschool.entities.response.PFAQType
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter

@ContentView(R.layout.v_toolbar_list)
class FAQListActivity : UListActivity(), View.OnClickListener {
    lateinit var adapter: FAQListAdapter
    /**
     * Read from the "entity" extra in initListView; its faq_category_id chooses which FAQs
     * getFAQList returns.
     */
    lateinit var pfaqType: PFAQType
    lateinit var feedback: TextView
    override fun syncData(): List<*> {
        return adapter.getData()
    }

    override fun requestData() {
        requestFAQList()
    }

    private fun requestFAQList() {
        getRequest().getFAQList(pfaqType.faq_category_id).enqueue(object : ResponseCallback<ListEntity<PFAQ>>() {
            override fun onSuc(body: ListEntity<PFAQ>) {
                // A response with no data leaves the list as it is and skips the refresh.
                if (body.data == null) {
                    return
                }
                val list = adapter.getData()
                // Appends instead of replacing, so a second response adds its entries after the
                // ones already shown; a null list inside data throws here.
                list.addAll(body.data!!.list!!)
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        if (v!!.getId() == R.id.v_feedback_tv) {
            startActivity(MessageAbandonListActivity::class.java)
        }
    }

    override fun initListView() {
        // The "!!" on the extra and on its title makes a missing category fail as the screen
        // opens.
        pfaqType = bundle.getParcelable<PFAQType>("entity")!!
        setTitle(pfaqType.title!!)

        inflaterView()

        listRl.setEnableLoadMore(false)

        listRl.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.space_10), 0, 0)
        adapter = FAQListAdapter(R.layout.i_faq_list)
        listRv.setAdapter(adapter)


        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // A null entry at the tapped position ends the click without navigating.
                val pfaq = (adapter as FAQListAdapter).getData().get(i) ?: return
                startActivity(FAQDetailsActivity::class.java, "entity" to pfaq)
            }
        })
    }


    private fun inflaterView() {
        val view = getLayoutInflater().inflate(R.layout.v_feedback, null, true)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the feedback row spans the full width
        // and is as tall as its content.
        val params = LinearLayout.LayoutParams(-1, -2)
        listLinear.addView(view, params)
        feedback = view.findViewById(R.id.v_feedback_tv)
        feedback.setOnClickListener(this)
    }
}
