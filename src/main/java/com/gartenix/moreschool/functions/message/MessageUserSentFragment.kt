/*
 * Shows a list of sent messages that can be refreshed. getInstance puts a type string into the
 * fragment's arguments, and onCreate reads it back. initListView builds the adapter. requestData
 * then fills that adapter from the messageUserSent call, passing refreshSign, and gives the
 * response's last_id to the base class's updateView overload.
 */
package com.gartenix.moreschool.functions.message

import android.os.Bundle

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MessageUserSentListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IRefreshIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PMessageSent
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class MessageUserSentFragment : IRefreshIDFragment() {
    /**
     * Assigned only in initListView. syncData and requestData both read it, so calling them before
     * the list is built throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MessageUserSentListAdapter
    var type:String?=null

    companion object {

        /**
         * Only fragments made here carry the "type" argument that onCreate reads with a non-null
         * assertion.
         */
        fun getInstance(type:String): IFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = MessageUserSentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun syncData(): List<PMessageSent> {
        return adapter.data
    }

    override fun requestData() {

        request.messageUserSent(refreshSign).enqueue(object : ResponseCallback<ListEntity<PMessageSent>>() {
            override fun onSuc(body: ListEntity<PMessageSent>) {
                if (body.data == null) return
                // A refreshSign of 0 clears the old rows first. Any other value adds the new page
                // below what is already shown.
                if (refreshSign == 0)adapter.data.clear()
                body.data?.let { it.list?.let { adapter.data.addAll(it) } }
                // The id overload comes from the base class. The no-argument updateView below is
                // the one that notifies the adapter.
                updateView(body.data!!.last_id)
            }
        })
    }


    override fun updateView() {
        super.updateView()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was not created through getInstance, because arguments is then
        // null.
        type=arguments!!.getString("type")
    }

    override fun initListView() {
        listRv?.addItemDecoration(DecorationPortrait(context?.resources!!.getDimensionPixelOffset(R.dimen.space_12)))
        adapter= MessageUserSentListAdapter(R.layout.i_messagedetails_sent_list)
        listRv?.adapter=adapter
        // Rows without a course do nothing when tapped. A course with course_status 10 is also
        // ignored. Any other course opens the screen for its sku_type and sku.
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data[position] as PMessageSent).course?.let {
                if (it.course_status==10)return@setOnItemClickListener
                Correspond.startCorrespondingActivity(activity as IActivity, it.sku_type, it.sku!!)
            }


        }

    }
}
