/*
 * Shows the comment list for one course episode in a paged, refreshable list, with an optional
 * reply bar added below the list. setData must run first: it stores the course details, seeds the
 * list with a head item built from think_tips and triggers autoRefresh, which leads to requestData
 * loading comments for the course sku and videoId. A tap on a like icon goes through
 * getProgressData, which flips the like locally and sets responseType to SPECIFY_1 so that
 * updateView redraws only that row. Any other load redraws the whole list and updates the count
 * badge.
 */
package com.gartenix.moreschool.functions.course

import android.graphics.Color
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
import com.gartenix.moreschool.basics.IPageRefreshFragment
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

import kotlin.UninitializedPropertyAccessException

@ContentView(R.layout.v_list)
class CourseSubSingleEpisodeDiscussListFragment : IPageRefreshFragment(), View.OnClickListener {


    var type: String? = null

    private var pCourseDetails: PCourseDetails? = null

    lateinit var adapter: DiscussListAdapter



    /**
     * Set together with positionFocused by the like and reply taps; reading it before either tap
     * throws because it is lateinit.
     */
    lateinit var pMDiscussFocused: PTypeDiscuss
    var pHeadDiscuss: PTypeDiscuss? = null
    var pMDiscussRelay: PTypeDiscuss? = null


    /**
     * Stays -1 until an item child is tapped; the SPECIFY_1 branch of updateView indexes the
     * adapter with it.
     */
    var positionFocused: Int = -1

    /**
     * Read once in initListView, so it must be changed before that runs if the reply bar should be
     * left out.
     */
    var needShowCommentLayout: Boolean = true
    /**
     * discussCount is passed to DiscussListActivity, while discussCountStr feeds the badge text in
     * updateView.
     */
    var discussCount: Int = 0
    var discussCountStr: String? = null
    var willjionTv: TextView? = null
    var generalRelative: RelativeLayout? = null
    var countTv: TextView? = null
    var videoId: String? = null

    /**
     * Hands the base class the adapter's own list rather than a copy, so both work on the same
     * items.
     */
    override fun syncData(): MutableList<PTypeDiscuss> {
        return adapter.data
    }

