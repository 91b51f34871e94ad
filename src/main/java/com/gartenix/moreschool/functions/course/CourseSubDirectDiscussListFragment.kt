/*
 * Shows a course's live discussion as a refreshable list with an optional reply bar beneath it.
 * setData supplies the course and starts a refresh, requestData loads comments by sku into the
 * adapter, and updateView redraws either one liked row or the whole list along with the comment
 * count. Row taps either toggle a like through getProgressData or open a reply screen, while the
 * bar's send action posts a new comment through sendText and reloads. initListView must run before
 * setData, because setData reads the adapter that initListView creates.
 */
package com.gartenix.moreschool.functions.course

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.DiscussListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IPageRefreshFragment
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RComment
import com.gartenix.moreschool.entities.requests.RLike
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PTypeDiscuss
import com.gartenix.moreschool.functions.discuss.DiscussListActivity
import com.gartenix.moreschool.functions.discuss.ReplyActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.SoftKeyBoardListener
import com.gartenix.moreschool.widgets.ui.CToast

/**
 * 直播讨论列表
 */
@ContentView(R.layout.v_list)
class CourseSubDirectDiscussListFragment : IPageRefreshFragment(), View.OnClickListener {

    lateinit var adapter: DiscussListAdapter
    var type: String? = null
    private var pCourseDetails: PCourseDetails? = null
    var pHeadDiscuss: PTypeDiscuss? = null
    /**
     * Set by the like and reply taps together with positionFocused; reading it before any tap
     * throws, and sendText reads it when type is reply.
     */
    lateinit var pMDiscussFocused: PTypeDiscuss
    var pMDiscussRelay: PTypeDiscuss? = null
    var cToast: CToast? = null
    /**
     * Stays -1 until a row is tapped; the SPECIFY_1 path in updateView indexes the adapter with
     * it.
     */
    var positionFocused = -1
    /**
     * Read only in initListView, so it has to be changed before that runs to leave out the reply
     * bar.
     */
    var needShowCommentLayout = true
    var willjionTv: TextView? = null
    var generalRelative: RelativeLayout? = null
    var countTv: TextView? = null
    /**
     * Filled from sum_comments after each load, then sent as resource_id and passed to
     * DiscussListActivity.
     */
    var discussCount: Int = 0// 总评论
    var discussCountStr: String? = null

    companion object {
        /**
         * The type string is stored under the key "type", which onCreate reads back; a fragment
         * created without arguments makes onCreate throw.
         */
        fun getInstance(type: String): IFragment {
            val arg = Bundle()
            arg.putString("type", type)
            val cdlf = CourseSubDirectDiscussListFragment()
            cdlf.arguments = arg
            return cdlf
        }
    }


    interface InputCallback {
        fun onInputCallback(isShow: Boolean)
    }

    var inputCallback: InputCallback? = null

    /**
     * Returns the adapter's own list as the current page data.
     */
    override fun syncData(): List<PTypeDiscuss> {
        return adapter.data
    }


