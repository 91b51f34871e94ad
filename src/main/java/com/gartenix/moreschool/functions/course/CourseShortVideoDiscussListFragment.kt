/*
 * Shows a paged list of comments on one short video of a course, led by a header item built from
 * the course's think_tips, with an optional bottom bar for joining the topic discussion or posting
 * a comment. setData stores the course details and display mode, then calls requestData.
 * requestData fetches ten comments per page, wraps them as PTypeDiscuss items in the adapter and
 * calls updateView. Tapping a like icon records the row in positionFocused and pMDiscussFocused,
 * then getProgressData sends the like and sets responseType to SPECIFY_1, so updateView redraws
 * only that row. Nothing loads until videoId and the course details are set.
 */
package com.gartenix.moreschool.functions.course

import android.graphics.Color
import android.os.Bundle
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
import com.gartenix.moreschool.functions.discuss.ShortVideoReplyActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

@ContentView(R.layout.v_list)
class CourseShortVideoDiscussListFragment : IPageRefreshFragment(), View.OnClickListener {

    companion object {
        /**
         * The type string goes into the arguments bundle, and onCreate reads it back; a fragment
         * built without this has null arguments and fails there.
         */
        fun getInstance(type: String): IFragment {
            val b = Bundle()
            b.putString("type", type)
            val f = CourseShortVideoDiscussListFragment()
            f.arguments = b
            return f
        }
    }

    lateinit var adapter: DiscussListAdapter        //通用话题适配器
    var type: String? = null                        //显示模式

    var discussCountStr: String? = null             //总数（字符串）
    /**
     * The server's sum_comments total, passed to DiscussListActivity as "int".
     */
    var discussCount: Int = 0

    var pMDiscussRelay: PTypeDiscuss? = null                  //数据转发 跳转
    var pHeadDiscuss: PTypeDiscuss? = null                    //列表头 话题 数据
    /**
     * Assigned in the item click handler before getProgressData runs, so reading it before any row
     * is tapped throws.
     */
    lateinit var pMDiscussFocused: PTypeDiscuss                 //获取焦点的数据
    var willjionTv: TextView? = null
    var generalRelative: RelativeLayout? = null

    var countTv: TextView? = null
    /**
     * Stays -1 until a row is tapped; it is the index replaced in the SPECIFY_1 branch of
     * updateView.
     */
    var positionFocused: Int = -1                   //获取焦点的位置

    /**
     * Read in initListView, so it must be set before that runs to leave out the bottom bar.
     */
    var needShowCommentLayout = true

    /**
     * While null, requestData sends nothing and both reply screens stay closed.
     */
    var videoId: Int? = null

    private var pCourseDetails: PCourseDetails? = null

    override fun syncData(): MutableList<PTypeDiscuss> {
        return adapter.data
    }

