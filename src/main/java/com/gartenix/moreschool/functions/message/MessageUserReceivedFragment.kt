/*
 * Shows the messages a user has received, paged by a time cursor, and opens a course page when an
 * item is tapped. requestData sends lastTime, replaces the list when lastTime is 0 and appends
 * otherwise. It then passes the response's last_time to updateView as the next cursor, and
 * updateView refreshes the adapter at once.
 */
package com.gartenix.moreschool.functions.message

import android.os.Bundle
import android.view.View

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MessageUserReceivedListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IRefreshTimeFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PMessageReceived
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class MessageUserReceivedFragment : IRefreshTimeFragment() {

    lateinit var adapter: MessageUserReceivedListAdapter
    var type: String? = null

    override fun syncData(): List<PMessageReceived>? {
        return adapter.data
    }

    override fun requestData() {
        // Captures the cursor at the moment the request is sent.
        val timestamp = lastTime
        request.messageUserReceived(timestamp).enqueue(object : ResponseCallback<ListEntity<PMessageReceived>>() {
            override fun onSuc(body: ListEntity<PMessageReceived>) {
                // A null data body returns without calling updateView, so the cursor is not
                // advanced.
                if (body.data == null) {
                    return
                }
                // Reads lastTime again when the response arrives, not the captured timestamp.
                if (lastTime == 0L) {
                    adapter.data.clear()
                }
                // A null list still reaches updateView, so last_time is advanced even when no
                // items come back.
                if (body.data!!.list != null) {
                    adapter.data.addAll(body.data!!.list!!)
                }
                updateView(body.data!!.last_time)
            }
        })
    }


    override fun updateView() {
        super.updateView()
        // Refreshes straight away, with no posted delay.
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if no arguments bundle was set, as getInstance does.
        type = arguments!!.getString("type")
    }

    override fun initListView() {
        listRv?.addItemDecoration(DecorationPortrait(context?.resources!!.getDimensionPixelOffset(R.dimen.space_12)))
        // Built from a row layout only, so the list is filled solely by requestData.
        adapter = MessageUserReceivedListAdapter(R.layout.i_messagedetails_received_list)
        listRv?.adapter = adapter

        /**
         * 点击事件跳转对应详情页
         */
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // 获取点击的item对象
                val data = adapter.data[i] as PMessageReceived

                // Items without a course ignore taps, and a course_status of 10 also does nothing;
                // otherwise sku must be non-null.
                if (data.course != null) {
                    // 课程状态为 10 时，点击无效果
                    if (data.course!!.course_status == 10) {
                        return
                    }
                    // 跳转课程详情
                    Correspond.startCorrespondingActivity(
                            activity_2 as IActivity,
                            data.course!!.sku_type,
                            data.course!!.sku!!)
                }
            }
        }
    }

    companion object {

        /**
         * Stores type under "type" for onCreate to read.
         */
        fun getInstance(type: String): IFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = MessageUserReceivedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
