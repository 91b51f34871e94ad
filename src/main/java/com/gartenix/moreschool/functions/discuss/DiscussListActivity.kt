/*
 * Shows the comment list for one course and lets the user like a comment, reply to one or open the
 * reply screen. initListView reads the course and mode from the bundle, installs the adapter and
 * appends a reply bar, so it must run before requestData or getProgressData touch the lateinit
 * fields. requestData rebuilds the rows on the first page and appends on later pages. A like
 * toggles the focused comment locally and redraws only that row. Returned replies trigger a
 * refresh, and the userAction flag makes back navigation report result 217.
 */
package com.gartenix.moreschool.functions.discuss

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.DiscussListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RLike
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PComment
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PTypeDiscuss
import com.gartenix.moreschool.network.convert.ResponseCallback

@ContentView(R.layout.v_toolbar_list)
class DiscussListActivity : IListActivity(), View.OnClickListener {

    /**
     * Created in initListView with the DISCUSS kind; its params value becomes the "type" extra
     * when a nested list is opened.
     */
    lateinit var pMDiscussRelay: PTypeDiscuss
    /**
     * Set on every like or reply tap together with positionFocused; getProgressData reads it, so a
     * tap must come first. positionFocused stays -1 until then.
     */
    lateinit var pMDiscussFocused: PTypeDiscuss
    var positionFocused = -1
    private var pCourseDetails: PCourseDetails? = null
    lateinit var adapter: DiscussListAdapter
    lateinit var willjionTv: TextView
    lateinit var generalRelative: RelativeLayout
    lateinit var countTv: TextView
    /**
     * Set when a like changes a row or a reply comes back; onBackPressed consumes it.
     */
    var userAction = false
    /**
     * A value of "details_course" adds the course's think_tips as a header row on the first page.
     */
    var type: String? = null
    var discussCount: String? = null

    override fun requestData() {
        // Without course details there is no sku to query, so nothing is loaded.
        if (pCourseDetails == null) return
        getRequest().getComments(pCourseDetails!!.sku!!, getRefreshSign(), 0, 0).enqueue(object : ResponseCallback<ListEntity<PComment>>() {
            override fun onSuc(body: ListEntity<PComment>) {
                if (body.data == null) return

                // A refresh sign of 0 means the first page. For example, with type
                // "details_course" and 3 returned comments, the rows become header, first comment
                // and 2 normal rows, 4 in all. Later pages only append.
                if (getRefreshSign() == 0) {
                    adapter.data.clear()
                    if ("details_course" == type) adapter.data.add(PTypeDiscuss(pCourseDetails!!.think_tips!!))
                    // The first comment is shown with its own item type
                    if (body.data!!.list != null && body.data!!.list!!.isNotEmpty()) {
                        adapter.data.add(PTypeDiscuss(PTypeDiscuss.DISCUSSLIST_FIRST, body.data!!.list!![0]))
                        // Removing the first comment keeps the loop below from adding it a second
                        // time as a normal row.
                        body.data!!.list!!.removeAt(0)
                    }
                }
                body.data!!.list?.forEachIndexed { _, comment ->
                    adapter.data.add(PTypeDiscuss(comment))
                }
                discussCount = body.data!!.sum_comments.toString()
                updateView(body.data!!.last_id)
            }
        })
    }