    override fun requestData() {
        // Loading is skipped until setData has supplied course details and videoId holds a value.
        if (pCourseDetails == null || videoId == null) {
            return
        }
        responseType = NORMAL
        request.getCourseSingleEpisodeComments(pCourseDetails!!.sku!!, videoId!!, refreshSign, 0).enqueue(object : ResponseCallback<ListEntity<PComment>>() {
            override fun onSuc(body: ListEntity<PComment>) {
                // A response without data resets the list to only the think_tips head item, zeroes
                // the count and reports refreshSign as the page.
                if (body?.data == null) {
                    adapter.data.clear()
                    adapter.addData(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                    discussCount = 0
                    discussCountStr = "0"
                    updateView(refreshSign)
                    return
                }
                // In mode 0 a first-page load (refreshSign 1) clears the list, re-adds the head
                // item and scrolls to the top; every comment is then appended.
                when (initType) {
                    0 -> {
                        if (refreshSign == 1) {
                            adapter.data.clear()
                            adapter.addData(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                            listRv?.smoothScrollToPosition(0)
                        }
                        var pDiscusss = mutableListOf<PTypeDiscuss>()
                        for (a in body.data!!.list!!) {
                            pDiscusss.add(PTypeDiscuss(a))
                        }
                        adapter.addData(pDiscusss)
                    }
                    // In mode 1 the first comment is tagged DISCUSSLIST_FIRST, so three comments
                    // become [FIRST, plain, plain]. With refreshType 0 the batch goes in at index
                    // 1, just after the head item; otherwise it is appended.
                    1 -> {
                        var pDiscusss = mutableListOf<PTypeDiscuss>()
                        var i = 0
                        for (a in body.data!!.list!!) {
                            if (i == 0) {
                                pDiscusss.add(PTypeDiscuss(PTypeDiscuss.DISCUSSLIST_FIRST, a))
                            } else {
                                pDiscusss.add(PTypeDiscuss(a))
                            }
                            i++
                        }
                        if (refreshType == 0) {
                            adapter.addData(1, pDiscusss)
                        } else {
                            adapter.addData(pDiscusss)
                        }
                    }
                }
                // The total comes from sum_comments, and the server's current_page is passed on to
                // the base updateView.
                discussCount = body.data!!.sum_comments
                discussCountStr = body.data!!.sum_comments.toString()
                updateView(body.data!!.current_page)
            }
        })


    }

    /**
     * Sends a like request for the focused comment and then mirrors the toggle locally without
     * reloading the list.
     */
    override fun getProgressData() {
        super.getProgressData()
        val likeEntity = RLike()
        val pComment = pMDiscussFocused.pComment!!
        likeEntity.comment_id = pComment.id
        request.commentLike(likeEntity).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                // A response without a message leaves the local like state unchanged.
                if (body?.msg == null) {
                    return
                }
                toast(body.msg!!)
                val num :String
                // likes is parsed as an Int. With "5" and is_like 1 the result is "4" and is_like
                // becomes 0; otherwise "5" becomes "6" and is_like becomes 1.
                if(pComment.is_like ==1){
                    num = (pComment.likes!!.toInt()-1).toString()
                    pComment.is_like = 0
                }else{
                    num = (pComment.likes!!.toInt()+1).toString()
                    pComment.is_like = 1
                }
                pMDiscussFocused.pComment!!.likes = num
                // SPECIFY_1 tells updateView to refresh only the row at positionFocused.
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
            // Counts above 9 are shown as "...", so "12" gives "..." and "7" stays "7".
            // discussCountStr must hold a numeric string by this point.
            val countText = if(discussCountStr!!.toInt()>9){
                "..."
            }else{
                discussCountStr!!
            }
            countTv?.text = countText
            adapter.notifyDataSetChanged()
            returnToTop()
        }

    }

    /**
     * The call only takes effect while pCourseDetails is null, so the first set of details,
     * initType and focusedId are kept.
     */
    fun setData(data: PCourseDetails, initType: Int, focusedId: Int) {
        if (pCourseDetails == null) {
            try {
                this.pCourseDetails = data
                this.initType = initType
                this.focusedId = focusedId


                pMDiscussRelay = PTypeDiscuss(PTypeDiscuss.DISCUSS)

                // The head item is created and added only once, the first time through.
                if (pHeadDiscuss == null) {
                    if (adapter.data.indexOf(pHeadDiscuss) == -1) {
                        pHeadDiscuss = PTypeDiscuss(pCourseDetails!!.think_tips!!)
                        adapter.addData(pHeadDiscuss!!)
                    }
                }
                listRl?.autoRefresh()
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }
        }


    }

    /**
     * Does nothing before setData has supplied course details.
     */
    fun refreshView() {
        if (pCourseDetails == null) {
            return
        }
        listRl?.autoRefresh()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the arguments Bundle that getInstance attaches.
        val arguments = arguments!!
        type = arguments.getString("type")

    }

    /**
     * autoRefresh is turned off, so loading starts only through setData or refreshView.
     */
    override fun initListView() {
        if (needShowCommentLayout) {
            inflaterView()
        }
        autoRefresh = false
        adapter = DiscussListAdapter(mutableListOf())
        listRv?.adapter = adapter
        listRv?.setBackgroundColor(Color.WHITE)
        // Both icons require a logged-in user and record the tapped position and item before
        // acting.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view!!.id) {
                R.id.idiscusslistmodel_discuss_iv -> {
                    if (!checkGoLogin()) {
                        return@setOnItemChildClickListener
                    }
                    positionFocused = position
                    pMDiscussFocused = adapter.data[position]
                    logE(pMDiscussFocused.pComment.toString())
                    if (TextUtils.isEmpty(pCourseDetails?.sku)) {
                        return@setOnItemChildClickListener
                    }
                    // Opens the reply screen with request code 218, passing the sku, the tapped
                    // comment and videoId as text.
                    startActivityForResult(ReplyActivity::class.java, 218, "type" to "reply", "string" to pCourseDetails!!.sku!!, "entity" to pMDiscussFocused.pComment!!, "int" to videoId.toString())
                }
                R.id.idiscusslistmodel_like_iv -> {
                    if (!checkGoLogin()) {
                        return@setOnItemChildClickListener
                    }
                    positionFocused = position
                    pMDiscussFocused = adapter.data[position]
                    this.getProgressData()
                }
            }
        }
    }

    /**
     * The reply bar area opens the full discussion list with code 216, and its text opens a
     * new-comment screen with code 218.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.v_list_reply_comment_rl -> {

                if (!checkGoLogin()) {
                    return
                }
                if (pMDiscussRelay == null) {
                    return
                }
                if (pCourseDetails != null) {
                    // Passes the params of pMDiscussRelay, the course details and the current
                    // comment total.
                    startActivityForResult(DiscussListActivity::class.java, 216, Pair("type", pMDiscussRelay!!.params!!), Pair("entity", pCourseDetails!!), Pair("int", discussCount))
                }
            }

            R.id.v_list_reply_comment_tv -> {
                if (!checkGoLogin()) {
                    return
                }

                if (TextUtils.isEmpty(pCourseDetails?.sku)) {
                    return
                }
                startActivityForResult(ReplyActivity::class.java, 218, "string" to pCourseDetails!!.sku!!, "type" to "discuss", "int" to videoId.toString())
            }
        }
    }

    /**
     * Inflates the reply bar and appends it to the fragment's root view, which must already exist
     * and be a ViewGroup.
     */
    private fun inflaterView() {
        val view = layoutInflater.inflate(R.layout.i_discusslist_reply, null, true)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        (this.view as ViewGroup).addView(view, params)
        willjionTv = view.findViewById(R.id.v_list_reply_comment_tv)
        generalRelative = view.findViewById(R.id.v_list_reply_comment_rl)
        countTv = view.findViewById(R.id.v_list_reply_count_tv)

        willjionTv?.setOnClickListener(this)
        generalRelative?.setOnClickListener(this)

    }


    companion object {

        /**
         * Stores type under the "type" key, which onCreate reads back.
         */
        fun getInstance(type: String): IFragment {
            val arguments = Bundle()
            arguments.putString("type", type)
            val fragment = CourseSubSingleEpisodeDiscussListFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
