/*
 * Shows a course's discussion comments in a list with a reply bar added below it, and lets a
 * logged-in user like a comment, reply to one or open the full discussion. setData stores the
 * course details and starts a refresh, after which requestData fills the adapter and updateView
 * redraws the count and list. A like tap saves the row in positionFocused and pMDiscussFocused,
 * getProgressData sends the like and flips the local state, and SPECIFY_1 makes updateView redraw
 * only that row.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.DiscussListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RLike
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PTypeDiscuss
import com.gartenix.moreschool.functions.discuss.DiscussListActivity
import com.gartenix.moreschool.functions.discuss.ReplyActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.UninitializedPropertyAccessException

/** 讨论区-列表界面 */
@ContentView(R.layout.v_list)
class DiscussListFragment : IListIDFragment(), View.OnClickListener {
    lateinit var willjionTv: TextView
    lateinit var generalRelative: RelativeLayout
    lateinit var countTv: TextView
    /**
     * Stays -1 until a row's icon is tapped, and the SPECIFY_1 branch of updateView indexes the
     * adapter with it, so a click must set it first.
     */
    var positionFocused: Int = -1

    override fun syncData(): MutableList<PTypeDiscuss> {
        return adapter.data
    }

    /**
     * Read from the fragment arguments in onCreate; the value "details_course" adds a think-tips
     * header row on each full reload.
     */
    var type: String? = null
    private var pCourseDetails: PCourseDetails? = null
    /**
     * Created in setData; its params go to DiscussListActivity as "type".
     */
    var pMDiscussRelay: PTypeDiscuss? = null
    /**
     * Set only by the item-child click handler, so calling getProgressData before any tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pMDiscussFocused: PTypeDiscuss
    var discussCount = 0
    var discussCountStr: String? = null

    override fun requestData() {
        // Nothing loads until setData has supplied course details.
        if (pCourseDetails == null) return
        responseType = NORMAL
        // Sends the course sku, refreshSign, a fixed 0 and the focusedId last given to
        // syncDataInfo.
        request.getComments(pCourseDetails!!.sku!!, refreshSign, 0, focusedId)
                .enqueue(object : ResponseCallback<ListEntity<PComment>>() {
                    override fun onSuc(body: ListEntity<PComment>) {
                        if (body.data == null) return
                        // When refreshSign is 0 the list is rebuilt: the first comment becomes a
                        // DISCUSSLIST_FIRST row and is removed, so the loop below does not add it
                        // twice. With three comments this gives one first-style row plus two plain
                        // rows, after the tips header for "details_course".
                        if (refreshSign == 0) {
                            adapter.data.clear()
                            if (type == "details_course")
                                adapter.data.add(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                            if (body.data!!.list != null && body.data!!.list!!.isNotEmpty()) {
                                adapter.data.add(PTypeDiscuss(PTypeDiscuss.DISCUSSLIST_FIRST, body.data!!.list!![0]))
                                body.data!!.list!!.removeAt(0)
                            }
                        }
                        if (body.data!!.list != null)
                            for (pComment in body.data!!.list!!)
                                adapter.data.add(PTypeDiscuss(pComment))
                        // Both forms are kept because updateView reads the string form.
                        discussCount = body.data!!.sum_comments
                        discussCountStr = body.data!!.sum_comments.toString()
                        updateView(body.data!!.last_id)
                    }
                })
    }

    override fun getProgressData() {
        super.getProgressData()
        val rLike = RLike()
        // Captured before the request so the callback toggles the same comment object.
        val comment = pMDiscussFocused.pComment!!
        rLike.comment_id = comment.id
        request.commentLike(rLike).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                // A null msg leaves the like state and count unchanged.
                if (body.msg == null) return
                toast(body.msg!!)
                var likesStr: String? = null
                // likes is stored as a string: a liked comment with "5" becomes "4" and is_like 0,
                // an unliked one becomes "6" and is_like 1.
                if (comment.is_like == 1) {
                    likesStr = (comment.likes!!.toInt() - 1).toString()
                    comment.is_like = 0
                } else {
                    likesStr = (comment.likes!!.toInt() + 1).toString()
                    comment.is_like = 1
                }
                pMDiscussFocused.pComment!!.likes = likesStr
                // SPECIFY_1 makes updateView refresh only the focused row instead of the whole
                // list.
                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        if (responseType == SPECIFY_1) {
            adapter.data[positionFocused] = pMDiscussFocused
            adapter.notifyItemChanged(positionFocused)
        } else {
            // Counts above 9 show as "...", so 12 shows "..." and 7 shows "7"; requestData sets
            // discussCountStr before calling this branch.
            countTv.text = if (discussCountStr!!.toInt() > 9) "..." else discussCountStr
            adapter.notifyDataSetChanged()
            returnToTop()
        }
    }

    lateinit var adapter: DiscussListAdapter
    /**
     * Stores the course, prepares the relay entity and triggers a refresh, which leads to
     * requestData; if listRl is an uninitialised lateinit, the exception is printed and only the
     * stored fields take effect.
     */
    fun setData(data: PCourseDetails) {
        try {
            this.pCourseDetails = data
            pMDiscussRelay = PTypeDiscuss(PTypeDiscuss.DISCUSS)
            if (listRl != null) listRl!!.autoRefresh()
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * The type goes into the arguments Bundle so onCreate can read it back.
         */
        fun getInstance(type: String): IFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = DiscussListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails if arguments is null, so the fragment must be built through getInstance.
        type = arguments!!.getString("type")
    }


    override fun initListView() {
        // The reply bar is added before the adapter is attached; auto-refresh is off, so loading
        // waits for setData.
        inflaterView()
        isAutoRefresh = false
        adapter = DiscussListAdapter(ArrayList())
        if (listRv != null) listRv!!.adapter = adapter
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    // Replying needs login and a non-empty sku, then opens ReplyActivity with
                    // request code 218 and the tapped comment.
                    R.id.idiscusslistmodel_discuss_iv -> {
                        if (!checkGoLogin()) return
                        positionFocused = position
                        pMDiscussFocused = adapter.data[position] as PTypeDiscuss
                        logE(pMDiscussFocused.pComment.toString())
                        if (TextUtils.isEmpty(pCourseDetails?.sku)) return
                        startActivityForResult(ReplyActivity::class.java, 218, "type" to "reply", "string" to pCourseDetails!!.sku!!, "entity" to pMDiscussFocused.pComment!!)
                    }
                    R.id.idiscusslistmodel_like_iv -> {
                        if (!checkGoLogin()) return
                        positionFocused = position
                        pMDiscussFocused = adapter.data[position] as PTypeDiscuss
                        getProgressData()
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.idiscusslistreply_general_relative -> {
                if (!checkGoLogin()) return
                if (pMDiscussRelay != null && pCourseDetails != null)
                    // Request code 216 opens the full discussion, passing the current comment
                    // total.
                    startActivityForResult(DiscussListActivity::class.java, 216, "type" to pMDiscussRelay!!.params!!, "entity" to pCourseDetails!!, "int" to discussCount)
            }
            R.id.idiscusslistreply_willjion_tv -> {
                if (!checkGoLogin()) return
                if (TextUtils.isEmpty(pCourseDetails?.sku)) return
                // Shares request code 218 with the row reply; only the "type" extra, "discuss"
                // here, tells the two apart.
                startActivityForResult(ReplyActivity::class.java, 218, "string" to pCourseDetails!!.sku!!, "type" to "discuss")
            }
        }

    }

    private fun inflaterView() {
        // The inflated reply bar is appended to the fragment's root view, which must be a
        // ViewGroup for the cast below.
        val reply = layoutInflater.inflate(R.layout.i_discusslist_reply, null ,true)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (view as ViewGroup).addView(reply, params)
        willjionTv = reply.findViewById(R.id.idiscusslistreply_willjion_tv)
        generalRelative = reply.findViewById(R.id.idiscusslistreply_general_relative)
        countTv = reply.findViewById(R.id.idiscusslistreply_count_tv)
        willjionTv.setOnClickListener(this)
        generalRelative.setOnClickListener(this)
    }

    var refreshType: Int = 0
    var focusedId: Int = 0
    /**
     * focusedId is sent with the next getComments request; refreshType is only stored here.
     */
    fun syncDataInfo(refreshType: Int, focusedId: Int) {
        this.refreshType = refreshType
        this.focusedId = focusedId
    }
}
