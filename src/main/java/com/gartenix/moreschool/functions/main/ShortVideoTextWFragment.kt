/*
 * Shows the text panel of a short video course: tutor, title, subtitle, description, the like,
 * comment, favourite and share counters, and a two-column grid of recommended videos. setData
 * stores the course in courseData and calls updateView, which fills every view from it. Clicks on
 * the counters either go to the host through ShortVideoFragmentCallback or send a request and
 * redraw that counter from the response. collectNum holds the favourites count shown on screen:
 * updateView sets it from the course, and the favourite requests raise or lower it.
 */
package com.gartenix.moreschool.functions.main

import android.animation.Animator
import android.animation.AnimatorInflater
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.ShortVideoSubItemAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RKnowledgeLibrarySaveFav
import com.gartenix.moreschool.entities.requests.RShortVideo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PMonter
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.data.DataUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast

import retrofit2.Call

@ContentView(R.layout.v_short_video_text)
class ShortVideoTextWFragment() : IFragment(), View.OnClickListener {

	/**
	 * Set by the one-argument constructor, or from the host activity in onCreate; reading it
	 * before either has run throws.
	 */
	lateinit var callback: ShortVideoFragmentCallback

	/**
	 * Used by getInstance; a system recreation goes through the no-argument constructor instead,
	 * which is why onCreate can still fill callback.
	 */
	constructor(callback: ShortVideoFragmentCallback) : this() {
		this.callback = callback
	}



	/**
	 * Read from the "type" argument in onCreate.
	 */
	var type: String? = null

	var courseData: PCourseDetails? = null

	lateinit var nsv:NestedScrollView

	/**
	 * With null, the avatar and tutor name are hidden and the !! on fabulous throws; updateView's
	 * catch swallows that, so the counters and recommendations keep their earlier values.
	 */
	fun setData(data: PCourseDetails?) {
		this.courseData = data

		updateView()

	}

	override fun updateView() {
		try {

			super.updateView()

            // An update that arrives after the fragment has lost its activity or been detached
            // does nothing.
            activity_ ?: return
            if (isDetached) return

			// Only the first teacher in the list is shown.
			if (courseData?.teacher_list != null && courseData?.teacher_list?.isNotEmpty() == true) {
				val monter: PMonter = courseData?.teacher_list!![0]

				requireView().findViewById<TextView>(R.id.txt_tutor_name).text = monter.name.toString()
				GlideLoadUtil.getInstance().displayCircleImage(activity, monter.head_img,requireView().findViewById<ImageView>(R.id.img_avatar))
			} else {
				requireView().findViewById<ImageView>(R.id.img_avatar).visibility = View.GONE
				requireView().findViewById<TextView>(R.id.txt_tutor_name).visibility = View.GONE
			}
			requireView().findViewById<TextView>(R.id.coursedeatails_name_tv).text = courseData?.name

			requireView().findViewById<TextView>(R.id.coursedeatails_describe_tv).text = courseData?.subtitle



			requireView().findViewById<TextView>(R.id.coursedeatails_detail_tv).text = courseData?.describe


			requireView().findViewById<TextView>(R.id.coursedetails_like_iv).text = DataUtil.formatTenThousandNumber(courseData?.fabulous!!)
			courseData?.apply {
				// An activated like counter marks the course as already liked.
				requireView().findViewById<TextView>(R.id.coursedetails_like_iv).isActivated = this.is_fabulous == 1
			}

			requireView().findViewById<TextView>(R.id.coursedetails_comment_iv).text = DataUtil.formatTenThousandNumber(courseData?.comment)
			// Each redraw resets collectNum to the course's count, dropping any change made by the
			// favourite requests since the last setData.
			collectNum = courseData?.collect!!
			requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).text = DataUtil.formatTenThousandNumber(collectNum)

			requireView().findViewById<TextView>(R.id.coursedetails_share_iv).text = DataUtil.formatTenThousandNumber(courseData?.forward)
			courseData?.apply {
				requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).isActivated = this.is_favority == 1
			}