    override fun getProgressData() {
        super.getProgressData()
        val like = RLike()
        // This is the same object as pMDiscussFocused.pComment, so the changes below land on the
        // focused row.
        val comment = pMDiscussFocused.pComment!!
        like.comment_id = comment.id
        getRequest().commentLike(like).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.msg == null) return
                toast(body.msg!!)
                // The like state is toggled locally, without a re-fetch. With likes "5" and
                // is_like 1 the result is "4" and 0. With likes "5" and any other is_like it is
                // "6" and 1.
                val count =
                        if (comment.is_like == 1) {
                            val likes = (comment.likes!!.toInt() - 1).toString()
                            comment.is_like = 0
                            likes
                        } else {
                            val likes = (comment.likes!!.toInt() + 1).toString()
                            comment.is_like = 1
                            likes
                        }
                pMDiscussFocused.pComment!!.likes = count
                // SPECIFY_1 makes updateView redraw only the focused row instead of the whole
                // list.
                responseType = SPECIFY_1
                updateView()
            }
        })
    }

    override fun syncData(): MutableList<PTypeDiscuss> {
        return adapter.data
    }

    override fun updateView() {
        super.updateView()
        if (responseType == SPECIFY_1) {
            userAction = true
            // Assumes positionFocused is still a valid index from the tap that started the like.
            adapter.data[positionFocused] = pMDiscussFocused
            adapter.notifyItemChanged(positionFocused)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 218 is the request code used to open ReplyActivity. A result of 219 refreshes the
            // list and marks the data as changed.
            218 -> when (resultCode) {
                219 -> {
                    userAction = true
                    listRl.autoRefresh()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Result 217 tells the caller the comments changed. The flag is cleared so the result is
        // set only once.
        if (userAction) {
            userAction = false
            setResult(217)
        }
        super.onBackPressed()
    }

    override fun initListView() {
        // Bundle keys: "type" for the mode, "int" for the count in the title, and "entity" for the
        // required PCourseDetails. The !! throws if "entity" is missing.
        type = bundle.getString("type")
        title = "${bundle.getInt("int")}${getString(R.string.comment_num)}"
        pCourseDetails = bundle.getParcelable<Parcelable>("entity")!! as PCourseDetails
        pMDiscussRelay = PTypeDiscuss(PTypeDiscuss.DISCUSS)
        adapter = DiscussListAdapter(arrayListOf())
        listRv.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.idiscusslistmodel_like_iv -> {
                    // Both row actions need a logged-in user and record the tapped position before
                    // acting.
                    if (!checkGologin()) return@setOnItemChildClickListener
                    positionFocused = position
                    pMDiscussFocused = adapter.data[positionFocused] as PTypeDiscuss
                    getProgressData()
                }
                R.id.idiscusslistmodel_discuss_iv -> {
                    if (!checkGologin()) return@setOnItemChildClickListener
                    positionFocused = position
                    pMDiscussFocused = adapter.data[positionFocused] as PTypeDiscuss
                    // A reply needs the course sku, so the tap is ignored when the sku is empty.
                    if (TextUtils.isEmpty(pCourseDetails?.sku)) return@setOnItemChildClickListener
                    startActivityForResult(ReplyActivity::class.java, 218,
                            "type" to "reply",
                            "string" to pCourseDetails!!.sku!!,
                            "entity" to pMDiscussFocused.pComment!!)
                }
            }
        }
        inflaterView()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.idiscusslistreply_general_relative -> {
                if (!checkGologin()) return
                startActivityForResult(DiscussListActivity::class.java, 216, "type" to pMDiscussRelay.params!!, "entity" to pCourseDetails!!)
            }
            R.id.idiscusslistreply_willjion_tv -> {
                if (!checkGologin()) return
                // Opens ReplyActivity in "discuss" mode with request code 218, so a 219 result
                // refreshes this list.
                if (TextUtils.isEmpty(pCourseDetails?.sku)) return
                startActivityForResult(ReplyActivity::class.java, 218, "string" to pCourseDetails!!.sku!!, "type" to "discuss")
            }
        }
    }

    // Appends the reply bar below the content of the window's root layout
    private fun inflaterView() {
        val inflaterView: View = layoutInflater.inflate(R.layout.i_discusslist_reply, null, true)
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Relies on the decor view's first child being a LinearLayout; the cast throws otherwise.
        val linearLayout: LinearLayout = (window.decorView as ViewGroup).getChildAt(0) as LinearLayout
        linearLayout.addView(inflaterView, layoutParams)
        willjionTv = findViewById(R.id.idiscusslistreply_willjion_tv)
        generalRelative = findViewById(R.id.idiscusslistreply_general_relative)
        countTv = findViewById(R.id.idiscusslistreply_count_tv)
        // INVISIBLE keeps the count's space in the layout while hiding it.
        countTv.visibility = View.INVISIBLE
        willjionTv.setOnClickListener(this)
    }
}
