/*
 * Lists the discussion comments for one course sku and lets the user post, reply to and like them.
 * initListView reads sku, commentId and resourceId from the launch bundle, registers with EventBus
 * and builds the adapter and the input dialog. If either id is nonzero, the dialog opens straight
 * away. Likes and replies arrive from the adapter through the listener methods. A successful like
 * posts CommentCallbackEvent, and this activity handles it by reloading the list. The EventBus
 * registration made in initListView is undone in onDestroy.
 */
package com.gartenix.moreschool.functions.course

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseGroupCommentListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IPageListActivity
import com.gartenix.moreschool.entities.requests.RLike
import com.gartenix.moreschool.entities.response.CourseComment
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.event.CommentCallbackEvent
import com.gartenix.moreschool.functions.course.dialog.CouseCommentInputDialog
import com.gartenix.moreschool.network.convert.ResponseCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.activity_course_comment)
class CourseCommentActivity : IPageListActivity(), CourseGroupCommentListAdapter.CourseCommentListener, View.OnClickListener, CouseCommentInputDialog.IOnCourseCommentListener {

    lateinit var sku: String
    /**
     * 0 means no comment was given at launch; otherwise this is the comment the dialog opens
     * against.
     */
    var commentId = 0
    /**
     * 0 means no resource was given at launch; the value also filters the comment list request.
     */
    var resourceId = 0
    lateinit var llComment: LinearLayout
    lateinit var adapter: CourseGroupCommentListAdapter
    lateinit var inputDialog: CouseCommentInputDialog

    override fun initListView() {
        setTitle(R.string.course_discuss_list)
        EventBus.getDefault().register(this)
        // The sku extra is required, because the cast to a non-null String throws if it is
        // missing.
        sku = bundle.getString(COURSESKU) as String
        commentId = bundle.getInt(COMMENTID, 0)
        resourceId = bundle.getInt(RESOURCEID, 0)
        llComment = findViewById(R.id.ll_comment)
        llComment.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        listRv.layoutManager = linearLayoutManager
        adapter = CourseGroupCommentListAdapter(this, this)
        listRv.adapter = adapter
        initDialog()
    }

    private fun initDialog() {
        inputDialog = CouseCommentInputDialog(this)
        inputDialog.setCommentSku(sku)
        inputDialog.setListener(this)
        // Launching with commentId 5 and resourceId 0, for example, opens the dialog at once,
        // preset to comment 5 and resource 0.
        if (commentId != 0 || resourceId != 0) {
            inputDialog.setCommentCommentId(commentId)
            inputDialog.setCommentResourceId(resourceId)
            inputDialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        logI("onResume")
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hands the adapter's own mList to the base class, not a copy.
     */
    override fun syncData(): MutableList<*> = adapter.mList

    override fun requestData() {
        getCommentList()
    }

    private fun getCommentList() {
        // Asks for comments on this sku and resourceId, with refreshSign as the third argument and
        // a fixed 10 as the last.
        request.getCommentList(sku, resourceId, refreshSign, 10).enqueue(object : ResponseCallback<DataEntity<CourseComment>>() {
            override fun onSuc(body: DataEntity<CourseComment>) {
                hideEmptyView()
                if (body.data?.list != null) {
                    // The placeholder shows only when the list is empty and total_page is 0. An
                    // empty list with pages reported still goes to setData.
                    if (body.data!!.list!!.isEmpty() && body.data!!.total_page == 0) {
                        setEmptyView(R.drawable.comment_blank, R.string.discuss_blank)
                        return
                    }
                    adapter.setData(body.data!!.list)
                    return
                }
                // A missing data object or a null list also ends in the blank placeholder.
                setEmptyView(R.drawable.comment_blank, R.string.discuss_blank)
            }
        })
    }

    private fun commentLike(commentId: Int) {
        val rLike = RLike()
        rLike.comment_id = commentId
        request.commentLike(rLike).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) return
                // The activity is subscribed to this event itself, so a successful like reloads
                // its own list. A response without data posts nothing.
                EventBus.getDefault().post(CommentCallbackEvent())
            }
        })
    }

    override fun doLike(commentId: Int) {
        commentLike(commentId)
    }

    override fun doReply(hintText: String, commentId: Int) {
        // Points the dialog at the comment being replied to; the sku and resourceId set in
        // initDialog stay as they were.
        inputDialog.setCommentCommentId(commentId)
        inputDialog.show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_comment -> {
                inputDialog.show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CommentCallbackEvent?) {
        // Resets refreshSign to 1 before the reload, so the request goes out with that value
        // rather than whatever the list last used.
        refreshSign = 1
        getCommentList()
    }

    override fun reloadList() {
        getCommentList()
    }


    companion object {
        const val RESOURCEID = "resourceId"
        const val COURSESKU = "courseSku"
        const val COMMENTID = "commentId"

        @JvmStatic
        fun startCommentActivity(context: Activity, sku: String, commentId: Int? = null, resourceId: Int? = null) {
            val intent = Intent(context, CourseCommentActivity::class.java)
            intent.putExtra(COURSESKU, sku)
            intent.putExtra(COMMENTID, commentId)
            intent.putExtra(RESOURCEID, resourceId)
            context.startActivityForResult(intent, 254)
        }
    }
}