			// The recommend section appears whenever the list is non-null, even when it is empty;
			// each redraw builds a new layout manager and adapter.
			if (courseData != null && courseData!!.recommend != null) {
				requireView().findViewById<View>(R.id.v_line).visibility = View.VISIBLE
				requireView().findViewById<TextView>(R.id.txt_commend).visibility = View.VISIBLE
				requireView().findViewById<RecyclerView>(R.id.rv_commend).visibility = View.VISIBLE
				val layoutManager = GridLayoutManager(activity, 2)
				requireView().findViewById<RecyclerView>(R.id.rv_commend).layoutManager = layoutManager
				val adapter = ShortVideoSubItemAdapter(R.layout.i_mainpage_short_video_item)
				courseData!!.recommend?.let { adapter.data.addAll(it) }
				requireView().findViewById<RecyclerView>(R.id.rv_commend).adapter = adapter
				// The clicked position indexes courseData's recommend list as it is at click time,
				// and that item's id goes to the host.
				adapter.setOnItemClickListener { _, _, position ->
					callback.onRecommendClick(courseData?.recommend!![position].id)
				}
			}

		} catch (e: Exception) {
            // Any exception stops the redraw at that step, and the later views keep their previous
            // content.
            e.printStackTrace()
		}
	}

	override fun initView(view: View) {

		nsv = requireView().findViewById(R.id.web_nsv)

		// All four counters share this fragment as listener, and onClick tells them apart by view
		// id.
		requireView().findViewById<TextView>(R.id.coursedetails_like_iv).setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.coursedetails_comment_iv).setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.coursedetails_share_iv).setOnClickListener(this)
	}

	override fun create(view: View, savedInstanceState: Bundle?) {
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Throws if the fragment was built without arguments, so instances are expected to come
		// from getInstance.
		type = arguments!!.getString("type")
		// Recreated by the system, the fragment takes its host screen as the callback.
		if (!this::callback.isInitialized) callback = activity as ShortVideoFragmentCallback
	}

	override fun onClick(v: View?) {
		// Share tells the host and records a forward. Favourite picks delete or save from the
		// counter's activated state. Comment only tells the host. Like always sends the same
		// "fabulous" request, and the response sets the new state.
		when (v?.id) {
			R.id.coursedetails_share_iv -> {
				callback.onClickShare()
				handleShortVideo("forward")
			}
			R.id.coursedetails_collect_iv -> {
				if (requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).isActivated) {
					deleteFavorites()
				} else {
					saveFavourite()
				}
			}
			R.id.coursedetails_comment_iv -> {
				callback.onCommentButtonClick()
			}
			R.id.coursedetails_like_iv -> {
				handleShortVideo("fabulous")
			}
		}
	}

	/**
	 * str is both the request type and the branch taken in onSuc. The !! on the id throws before
	 * any request is sent when no course is set, and a null request sends nothing.
	 */
	private fun handleShortVideo(str: String) {
		val shortVideo = RShortVideo().apply {
			type = str
		}
		val call = request?.handleShortVideo(courseData?.id!!, shortVideo)
		call?.enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
			override fun onSuc(body: DataEntity<PCourseDetails>) {
				// A response without data leaves the counters unchanged.
				if (body.data == null) return
				when (str) {
					"fabulous" -> {
						body.data?.apply {
							requireView().findViewById<TextView>(R.id.coursedetails_like_iv).isActivated = this.is_fabulous == 1
							if (requireView().findViewById<TextView>(R.id.coursedetails_like_iv).isActivated) {
								// The animation plays only when the response reports the course as
								// liked.
								val aniAnimator: Animator = AnimatorInflater.loadAnimator(activity_, R.animator.short_video_action).apply {
									setTarget(requireView().findViewById<TextView>(R.id.coursedetails_like_iv))
								}
								aniAnimator.start()
							}
						}


						requireView().findViewById<TextView>(R.id.coursedetails_like_iv).text = DataUtil.formatTenThousandNumber(body.data?.fabulous)
						Toast.show(body.msg!!)
					}
					"forward" -> {
						requireView().findViewById<TextView>(R.id.coursedetails_share_iv).text = DataUtil.formatTenThousandNumber(body.data?.forward)
					}
				}
			}

			// Failures fall through to the base callback and change no views.
			override fun onFail(body: DataEntity<PCourseDetails>) {
				super.onFail(body)

			}

			override fun onFailure(call: Call<DataEntity<PCourseDetails>>, t: Throwable) {
				super.onFailure(call, t)

			}
		})
	}


	/**
	 * Example: a course with collect 12 shows 12; a successful save shows 13, and a later
	 * successful delete shows 12 again.
	 */
	private var collectNum = 0
	/**
	 * Does nothing when no course is set. The counter changes only after the server returns
	 * non-null data, so a failed save leaves it as it was.
	 */
	private fun saveFavourite() {
		courseData?.let { course ->
			val repositoryId = course.id
			val data = RKnowledgeLibrarySaveFav().apply {
				this.repository_id = repositoryId
			}
			getRequest()!!.svlSaveFavorites(data).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
				override fun onSuc(body: DataEntity<PEntity>) {
					try {
						if (body.data == null) return
						requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).isActivated = true
						collectNum++
						val aniAnimator: Animator = AnimatorInflater.loadAnimator(activity_, R.animator.short_video_action).apply {
							setTarget(requireView().findViewById<TextView>(R.id.coursedetails_collect_iv))
						}
						aniAnimator.start()
						requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).text = DataUtil.formatTenThousandNumber(collectNum)
						Toast.show(body.msg!!)
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			})
		}
	}

	/**
	 * Mirrors saveFavourite: it removes the favourite by course id, clears the activated state and
	 * lowers the count, with no animation.
	 */
	private fun deleteFavorites() {
		courseData?.let { course ->
			val repositoryId = course.id

			getRequest()!!.deleteSvlFavorites(repositoryId).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
				override fun onSuc(body: DataEntity<PEntity>) {
					try {
						if (body.data == null) return
						requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).isActivated = false
						collectNum--
						requireView().findViewById<TextView>(R.id.coursedetails_collect_iv).text = DataUtil.formatTenThousandNumber(collectNum)
						Toast.show(body.msg!!)
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
			})
		}
	}

	/**
	 * Actions the fragment passes to its host: share, opening comments, and opening a recommended
	 * video by id.
	 */
	interface ShortVideoFragmentCallback{
		fun onClickShare()
		fun onCommentButtonClick()

		fun onRecommendClick(shortVideoId: Int)
	}
	companion object {
		/**
		 * @param type  视频类型
		 */
		fun getInstance(type: String, callback: ShortVideoFragmentCallback): IFragment {
			// Only type goes into the arguments; the callback is not kept there, so a recreated
			// fragment takes its callback from the activity in onCreate.
			val args = Bundle()
			args.putString("type", type)
			val shortVideoTextFragment = ShortVideoTextWFragment(callback)
			shortVideoTextFragment.arguments = args
			return shortVideoTextFragment
		}
	}

}
