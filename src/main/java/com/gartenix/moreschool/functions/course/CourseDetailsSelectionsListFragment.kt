/*
 * Shows a course's videos in a list and handles taps on them. Depending on a flag, a tap either
 * opens the learning screen or switches the video in the host learning screen. getInstance stores
 * the type and that flag in the arguments, and onCreate reads them back. initListView then uses
 * the flag to build the adapter, so it must run before setData, which fills the lateinit adapter.
 * The click listener indexes the stored courseDetails by adapter position, so the adapter rows
 * must match live_vod_list order.
 */
package com.gartenix.moreschool.functions.course

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseSelectionsListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PVideo
import com.gartenix.moreschool.utils.ui.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

@ContentView(R.layout.v_list)
class CourseDetailsSelectionsListFragment : IListIDFragment() {

    private var type: String? = null
    /**
     * Read from the "is_purchased" argument. When true, the list is horizontal and taps switch the
     * playing video in place instead of opening a new screen.
     */
    private var isCourseLearnActivity = false

    override fun syncData(): List<PVideo> {
        return adapter.data
    }

    companion object {
        fun getInstance(type: String, isLearnActivity: Boolean): IFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            // The learn-mode flag travels under the key "is_purchased". onCreate reads the same
            // key, so both must stay in sync.
            bundle.putBoolean("is_purchased", isLearnActivity)
            val instance = CourseDetailsSelectionsListFragment()
            instance.arguments = bundle
            return instance
        }
    }

    private lateinit var adapter: CourseSelectionsListAdapter
    private var courseDetails: PCourseDetails? = null

    fun setData(data: PCourseDetails) {
        try {
            this.courseDetails = data

            // Clearing first makes each call replace the list instead of appending to it.
            if (adapter.getData().isNotEmpty()) adapter.getData().clear()

            if (this.courseDetails!!.live_vod_list != null) {
                // Only the video whose id equals current_video's id is marked focused. Every other
                // video is unmarked.
                for (video in this.courseDetails!!.live_vod_list!!) {
                    video.isFocuse = video.id == this.courseDetails!!.current_video?.id
                }
            }

            // Numbering starts at 1, so the third video gets index 3. If live_vod_list is null,
            // the !! throws, and the catch below leaves the adapter empty.
            for ((index, video) in data.live_vod_list!!.withIndex()) {
                video.index = index + 1
            }

            adapter.getData().addAll(data.live_vod_list!!)

            // This shows the list view and redraws every row.
            updateView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun moveItemIndex(position: Int) {
        // The position is an adapter position. Nothing happens while listRv is null.
        listRv?.scrollToPosition(position)
    }

    override fun updateView() {
        super.updateView()
        showListView()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getString("type")
        isCourseLearnActivity = arguments!!.getBoolean("is_purchased")
    }

    override fun initListView() {
        listRv?.setBackgroundColor(resources.getColor(R.color.white))
        // Refresh and load-more are off because rows arrive only through setData.
        listRl?.setEnableRefresh(false)
        listRl?.setEnableLoadMore(false)
        // Learn mode uses a horizontal strip and the purchased item layout. Otherwise only the
        // item layout changes.
        if (isCourseLearnActivity) {
            listRv?.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter =
                CourseSelectionsListAdapter(R.layout.i_coursedetails_selections_purchased, isCourseLearnActivity)
        } else {
            adapter =
                CourseSelectionsListAdapter(R.layout.i_coursedetails_selections, isCourseLearnActivity)
        }

        listRv?.setAdapter(adapter)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // A locked video stops here with a purchase prompt, in either mode.
                if (courseDetails!!.live_vod_list!![position].is_lock == PVideo.ISLOCK) {
                    toast(getString(R.string.purchase_prompt))
                    return
                }
                if (!isCourseLearnActivity) {
                    val video = courseDetails!!.live_vod_list!![position]
                    // Types 1 and 2 open the same learning screen with the course sku and the
                    // video id. Any other type does nothing.
                    when (video.resource_type) {
                    //1是点播 2是直播
                        1 -> {
                            CourseLearnActivity.startCourseLearnActivity(
                                activity_2!!,
                                courseDetails!!.sku!!,
                                video.id
                            )
                        }
                        2 -> {
                            CourseLearnActivity.startCourseLearnActivity(
                                activity_2!!,
                                courseDetails!!.sku!!,
                                video.id
                            )
                        }
                    }
                } else {
                    // Tapping the video that is already current is ignored.
                    if (courseDetails!!.current_video!!.id
                        == courseDetails!!.live_vod_list!![position].id
                    ) {
                        return
                    }

                    if (courseDetails!!.live_vod_list!![position].is_lock == PVideo.ISLOCK) {
                        toast(getString(R.string.the_selection_will) + courseDetails!!.live_vod_list!![position].unlock_date + getString(R.string.open_lock))
                        return
                    }

                    val video = courseDetails?.live_vod_list!![position]
                    // For a live video, status 0 shows its start time trimmed from yyyy-MM-dd
                    // HH:mm:ss to MM-dd HH:mm:ss. Status 2 shows an ended message. Any other
                    // status lets it play.
                    if (video.resource_type == 2) {
                        if (video.live_status == 0) {
                            toast(
                                getString(
                                    R.string.course_live_no_start,
                                    DateUtil.formatStr(
                                        video.start_time,
                                        "yyyy-MM-dd HH:mm:ss",
                                        "MM-dd HH:mm:ss"
                                    )
                                )
                            )
                            return
                        } else if (video.live_status == 2) {
                            toast(getString(R.string.course_live_ending))
                            return
                        }
                    }

                    // Resetting playback_time starts the picked video from zero. Making it
                    // current_video lets the next tap's same-video check compare against it.
                    video.playback_time = 0
                    courseDetails?.current_video = video

                    // The id, request type and UI type are set on the host activity before its
                    // updateView is called.
                    if (activity_2 is CourseLearnActivity) {
                        (activity_2 as CourseLearnActivity).varId = courseDetails!!.live_vod_list!![position].id
                        (activity_2 as CourseLearnActivity).requestType = NORMAL
                        (activity_2 as CourseLearnActivity).uiType = SPECIFY_1
                        (activity_2 as CourseLearnActivity).updateView()
                    }
                }
            }
        })
    }

    /**
     * Left empty because this fragment gets its data only through setData.
     */
    override fun requestData() {
    }

}
