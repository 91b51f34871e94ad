/*
 * Binds a mentor detail screen as a multi-type list: a header row with photo, name, title and
 * signature, a row rendering the mentor's description as rich text in a WebView, and a row hosting
 * a nested course list. The teacher and the course list live in fields filled by setMentorDetails
 * and setCourMainList, and those calls must come before the matching rows bind. Clicks in the
 * nested course list reach the OnItemTypeClickListener together with the LIST view type.
 */
package com.gartenix.moreschool.adapters

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.BMAdapter
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PTeacherMain
import com.gartenix.moreschool.entities.response.PTypeMentor
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MentorDetailsAdapter(list: MutableList<PTypeMentor>) : BMAdapter<PTypeMentor, BaseViewHolder>(list) {

    /**
     * Shared by the HONOR and SYNOPSIS rows; while it is null those rows bind nothing.
     */
    var pTeacher: PTeacherMain? = null

    /**
     * Read only when the LIST row first binds, so it must be set before that row becomes visible.
     */
    var pCourMainList: List<PCourseMain>? = null

    // The course list is bound only once
    var courselist: Boolean = false

    /**
     * Stays null until setOnItemTypeClickListener is called; nested clicks are then dropped.
     */
    private var onItemTypeClickListener: OnItemTypeClickListener? = null

    /**
     * Maps each PTypeMentor view type to its row layout; the LIST row reuses a bare RecyclerView
     * layout.
     */
    init {
        addItemType(PTypeMentor.HONOR, R.layout.i_mentordetails_honor)
        addItemType(PTypeMentor.SYNOPSIS, R.layout.i_mentordetails_synopsis)
        addItemType(PTypeMentor.LIST, R.layout.v_rv)
    }

    fun setMentorDetails(pTeacher: PTeacherMain) {
        this.pTeacher = pTeacher
    }

    fun setCourMainList(pCourMainList: List<PCourseMain>) {
        this.pCourMainList = pCourMainList
    }

    /**
     * Dispatches on the holder's view type, so item itself is never read and every row draws from
     * the adapter's fields.
     */
    override fun convert(helper: BaseViewHolder?, item: PTypeMentor?) {
        when (helper!!.itemViewType) {
            PTypeMentor.HONOR -> {
                pTeacher?.also {
                    GlideLoadUtil.getInstance().displayCenterCornerImage(mContext, it.head_img, helper.getView<ImageView>(R.id.imentordetails_thumb_iv))
                    helper.setText(R.id.imentordetails_name_tv, it.name)
                    helper.setText(R.id.imentordetails_honor_tv, it.title)
                    helper.setText(R.id.imentordetails_signature_tv, it.signature)
                }
            }
            PTypeMentor.SYNOPSIS -> {
                pTeacher?.also {
                    // mContext must be both an IActivity and an Activity, or this cast throws.
                    Correspond.loadMarginRichText((mContext as IActivity) as Activity, helper.getView<WebView>(R.id.imentordetails_synopsis_wv), it.description)
                }
            }

            PTypeMentor.LIST -> {
                if (!courselist) {
                    val rv = helper.getView<RecyclerView>(R.id.rv)
                    val mAdapter = CourseSubClass2ListAdapter(R.layout.i_course_subclass2_list, 7)
                    val manager = LinearLayoutManager(mContext)
                    rv.layoutManager = manager
                    // Throws if setCourMainList has not been called by the time this row binds.
                    mAdapter.data.addAll(pCourMainList!!)
                    rv.adapter = mAdapter

                    mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                            onItemClickListener!!.onItemClick(adapter, view, i)
                        }
                    })
                    // Passes on the row's view type (always LIST here) so the listener can tell
                    // nested course clicks apart.
                    mAdapter.setOnItemClickListener { adapter, view, i ->
                        if (onItemTypeClickListener != null) {
                            onItemTypeClickListener!!.onItemClick(helper.itemViewType, adapter, view, i)
                        }
                    }
                    // Once set, a later rebind of this row keeps the first adapter, so course data
                    // supplied afterwards is not shown.
                    courselist = true
                }
            }
        }
    }

    fun setOnItemTypeClickListener(onItemTypeClickListener: OnItemTypeClickListener) {
        this.onItemTypeClickListener = onItemTypeClickListener
    }
}
