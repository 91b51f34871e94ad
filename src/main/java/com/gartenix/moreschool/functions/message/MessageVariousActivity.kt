/*
 * Lists like or comment notifications, choosing the feed from the bundle's type (0 for likes, 1
 * for comments), which initListView reads. requestData loads the chosen feed into the adapter.
 * Tapping an unread row stores its index in positionSelected and sends a read-status request; the
 * reply's callback sets is_read and redraws that row. Every successful tap then opens course
 * details, and pressing back sets result code 248.
 */
package com.gartenix.moreschool.functions.message

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MessageVariousListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RCMessage
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCMessage
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(R.layout.v_toolbar_list)
class MessageVariousActivity : IPageListActivity() {
    /**
     * 0 selects likes and 1 selects comments. Any other value sets no title, and requestData sends
     * no request.
     */
    var type:Int=0
    /**
     * Shared by the click handler and the read-status callbacks. The callbacks read it when the
     * response arrives, not when the request was sent.
     */
    var positionSelected: Int = 0
    var adapter: MessageVariousListAdapter? = null

    override fun syncData(): MutableList<PCMessage>? {
        return adapter?.data
    }

    override fun requestData() {
        when(type){
            0->likeList
            1->commentList
        }
    }

    /**
     * A Unit property whose getter sends the like-list request. Just naming it, as requestData
     * does, fires the call every time.
     */
    private val likeList: Unit
        get() {
            request.likeList(refreshSign,0).enqueue(object : ResponseCallback<ListEntity<PCMessage>>() {
                override fun onSuc(body: ListEntity<PCMessage>) {
                    if (body.data!=null) {
                        // An empty list together with a total_page of 0 means there is nothing to
                        // show, so the blank state replaces the list.
                        if (body.data!!.list.isNullOrEmpty() && body.data!!.total_page==0) {
                            setEmptyView(R.drawable.like_blank,R.string.like_blank)
                            return
                        }
                        // Rows are cleared only when refreshSign is 1. Any other value adds the
                        // page to the current rows.
                        if (refreshSign==1) adapter!!.data.clear()
                        adapter!!.data.addAll(body.data!!.list!!)

                        updateView()
                        return
                    }
                    // A response with null data shows the same blank state as an empty list.
                    setEmptyView(R.drawable.like_blank,R.string.like_blank)

                }
            })
        }

    /**
     * Works like likeList, but uses the comment endpoint and the comment blank-state resources.
     */
    private val commentList: Unit
        get() {
            request.commentList(refreshSign,0).enqueue(object : ResponseCallback<ListEntity<PCMessage>>() {
                override fun onSuc(body: ListEntity<PCMessage>) {
                    if (body.data!=null) {
                        if (body.data!!.list.isNullOrEmpty() && body.data!!.total_page==0) {
                            setEmptyView(R.drawable.comment_blank, R.string.comment_blank)
                            return
                        }
                        if (refreshSign==1) adapter!!.data.clear()
                        adapter!!.data.addAll(body.data!!.list!!)
                        updateView()
                        return
                    }
                    setEmptyView(R.drawable.comment_blank, R.string.comment_blank)
                }
            })
        }

    /**
     * Needs positionSelected to be set first. The click handler sets it just before calling this.
     */
    private fun submitReadMessage() {
        when(type){
            0->submitLikeStatus()
            1->submitCommentStatus()
        }
    }

    override fun onBackPressed() {

        // setResult must run before super.onBackPressed, which finishes the activity and delivers
        // this code to the caller.
        setResult(248)
        super.onBackPressed()
    }

    private fun submitLikeStatus() {
        // Keeps the row object itself, so the callback marks the message that was tapped. Only the
        // redraw uses the index.
        val pcMessage = adapter!!.data[positionSelected] as PCMessage
        request.likeUnreadStatus(pcMessage.id, RCMessage(RCMessage.IN_SIDE)).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                try {
                    if (body!!.data == null) {
                        return
                    }
                    // The row is marked read locally only when the response carries non-null data.
                    pcMessage.is_read = 1
                    if (adapter != null) {
                        adapter!!.notifyItemChanged(positionSelected)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // A failed request leaves is_read at 0, so tapping the row again sends the request
            // again.
            override fun onFail(body: DataEntity<PEntity>) {

            }
        })
    }

    private fun submitCommentStatus() {
        val pcMessage = adapter!!.data[positionSelected] as PCMessage
        request.commentUnreadStatus(pcMessage.id,RCMessage(RCMessage.IN_SIDE)).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                try {
                    if (body!!.data == null) {
                        return
                    }
                    pcMessage.is_read = 1
                    if (adapter != null) {
                        adapter!!.notifyItemChanged(positionSelected)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            override fun onFail(body: DataEntity<PEntity>) {

            }
        })
    }

    /**
     * Runs after each successful page load and redraws the whole list.
     */
    override fun updateView() {
        super.updateView()
        adapter?.notifyDataSetChanged()
    }

    override fun initListView() {
        // type is set here, so it stays 0 until this method runs. Until then requestData would
        // choose the like feed.
        type=bundle.getInt("type")
        when(type){
            0->setTitle(R.string.praise)
            1->setTitle(R.string.comment)
        }
        adapter = MessageVariousListAdapter(R.layout.i_message_variety,type!!)
        listRv.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->
            try {
                val cMessage = adapter.data[position] as PCMessage
                // Only unread rows send a read-status request. Navigation happens either way.
                if (cMessage.is_read==0) {
                    positionSelected = position
                    submitReadMessage()
                }
                // The comment feed takes the id from user_comment, and the like feed takes it from
                // comment. If that object is null, the exception is caught below and navigation is
                // skipped.
                val comment_id: Int = if (type!=0) {
                    cMessage.user_comment!!.id
                } else {
                    cMessage.comment!!.id
                }

                Correspond.startCourseDetailsActivity(this, 4,cMessage.sku!!,comment_id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }




}
