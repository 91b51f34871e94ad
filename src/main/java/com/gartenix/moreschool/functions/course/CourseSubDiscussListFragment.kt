/*
 * Shows a course's comments in a refreshable list, optionally with a header bar that holds a reply
 * button, a comment count and a link to the full discussion list. The caller passes the course, a
 * mode and a focused id through setData, which starts a refresh. requestData then fetches a page
 * and inserts it according to initType. updateView redraws either the whole list with the count,
 * or only one item after a like toggle. A tap on a like or reply button sets positionFocused and
 * pMDiscussFocused, which getProgressData and updateView read later, so the tap must happen first.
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

@ContentView(R.layout.v_list)
class CourseSubDiscussListFragment : IPageRefreshFragment(), View.OnClickListener {

    private var pCourseDetails: PCourseDetails? = null

    lateinit var adapter: DiscussListAdapter

    var discussCountStr: String? = null

    var type: String? = null

    companion object {
        /**
         * The type is stored in the arguments bundle under "type", and onCreate reads it back from
         * there.
         */
        fun getInstance(type: String): IFragment {
            val cunsomFragment = CourseSubDiscussListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            cunsomFragment.arguments = bundle
            return cunsomFragment
        }
    }

    /**
     * Set only by an item-child click; reading it before any tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pMDiscussFocused: PTypeDiscuss
    var generalRelative: RelativeLayout? = null
    var willjionTv: TextView? = null
    var countTv: TextView? = null
    /**
     * Stays -1 until an item is tapped; the SPECIFY_1 branch of updateView uses it as an adapter
     * index.
     */
    var positionFocused: Int = -1

    override fun syncData(): MutableList<PTypeDiscuss?> {
        return adapter.data
    }

    /**
     * Taken from sum_comments on each non-empty page and passed as the "int" extra to
     * DiscussListActivity.
     */
    var discussCount = 0

    override fun requestData() {
        // Without course details there is no sku to request comments for, so nothing is fetched.
        if (null == pCourseDetails) {
            return
        }
        responseType = NORMAL
        request.getComments(pCourseDetails!!.sku!!, refreshSign, 0, focusedId).enqueue(object : ResponseCallback<ListEntity<PComment>>() {
            override fun onSuc(body: ListEntity<PComment>) {
                // An empty page adds nothing and leaves the counts alone; updateView runs only
                // when the server reports a non-zero current_page.
                if (null == body.data || null == body.data?.list || body.data?.list?.isEmpty() == true || body.data?.list?.size == 0) {
                    val currentPage = body.data?.current_page
                    if (currentPage != null && currentPage != 0) {
                        updateView(currentPage)
                    }
                    return
                }
                when (initType) {
                    0 -> {
                        // When refreshSign is 1, the old rows are dropped, the think_tips header
                        // item is added back as row 0, and the list scrolls to the top.
                        if (refreshSign == 1) {
                            adapter.data.clear()
                            adapter.addData(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                            listRv?.smoothScrollToPosition(0)
                        }

                        val tempList = ArrayList<PTypeDiscuss?>()
                        body.data?.list!!.forEach {
                            tempList.add(PTypeDiscuss(it))
                        }
                        adapter.addData(tempList)
                    }
                    1 -> {
                        // The first comment of the list is shown with its own item type
                        val tempList = ArrayList<PTypeDiscuss>()
                        var index = 0
                        body.data?.list!!.forEach {
                            if (index++ == 0) {
                                tempList.add(PTypeDiscuss(PTypeDiscuss.DISCUSSLIST_FIRST, it))
                            } else {
                                tempList.add(PTypeDiscuss(it))
                            }
                        }
                        // When refreshType is 0, the new rows go in at index 1, after row 0;
                        // otherwise they are appended. For example, [head, a, b] plus [x, y] gives
                        // [head, x, y, a, b].
                        if (refreshType != 0) {
                            adapter.addData(tempList)
                        } else {
                            adapter.addData(1, tempList)
                        }
                    }
                }
                // The !! throws if the response has no sum_comments.
                discussCount = body.data?.sum_comments!!
                discussCountStr = body.data?.sum_comments.toString()
                updateView(body.data!!.current_page)
            }
        })
    }

    override fun getProgressData() {
        super.getProgressData()
        val rLike = RLike()
        val pComment = pMDiscussFocused.pComment!!
        rLike.comment_id = pComment.id
        request.commentLike(rLike).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.msg == null) {
                    return
                }
                toast(body.msg!!)

                // The local state is flipped only after the server answers with a message. With
                // likes "5" and is_like 1, the result is "4" and 0; with is_like 0, it is "6" and
                // 1. A non-numeric likes string makes toInt throw.
                var likes: String?
                if (pComment.is_like == 1) {
                    likes = (pComment.likes!!.toInt() - 1).toString()
                    pComment.is_like = 0
                } else {
                    likes = (pComment.likes!!.toInt() + 1).toString()
                    pComment.is_like = 1
                }
                pMDiscussFocused.pComment!!.likes = likes
                // SPECIFY_1 makes updateView rebind only the tapped row instead of the whole list.
                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    override fun updateView() {
        super.updateView()
        if (responseType == SPECIFY_1) {
            // pMDiscussFocused was read from this index at tap time, so rebinding the row shows
            // the new like count and is_like state.
            adapter.data.set(positionFocused,pMDiscussFocused)
            adapter.notifyItemChanged(positionFocused)
        } else {
            // Counts above 9 are shown as "...". For example, "12" becomes "..." and "7" stays
            // "7". A null string leaves the label as it is.
            var discussCountStr = discussCountStr
            if (null != discussCountStr) {
                if (discussCountStr.toInt() > 9) {
                    discussCountStr = "..."
                }
                countTv?.text = discussCountStr
            }
            adapter.notifyDataSetChanged()
            returnToTop()
        }
    }

    fun setData(data: PCourseDetails, initType: Int, focusedId: Int) {
        try {
            this.pCourseDetails = data
            this.initType = initType
            this.focusedId = focusedId
            // A new DISCUSS item is made on each call; its getParams value becomes the "type"
            // extra when the discussion link is clicked.
            pMDiscussRelay = PTypeDiscuss(PTypeDiscuss.DISCUSS)

            // On the first call the think_tips header item is created and added; later calls keep
            // it. If initListView has not run yet, the adapter access throws. The catch below
            // swallows that, so only the fields set above take effect.
            if (pHeadDiscuss == null && (adapter.data.indexOf(pHeadDiscuss) == -1)) {
                pHeadDiscuss = PTypeDiscuss(pCourseDetails!!.think_tips!!)
                adapter.addData(pHeadDiscuss!!)
            }

            // Starts a refresh only once the list layout exists.
            if (null != listRl) {
                listRl?.autoRefresh()
            }
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was built without arguments, that is, not through
        // getInstance.
        type = arguments!!.getString("type")
    }

    var pHeadDiscuss: PTypeDiscuss? = null

    var pMDiscussRelay: PTypeDiscuss? = null

    /**
     * Must be set to false before initListView runs to leave out the header bar.
     */
    var needShowCommentLayout = true

    override fun initListView() {
        if (needShowCommentLayout) {
            inflaterView()
        }
        // Turned off so nothing loads before setData; setData starts the refresh itself once
        // course details exist.
        autoRefresh = false
        adapter = DiscussListAdapter(ArrayList())
        listRv?.setAdapter(adapter)
        listRv?.setBackgroundColor(Color.WHITE)
        // Both buttons require login first. The like button records the tapped row and sends the
        // like request. The reply button opens ReplyActivity with request code 218, passing the
        // sku and the tapped comment.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.idiscusslistmodel_like_iv -> {
                    if (!checkGoLogin()) {
                        return@setOnItemChildClickListener
                    }
                    positionFocused = i
                    pMDiscussFocused = adapter.data[i] as PTypeDiscuss
                    getProgressData()
                }
                R.id.idiscusslistmodel_discuss_iv -> {
                    if (!checkGoLogin()) {
                        return@setOnItemChildClickListener
                    }
                    positionFocused = i
                    pMDiscussFocused = adapter.data[i] as PTypeDiscuss
                    logE(pMDiscussFocused.pComment.toString())
                    // A null or empty sku stops here, before the !! on the next line.
                    if (TextUtils.isEmpty(pCourseDetails?.sku)) {
                        return@setOnItemChildClickListener
                    }
                    startActivityForResult(ReplyActivity::class.java, 218, "type" to "reply", "string" to pCourseDetails!!.sku!!, "entity" to pMDiscussFocused.pComment!!)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.idiscusslist_general_relative -> {
                if (!checkGoLogin()) {
                    return
                }

                if (null == pMDiscussRelay || null == pCourseDetails) {
                    return
                }

                // Request code 216 opens the full discussion list with the relay item's params,
                // the course and the current comment count.
                startActivityForResult(DiscussListActivity::class.java, 216, "type" to pMDiscussRelay!!.getParams()!!, "entity" to pCourseDetails!!, "int" to discussCount)
            }
            R.id.idiscusslist_willjion_tv -> {
                if (!checkGoLogin()) {
                    return
                }

                if (TextUtils.isEmpty(pCourseDetails?.sku)) {
                    return
                }

                // This uses the same code 218 as a reply but sends type "discuss" and no comment,
                // so the new comment is not tied to an existing one.
                startActivityForResult(ReplyActivity::class.java, 218, "string" to pCourseDetails!!.sku!!, "type" to "discuss")
            }
            else -> {
            }
        }
    }

    private fun inflaterView() {
        // The header bar is added to the fragment's root view, which is cast to ViewGroup, at full
        // width. Its join button and general area both send clicks to onClick.
        val headView = layoutInflater.inflate(R.layout.i_discusslist_reply, null, true)
        val pLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (view as ViewGroup).addView(headView, pLayoutParams)
        willjionTv = headView.findViewById<View>(R.id.idiscusslist_willjion_tv) as TextView?
        generalRelative = headView.findViewById<View>(R.id.idiscusslist_general_relative) as RelativeLayout?
        countTv = headView.findViewById<View>(R.id.idiscusslist_count_tv) as TextView?
        willjionTv?.setOnClickListener(this)
        generalRelative?.setOnClickListener(this)
    }

}