    override fun requestData() {
        // Nothing is loaded until setData has supplied the course.
        if (pCourseDetails == null) {
            return
        }
        responseType = NORMAL
        request.getComments(pCourseDetails!!.sku!!, refreshSign, 0, focusedId).enqueue(object : ResponseCallback<ListEntity<PComment>>() {
            override fun onSuc(body: ListEntity<PComment>) {
                if (body.data != null && body.data!!.list != null && !body.data!!.list!!.isEmpty()) {
                    // With initType 0 the comments are appended; when refreshSign is 1 the list is
                    // first rebuilt with the think_tips header at position 0 and scrolled to the
                    // top.
                    when (initType) {
                        0 -> {
                            if (refreshSign == 1) {
                                adapter.data.clear()
                                adapter.addData(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                                listRv?.smoothScrollToPosition(0)
                            }

                            val models = ArrayList<PTypeDiscuss>()
                            for (p in body.data!!.list!!) {
                                models.add(PTypeDiscuss(p))
                            }
                            adapter.addData(models)
                        }

                        // With initType 1 the first comment of the batch gets the
                        // DISCUSSLIST_FIRST type; when refreshType is 0 the batch goes in at index
                        // 1, just below the header, otherwise it is appended. Example: header plus
                        // rows A, B with a batch C, D and refreshType 0 gives header, C, D, A, B.
                        1 -> {

                            var index = 0
                            val models = ArrayList<PTypeDiscuss>()
                            for (p in body.data!!.list!!) {
                                if (index == 0) {
                                    models.add(PTypeDiscuss(PTypeDiscuss.DISCUSSLIST_FIRST, p))
                                } else {
                                    models.add(PTypeDiscuss(p))
                                }
                                index++
                            }

                            if (refreshType != 0) {
                                adapter.addData(models)
                            } else {
                                adapter.addData(1, models)
                            }
                        }
                    }
                    // The total is kept both as a number and as text; the text feeds the count
                    // badge in updateView.
                    discussCount = body.data!!.sum_comments
                    discussCountStr = body.data!!.sum_comments.toString()
                    updateView(body.data!!.current_page)


                } else if (body.data != null && body.data!!.current_page != 0) {
                    updateView(body.data!!.current_page)
                }
            }
        })
    }

    override fun getProgressData() {
        super.getProgressData()
        val rLike = RLike()
        val p = pMDiscussFocused.pComment
        rLike.comment_id = p!!.id
        request.commentLike(rLike).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                // Without a message the result is ignored and the local like state is left as it
                // was.
                if (body.msg == null) {
                    return
                }
                toast(body.msg!!)

                // The like count is held as a string; it goes down by one if the comment was liked
                // and up by one otherwise, e.g. likes "5" with is_like 1 becomes "4", and is_like
                // then flips to 0.
                val likecountStr: String = if (p.is_like == 1) {
                    (p.likes!!.toInt() - 1).toString()
                } else {
                    (p.likes!!.toInt() + 1).toString()
                }

                p.is_like = if (p.is_like == 1) 0 else 1

                pMDiscussFocused.pComment!!.likes = likecountStr


                // SPECIFY_1 makes updateView redraw only the tapped row instead of the whole list.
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
            var countStr = discussCountStr
            if (countStr != null) {
                // Counts above 9 show as "..." to keep the badge short: 12 shows "...", 7 shows
                // "7".
                if (countStr.toInt() > 9) {
                    countStr = "..."
                }
                countTv?.text = countStr
            }
            adapter.notifyDataSetChanged()

            // A full redraw also scrolls back to the top.
            returnToTop()
        }
    }