    override fun requestData() {
        // 请求数据
        if ((pCourseDetails != null) and (videoId != null)) {
            responseType = NORMAL
            // refreshSign is sent as the page number, with a page size of 10.
            request.getVideoComments(videoId!!, refreshSign, 10).enqueue(object : ResponseCallback<ListEntity<PComment>>() {
                override fun onSuc(body: ListEntity<PComment>) {
                    // With no data, the list is reset to the header item alone and the count to
                    // zero.
                    if (body.data == null) {
                        adapter.data.clear()
                        adapter.addData(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                        discussCount = 0
                        discussCountStr = "0"
                        updateView(refreshSign)
                    } else {
                        // Mode 0 keeps the topic header first; mode 1 adds no header and tags the
                        // first comment of each page as DISCUSSLIST_FIRST.
                        when (initType) {
                            0 -> {
                                //首先判断当前是否是 下拉刷新，true 则添加话题数据至列表 第一项
                                if (refreshSign == 1) {
                                    adapter.data.clear()
                                    if (pCourseDetails!!.think_tips != null) {
                                        adapter.addData(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                                        listRv?.smoothScrollToPosition(0)
                                    }
                                }
                                var list = mutableListOf<PTypeDiscuss>()
                                body.data!!.list!!.forEach {
                                    //构成 PTypeDiscuss 类型列表
                                    list.add(PTypeDiscuss(it))
                                }
                                adapter.addData(list)
                            }
                            1 -> {
                                var list = mutableListOf<PTypeDiscuss>()
                                body.data!!.list!!.forEachIndexed { index, p ->
                                    //构成 PTypeDiscuss 类型列表
                                    if (index == 0)
                                        list.add(PTypeDiscuss(PTypeDiscuss.DISCUSSLIST_FIRST, p))
                                    else
                                        list.add(PTypeDiscuss(p))
                                }
                                //refreshType：当前刷新方式，非 0 为上拉刷新，0 为下拉刷新
                                if (refreshType != 0)
                                //当前是 上拉刷新，将请求的 数据库添加至 列表最后
                                    adapter.addData(list)
                                else
                                //其它为 下拉刷新，数据添加至 列表第一项（下标0代表第一项），需要注意的是，此时位于第一项的时话题头item， 所以数据应该 添加至 下标为1的位置
                                    adapter.addData(if (adapter.data.isEmpty()) 0 else 1, list)
                            }
                        }
                        discussCount = body.data!!.sum_comments
                        discussCountStr = body.data!!.sum_comments.toString()
                        // The count comes from the server total, not from the rows loaded, and
                        // updateView receives the page number the server reports.
                        updateView(body.data!!.current_page)


                    }


                }

            })
        }


    }

    //评论点赞
    override fun getProgressData() {
        // Sends a like toggle for the focused comment and changes the local count only after the
        // server replies.
        super.getProgressData()
        val r = RLike()
        val p = pMDiscussFocused.pComment!!
        r.comment_id = p.id
        request.commentLike(r).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                // A reply with no message leaves the row and the count unchanged.
                if (body.msg == null) {
                    return
                }
                toast(body.msg!!)

                var num: String
                // likes is a numeric string: "5" with is_like 1 becomes "4" and is_like 0; "5"
                // with is_like 0 becomes "6" and is_like 1.
                if (p.is_like == 1) {
                    num = (p.likes!!.toInt() - 1).toString()
                    p.is_like = 0
                } else {
                    num = (p.likes!!.toInt() + 1).toString()
                    p.is_like = 1
                }
                pMDiscussFocused.pComment!!.likes = num
                // Set after the request so that updateView takes the single-row path; requestData
                // sets it back to NORMAL before each list load.
                responseType = SPECIFY_1
                updateView()
            }
        })
    }




    /**
     * The SPECIFY_1 path updates one row in place; any other path refreshes the count label and
     * the whole list.
     */
    override fun  updateView() {
        super.updateView()
        if (responseType == SPECIFY_1) {
            adapter.data[positionFocused] = pMDiscussFocused
            adapter.notifyItemChanged(positionFocused)
        } else {
            // A total above 9 is shown as "...", so "12" shows "..." and "7" shows "7";
            // discussCountStr must hold a number here.
            var replyNum = if (discussCountStr?.toInt()!! > 9) "..." else discussCountStr!!
            countTv?.setText(replyNum)
            adapter.notifyDataSetChanged()
            // A full redraw also scrolls the list back to the top.
            returnToTop()
        }
    }


    /**
     * It must follow initListView, because both the adapter and the callbacks depend on it; an
     * earlier call throws UninitializedPropertyAccessException, which is caught and only printed.
     */
    fun setData(data: PCourseDetails, initType: Int, focusedId: Int) {
        try {
            pCourseDetails = data
            this.initType = initType
            this.focusedId = focusedId
            // Its params are sent as "type" when DiscussListActivity is opened.
            pMDiscussRelay = PTypeDiscuss(PTypeDiscuss.DISCUSS)
            // This adds the header back only when pHeadDiscuss already holds one that is missing
            // from the list.
            pHeadDiscuss?.let {
                var index = adapter.data.indexOf(pHeadDiscuss)
                if (index == -1) {
                    pHeadDiscuss = PTypeDiscuss(pCourseDetails!!.think_tips!!)
                    adapter.addData(pHeadDiscuss!!)
                }
            }
            requestData()
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }

    }

    fun refreshView() {
        if (pCourseDetails != null) {
            // Until setData has stored course details, a pull-refresh is not started.
            listRl?.autoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getString("type")
    }

    override fun initListView() {
        if (needShowCommentLayout) inflaterView()
        // Automatic refresh is turned off, so the list stays empty until setData or refreshView is
        // called.
        autoRefresh = false
        adapter = DiscussListAdapter(mutableListOf<PTypeDiscuss>())
        listRv?.adapter = adapter
        listRv?.setBackgroundColor(Color.WHITE)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.idiscusslistmodel_discuss_iv -> {
                        if (!checkGoLogin()) return
                        positionFocused = position
                        pMDiscussFocused = adapter.data[position] as PTypeDiscuss
                        logE(pMDiscussFocused.pComment.toString())
                        if (videoId == null) return
                        // Request code 218 opens the reply screen for this comment, and videoId is
                        // passed as a string under "int".
                        startActivityForResult(ShortVideoReplyActivity::class.java, 218, "type" to "reply",  "entity" to pMDiscussFocused.pComment!!, "int" to videoId.toString())
                    }
                    R.id.idiscusslistmodel_like_iv -> {
                        if (!checkGoLogin()) return
                        positionFocused = position
                        pMDiscussFocused = adapter.data[position] as PTypeDiscuss
                        // The like goes through getProgressData, which reads the focused row set
                        // just above.
                        getProgressData()
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            //进入话题讨论列表
            R.id.itopicbottom_join -> {
                if (!checkGoLogin()) return
                if (pMDiscussRelay != null && pCourseDetails != null) {
                    // Request code 216 opens the full topic discussion and passes the course and
                    // the current total.
                    startActivityForResult(DiscussListActivity::class.java, 216, "type" to pMDiscussRelay!!.params!!, "entity" to pCourseDetails!!, "int" to discussCount)

                }


            }
            R.id.idiscusslistmodel_discuss_layout -> {
                if (!checkGoLogin()) return
                if (videoId == null) return
                // Same request code as a reply, but in "discuss" mode and with no comment entity,
                // so a new top-level comment is posted.
                startActivityForResult(ShortVideoReplyActivity::class.java, 218, "type" to "discuss", "int" to videoId.toString())

            }
        }


    }

    /**
     * Inflates the bottom bar, adds it to the fragment's root view, which must be a ViewGroup, and
     * makes this fragment the click listener for its join and comment views.
     */
    private fun inflaterView() {
        var rootView = layoutInflater.inflate(R.layout.i_discusslist_reply, null, true)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        (view as ViewGroup).addView(rootView, layoutParams)
        willjionTv = rootView.findViewById(R.id.idiscusslistmodel_discuss_layout)
        generalRelative = rootView.findViewById(R.id.itopicbottom_join)
        countTv = rootView.findViewById(R.id.idiscusslistmodel_discuss_count_tv)
        willjionTv?.setOnClickListener(this)
        generalRelative?.setOnClickListener(this)

    }


}
