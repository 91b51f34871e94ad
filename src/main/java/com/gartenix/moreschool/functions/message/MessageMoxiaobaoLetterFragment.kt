/*
 * Shows a two-sided chat list with a reply box added below it, loading pages from the server and
 * sending new text messages. requestData fetches a page using refreshSign, and getProgressData
 * posts the typed text. Both then pass the returned list through addListToAdapter, which sets each
 * item's side by role_id. Each then sets responseType and calls updateView, which for a send
 * clears the box, hides the keyboard and scrolls to the end. initListView must run before the
 * other methods, because it creates the adapter and, through inflaterView, the lateinit reply
 * views.
 */
package com.gartenix.moreschool.functions.message

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.MessageMoxiaobaoLetterListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IRefreshIDFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.requests.RMessage
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PTypeMessageService
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvetia.widgets.decoration.DecorationPortrait

@ContentView(R.layout.v_list)
class MessageMoxiaobaoLetterFragment : IRefreshIDFragment(), View.OnClickListener {

    /**
     * Created in initListView, so syncData and both request callbacks need initListView to have
     * run first.
     */
    lateinit var adapter: MessageMoxiaobaoLetterListAdapter
    lateinit var replyEt: EditText
    lateinit var sendTv: TextView
    /**
     * Stays null if activity_2 was null when initListView ran, in which case the keyboard is never
     * hidden.
     */
    var imm: InputMethodManager? = null
    var type: String? = null

    /**
     * Returns the adapter's own list, not a copy, so changes made here show in the list.
     */
    override fun syncData(): List<PTypeMessageService>? {
        return adapter.data
    }

    override fun getProgressData() {
        super.getProgressData()
        // The send request carries only the text from the reply box.
        val letter = RMessage()
        letter.msg = replyEt.text.toString()
        request.postMessageMoxiaobaoLetter(letter).enqueue(object : ResponseCallback<ListEntity<PTypeMessageService>>() {
            override fun onSuc(body: ListEntity<PTypeMessageService>) {
                // When data or its list is null, updateView is skipped, so the typed text stays in
                // the box.
                if (body.data == null || body.data!!.list == null) {
                    return
                }
                addListToAdapter(body)
                // SPECIFY_1 tells updateView this came from a send, which triggers the
                // clear-and-scroll branch.
                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    override fun requestData() {
        request.getMessageMoxiaobaoLetter(refreshSign).enqueue(object : ResponseCallback<ListEntity<PTypeMessageService>>() {
            override fun onSuc(body: ListEntity<PTypeMessageService>) {
                if (body.data == null || body.data!!.list == null) {
                    updateView()
                    return
                }
                // A refreshSign of 0 replaces the list; any other value appends to what is already
                // shown.
                if (refreshSign == 0) {
                    adapter.data.clear()
                }
                addListToAdapter(body)
                responseType = NORMAL
                // last_id is handed to the base class's updateView overload, which takes the page
                // id.
                updateView(body.data!!.last_id)
            }
        })
    }

    private fun addListToAdapter(body: ListEntity<PTypeMessageService>) {
        // Messages whose role_id equals ROLE_ID_OF_USER go on the RIGHT; every other role goes on
        // the LEFT.
        for (letter in body.data!!.list!!) {
            if (letter.role_id == PTypeMessageService.ROLE_ID_OF_USER) {
                letter.type = PTypeMessageService.RIGHT
            } else {
                letter.type = PTypeMessageService.LEFT
            }
        }
        // Items are appended in the order the server returned them.
        adapter.data.addAll(body.data!!.list!!)
    }

    override fun updateView() {
        super.updateView()
        if (responseType == SPECIFY_1) {
            replyEt.setText("")
            replyEt.clearFocus()
            // Runs 1200 ms later, after the 800 ms refresh below, so the scroll targets the last
            // item (size - 1) once it is drawn.
            Handler().postDelayed({
                imm?.hideSoftInputFromWindow(replyEt.windowToken, 0)
                listRv?.smoothScrollToPosition(adapter.data.size - 1)
            }, 1200)
        }
        try {
            // The adapter is refreshed 800 ms after each updateView rather than at once, so new
            // items appear after that delay.
            Handler().postDelayed({ adapter.notifyDataSetChanged() }, 800)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without an arguments bundle, for example other than
        // through getInstance.
        type = arguments!!.getString("type")
    }

    override fun initListView() {
        imm = activity_2?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        inflaterView()
        // Must follow inflaterView, which assigns replyEt, before the watcher can be attached.
        initRelyView()

        listRv?.addItemDecoration(DecorationPortrait(context?.resources!!.getDimensionPixelOffset(R.dimen.space_12)))
        // The adapter starts empty and is filled only by requestData and getProgressData.
        val adapterData = ArrayList<PTypeMessageService>()
        adapter = MessageMoxiaobaoLetterListAdapter(adapterData)
        listRv?.adapter = adapter

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val message = adapter.data[i] as PTypeMessageService
                // Only COURSE messages respond: a non-null course whose course_status is not 10
                // opens the course page, and its sku must be non-null.
                if (message.mail_type == PTypeMessageService.COURSE) {
                    if (message.course == null || message.course!!.course_status != 10) {
                        // 跳转课程详情
                        if (message.course != null) {
                            Correspond.startCorrespondingActivity(
                                    activity_2 as IActivity,
                                    message.course!!.sku_type,
                                    message.course!!.sku!!)
                        }
                    }
                }
            }
        }

    }

    private fun initRelyView() {

        replyEt.addTextChangedListener(object : TextWatcher {
            /**
             * 扩展，添加内容长度限制
             */
            override fun afterTextChanged(s: Editable?) {
                // An empty box skips the length check.
                if (s == null || s.length == 0) {
                    return
                }
                // Only shows a warning at 140 or more characters; the text is not cut short here.
                if (s.length >= 140) {
                    toast(R.string.length_less_then_140)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.imessagedetailsreply_send_tv -> {
                // Blank input is rejected before any request is sent.
                if (TextUtils.isEmpty(replyEt.text)) {
                    toast(R.string.message_isnot_empty)
                    return
                }
                getProgressData()

            }
        }
    }

    /**
     * 加载回复控制器
     */
    private fun inflaterView() {
        @SuppressLint("InflateParams")
        val replyView = layoutInflater.inflate(R.layout.i_messagedetails_moxiaobao_reply, null, true)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the cast needs the fragment's
        // root view to be a ViewGroup.
        val params = LinearLayout.LayoutParams(-1, -2)
        (view as ViewGroup).addView(replyView, params)

        replyEt = replyView.findViewById(R.id.imessagedetailsreply_reply_et) as EditText
        sendTv = replyView.findViewById(R.id.imessagedetailsreply_send_tv) as TextView
        // Clicks on send are handled by this fragment's onClick.
        sendTv.setOnClickListener(this)
    }

    companion object {

        /**
         * Puts type under the "type" key, which onCreate reads back.
         */
        fun getInstance(type: String): IFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = MessageMoxiaobaoLetterFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