    fun setData(data: PCourseDetails, initType: Int, focusedId: Int) {

        // If the adapter is not created yet, the lateinit access throws and is caught here: the
        // course, initType, focusedId and relay item are already stored, but no header is added
        // and no refresh starts.
        try {
            this.pCourseDetails = data
            this.initType = initType
            this.focusedId = focusedId
            pMDiscussRelay = PTypeDiscuss(PTypeDiscuss.DISCUSS)
            // The header is added only once per fragment instance, since pHeadDiscuss stays set
            // afterwards.
            if (pHeadDiscuss == null && adapter.data.indexOf(pHeadDiscuss) == -1) {
                pHeadDiscuss = PTypeDiscuss(data.think_tips!!)
                adapter.addData(pHeadDiscuss!!)
            }
            listRl?.autoRefresh()

        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getString("type")

        // The success toast is built once here and shown after each posted comment.
        cToast = CToast(context!!, R.drawable.play_success_icon, R.string.reply_success)

    }

    override fun initListView() {
        if (needShowCommentLayout) {
            inflaterView()

        }

        // Auto refresh is off, so the first load waits for setData.
        isAutoRefresh = false

        adapter = DiscussListAdapter(ArrayList<PTypeDiscuss>())


        listRv?.adapter = adapter
        listRv?.setBackgroundColor(Color.WHITE)

        // Both icons require login and record the row and its item before acting, so the later
        // callbacks know which entry to read or update.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {

                R.id.idiscusslistmodel_like_iv -> {
                    if (!checkGoLogin()) {
                        return@setOnItemChildClickListener
                    }
                    positionFocused = i
                    pMDiscussFocused = (adapter.data[i]) as PTypeDiscuss
                    getProgressData()
                }

                R.id.idiscusslistmodel_discuss_iv -> {

                    if (!checkGoLogin()) {
                        return@setOnItemChildClickListener
                    }
                    positionFocused = i
                    pMDiscussFocused = (adapter.data[i]) as PTypeDiscuss
                    logE(pMDiscussFocused.pComment.toString())
                    if (TextUtils.isEmpty(pCourseDetails?.sku)) {
                        return@setOnItemChildClickListener
                    }
                    // Request code 218 opens the reply screen with the course sku and the tapped
                    // comment; it is skipped when the sku is empty.
                    startActivityForResult(ReplyActivity::class.java, 218, "type" to "reply", "string" to pCourseDetails!!.sku!!, "entity" to pMDiscussFocused.pComment!!)
                }
            }
        }
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.idiscuss_write_ll -> {
                if (!checkGoLogin()) {
                    return
                }

                if (pMDiscussRelay == null || pCourseDetails == null) {
                    return
                }
                // Request code 216 opens the full discussion screen with the relay item's params,
                // the course and the current total.
                startActivityForResult(DiscussListActivity::class.java, 216, "type" to pMDiscussRelay!!.params!!, "entity" to pCourseDetails!!, "int" to discussCount)
            }
        }
    }

    private fun inflaterView() {
        // The inflated bar is appended to the fragment's root view, cast to ViewGroup, at full
        // width and its own height.
        val v = layoutInflater.inflate(R.layout.i_discusslist_reply_direct, null, true)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        (view as ViewGroup).addView(v, params)

        willjionTv = v.findViewById(R.id.idiscuss_write_et)
        generalRelative = v.findViewById(R.id.idiscuss_write_ll)
        countTv = v.findViewById(R.id.idiscuss_write_count)


        // Send with empty text shows a warning and consumes the event; otherwise the text is sent
        // and returning false lets the default handling continue.
        willjionTv?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (TextUtils.isEmpty(willjionTv?.text)) {
                    toast(R.string.replay_cannot_empty)
                    return@OnEditorActionListener true
                } else {
                    sendText()
                }
            }
            false
        })

        // These three settings let the input wrap onto several lines instead of scrolling
        // sideways.
        willjionTv?.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
        willjionTv?.isSingleLine = false
        willjionTv?.setHorizontallyScrolling(false)

        // Keyboard show and hide are forwarded to inputCallback when one is set.
        SoftKeyBoardListener.setListener(context as Activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                inputCallback?.onInputCallback(true)
            }

            override fun keyBoardHide(height: Int) {
                inputCallback?.onInputCallback(false)
            }
        })

        // Tapping the bar's container goes through onClick to the full discussion screen.
        generalRelative?.setOnClickListener(this)
    }

    private fun sendText() {
        // Nothing is posted without a course sku.
        if (pCourseDetails != null && pCourseDetails!!.sku != null) {
            val sku: String = pCourseDetails!!.sku!!


            val comment = RComment()
            comment.content = willjionTv?.text.toString()
            // 如果是回复
            if (type == "reply") {
                // A reply carries the id of the last tapped comment.
                comment.comment_id = pMDiscussFocused.pComment?.id!!
            }

            // resource_id is filled with the current comment total.
            comment.resource_id = discussCount
            request.submitComments(sku, comment).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    // A response without data leaves the input text in place.
                    if (body.data == null) {
                        return
                    }

                    // On success the input is cleared, the success toast shown and the list
                    // reloaded.
                    willjionTv?.setText("")
                    cToast?.show()

                    listRl?.autoRefresh()

                }
            })
        }
    }

}
