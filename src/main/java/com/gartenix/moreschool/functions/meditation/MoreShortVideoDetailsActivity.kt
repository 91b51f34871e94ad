/*
 * Shows the short-video list for one sku under a collapsing app bar that holds a banner, a title
 * and share and back icons. initListView reads the bundle, configures and binds the adapter, wires
 * the click handlers, requests storage permissions and starts a once-a-second timer. requestData
 * fetches the list, and its callback fills the header, share dialog and adapter data before
 * calling updateView. onHeaderFinish then scrolls to and enables the item named by the bundle's
 * target index. The timer reads the enabled item's playback progress and posts a watch record, and
 * the lifecycle callbacks switch the adapter's visibility and stop the timer.
 */
package com.gartenix.moreschool.functions.meditation

import android.Manifest
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.TalkShowDetailListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.ICustomRecyclerListActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RCourseMain
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseMain
import com.gartenix.moreschool.entities.response.PTalkShowHead
import com.gartenix.moreschool.entities.response.PTalkShowSub
import com.gartenix.moreschool.interfaces.AppBarStateChangeListener
import com.gartenix.moreschool.interfaces.OnItemTypeClickListener
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.ui.TalkShowDetailView
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.KnowledgeLibraryHorizonSlideRecycleView
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import java.util.Timer
import java.util.TimerTask

@ContentView(R.layout.activity_talk_show_list)
class MoreShortVideoDetailsActivity : ICustomRecyclerListActivity(), View.OnClickListener,
    OnItemTypeClickListener, TalkShowDetailListAdapter.RecyclerViewSlideClickCallBack {
    var showsub: PTalkShowSub? = null
    /**
     * Both storage permissions are requested together under request code 100, which is the same
     * code the annotated result handlers below listen for.
     */
    private val BASIC_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * The adapter is created once; its data list is the list syncData hands to the base class and
     * the one the list request appends to.
     */
    private var talkShowLibraryListAdapter: TalkShowDetailListAdapter =
        TalkShowDetailListAdapter(R.layout.talk_show_detail_list)
    private lateinit var shareDialog: ShareDialog
    /**
     * Read from the bundle; requestData fetches only when it equals TYPE_TALK_SHOW, so any other
     * value leaves the list empty.
     */
    private var type: Int = 0
    /**
     * Index from the bundle of the item to open first. After onHeaderFinish has jumped to it, it
     * is set to -1, so later header finishes enable item 0 instead.
     */
    private var targetPosition: Int? = null
    /**
     * Read from the bundle under "string1". It is sent with the list request, stamped onto every
     * returned item and included in each watch record.
     */
    private var sku =""
    /**
     * Stays null until the first response with a non-empty list arrives; showShareDialog refuses
     * to open while it is null.
     */
    private var pTalkShowHead: PTalkShowHead? = null
    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    private fun initAppbar() {
        findViewById<AppBarLayout>(R.id.coursedeatails_appbar).addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
            // Both settled states re-apply the scroll flags. Fully expanded hides the compact
            // toolbar and uses the light status bar; fully collapsed shows the toolbar and
            // switches to the dark status bar; any in-between offset keeps the toolbar hidden.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    forbidAppBarScroll(true)
                    var toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
                    toolbar.visibility = View.GONE
                    StatusBarUtil.transparencyLightMode(this@MoreShortVideoDetailsActivity)
                } else if (state == State.COLLAPSED) {
                    forbidAppBarScroll(true)
                    var toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
                    toolbar.visibility = View.VISIBLE
                    StatusBarUtil.transparencyDarMode(this@MoreShortVideoDetailsActivity, false)
                } else {
                    var toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
                    toolbar.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Works on the app bar's first child, the collapsing layout. Passing true sets scroll,
     * exit-until-collapsed and snap, so the bar scrolls away down to its minimum height and
     * settles fully open or closed. The params are then reassigned so the view applies the new
     * flags.
     */
    private fun forbidAppBarScroll(canScroll: Boolean) {
        val childAt = findViewById<AppBarLayout>(R.id.coursedeatails_appbar).getChildAt(0)
        val layoutParams: AppBarLayout.LayoutParams = childAt.layoutParams as AppBarLayout.LayoutParams
        when (canScroll) {
            true -> {
                layoutParams.scrollFlags =
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                childAt.layoutParams = layoutParams
            }
            false -> {
                layoutParams.scrollFlags = 0
            }
        }
    }


    override fun initListView() {
        // Keeps the display awake for as long as this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initAppbar()

        setToolbarPadding()

        requestBasicPermission()

        title_2?.setTextColor(Color.WHITE)
        // The bundle is read only after the app bar and permission setup, and the adapter fields
        // are set before bindToRecyclerView.
        type = bundle.getInt("type")
        sku = bundle.getString("string1")
        // Bundle.getInt returns 0 when the key is absent, so targetPosition is non-null from here
        // on and requestData's null check passes.
        targetPosition = bundle.getInt("extra_target_id")
        // Only one page of up to 20 items is requested, so paging is turned off.
        setLoadMoreEnable(false)
        talkShowLibraryListAdapter.type = type
        talkShowLibraryListAdapter.recyclerViewSlideClickCallBack = this
        talkShowLibraryListAdapter.setOnItemTypeClickListener(this)
        talkShowLibraryListAdapter.bindToRecyclerView(listRv)
        (listRv as KnowledgeLibraryHorizonSlideRecycleView).setSnapEnabled(true);
        // Adds a gap below each item and paints it in the window background colour.
        listRv.addItemDecoration(SimpleDividerDecoration(this))
        shareDialog = ShareDialog(this)
        findViewById<ImageView>(R.id.talkshow_toolbarback_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.talkshow_share_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.coursedeatails_share_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.coursedeatails_back_iv).setOnClickListener(this)
        // Started last, because the timer task reads listRv and the adapter, and both are set up
        // above.
        startTimer()
    }

    /**
     * Finds the height of the platform status bar. If the "status_bar_height" resource is missing
     * (id 0) or resolves to 0, the app's own dimen is used instead. The two overlay icons and the
     * toolbar are each pushed down by that height.
     */
    private fun setToolbarPadding() {
        // 获取系统状态栏高度资源id
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight =
            0
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
         if (statusBarHeight <= 0) {
                statusBarHeight = resources.getDimensionPixelOffset(R.dimen.status_bar_height_local)
            }

        (findViewById<ImageView>(R.id.coursedeatails_share_iv).getLayoutParams() as ConstraintLayout.LayoutParams).topMargin = statusBarHeight
        (findViewById<ImageView>(R.id.coursedeatails_back_iv).getLayoutParams() as ConstraintLayout.LayoutParams).topMargin = statusBarHeight
        var toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
        (toolbar.getLayoutParams() as CollapsingToolbarLayout.LayoutParams).topMargin = statusBarHeight
        var ctbl: CollapsingToolbarLayout = findViewById(R.id.coursedeatails_ctbl)
        // Grows the collapsed height by the status-bar height so the toolbar still shows in full
        // beneath it. For example, a 168 px minimum with a 72 px status bar becomes 240 px.
        ctbl.minimumHeight = ctbl.minimumHeight + statusBarHeight
    }

    override fun setOnHelperClick() {
        super.setOnHelperClick()
    }

    /**
     * Returns the adapter's live list rather than a copy, so the base class sees the same items
     * the request callback appends.
     */
    override fun syncData(): MutableList<*>? {
        return talkShowLibraryListAdapter.data
    }

    override fun requestData() {
        targetPosition?.let {
            if (type == TYPE_TALK_SHOW) {
                getTalkShowDetails()
            }
        }
    }

    override fun updateView(lastItemId: Int) {
        super.updateView(lastItemId)
        talkShowLibraryListAdapter.notifyDataSetChanged()
    }

    /**
     * content加载完毕
     */
    override fun updateView() {
        super.updateView()
        // Reports the end of loading to the base class with the current refreshSign, which the
        // request callback has already incremented.
        loadFinish(refreshSign)
        talkShowLibraryListAdapter.notifyDataSetChanged()
    }

    /**
     * header加载完毕
     */
    override fun onHeaderFinish() {
        // Runs 500 ms later on the looper of the calling thread. For example, with target 5 the
        // app bar collapses, the list jumps with scrollToPosition(5), item 5 becomes enabled and
        // targetPosition becomes -1. With target 0 the bar stays expanded and the adapter's
        // moveToPosition is used with offset 0.
        Handler().postDelayed(Runnable {
            targetPosition?.let {
                if (it == -1) {
                    talkShowLibraryListAdapter.currentEnabledItemIndex = 0
                    talkShowLibraryListAdapter.notifyDataSetChanged()

                } else {
                    talkShowLibraryListAdapter.currentEnabledItemIndex = it


                    // Any target past the first item collapses the banner so the item is not
                    // hidden behind it.
                    if (it >= 1) {
                        findViewById<AppBarLayout>(R.id.coursedeatails_appbar).setExpanded(false)
                    }
                    if (it < 3) {
                        talkShowLibraryListAdapter.moveToPosition(
                            listRv,
                            it,
                            0
                        )
                    } else {
                        this.listRv.scrollToPosition(it)
                    }
                    talkShowLibraryListAdapter.updateItem(it)
                    // Set only after the programmatic jump to the target.
                    talkShowLibraryListAdapter.clickHandle = true
                    targetPosition = -1
                }
            }
        }, 500)
    }

    override fun onResume() {
        // Visibility is set before super.onResume, and updateEnableView lets the adapter act on
        // the enabled item's view for the new state; onPause does the same with false.
        talkShowLibraryListAdapter.isVisible = true
        talkShowLibraryListAdapter.updateEnableView()
       super.onResume()
    }

    override fun onPause() {
        talkShowLibraryListAdapter.isVisible = false
        talkShowLibraryListAdapter.updateEnableView()
        super.onPause()
    }

    override fun onDestroy() {
        // The timer is stopped first so its task no longer reads item views that are about to be
        // destroyed.
        endTimer()
        var size = talkShowLibraryListAdapter.itemCount
        for (i in 0..(size)) {
            // getChildAt returns null for an index past the attached children, and ?.let skips
            // those. Each attached child is cast to TalkShowDetailView and gets its own onDestroy.
            listRv.getChildAt(i)?.let {
                (it as TalkShowDetailView).onDestroy()

            }
        }
        super.onDestroy()
    }


    override fun onItemClick(type: Int, adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * Empty, because paging is disabled in initListView.
     */
    override fun needLoadMore() {
    }

    /**
     * getTalkShowDetails
     */
    private fun getTalkShowDetails() {
        // A refreshSign of 0 marks the first load: the counter becomes 1 and any old items are
        // cleared before the request.
        if (refreshSign == 0) {
            refreshSign++
            //初始化数据
            talkShowLibraryListAdapter.data.clear()
        }
        // Requests page 1 with 20 items for this sku.
        request.getShortVide(sku,1,20).enqueue(object :
            ResponseCallback<ListEntity<PTalkShowSub>>() {
            override fun onSuc(pEntityListEntity: ListEntity<PTalkShowSub>) {
                // An empty list ends the callback here, so the header, share dialog, refreshSign
                // and uiType all stay as they were and updateView is not called. A null data block
                // also skips every step below.
                if (pEntityListEntity?.data!=null && pEntityListEntity.data!!.list!=null &&  pEntityListEntity.data!!.list!!.size==0){
                    return
                }
                pEntityListEntity?.data?.list?.let{
                    it.forEach {
                        // Each item carries the screen's sku.
                        it.sku =sku
                    }
                }


                pEntityListEntity?.data?.let {
                    // A non-null header is what lets showShareDialog open.
                    pTalkShowHead = PTalkShowHead()
                    pTalkShowHead?.banner_url = it.banner_url
                    pTalkShowHead?.title = it.title
                    pTalkShowHead?.head_portrait = it.head_portrait
                    shareDialog.setShareTitle(it.share_title)
                    shareDialog.setShareImageUrl(it.share_img)
                    shareDialog.setShareContent(it.share_desc)
                    shareDialog.setShareUrl(it.share_link)
                    // Type 4 with an empty value is what showShareDialog later passes to
                    // ShareDialog.shareStatistics.
                    shareDialog.goods_type = 4
                    shareDialog.goods_value = ""
                    shareDialog.hideImgPoster()

                    GlideLoadUtil.getInstance().displayCenterImage(
                        this@MoreShortVideoDetailsActivity,
                        pEntityListEntity?.data?.banner_url,
                        findViewById<ImageView>(R.id.coursedeatails_thumb_iv)
                    )
                    val talkShows = findViewById<TextView>(R.id.txt_talkshow)
                    // The title is written only if the layout contains that TextView.
                    if (talkShows != null) {
                        talkShows!!.text = pEntityListEntity?.data?.title
                    }
                    if (pEntityListEntity?.data != null) {
                        if (pEntityListEntity.data!!.list != null) {
                            if (pEntityListEntity.data!!.list!!.size > 0) {
                                talkShowLibraryListAdapter.data!!.addAll(
                                    pEntityListEntity.data!!.list!!
                                )
                            }
                        }
                    }
                    // Incremented after a successful load, so loadFinish inside updateView
                    // receives the new value.
                    refreshSign++
                    uiType = NORMAL
                    updateView()
                }

            }

        })
    }

    private fun getSpecifyThemeDetails() {
        if (refreshSign == 0) {
            refreshSign++
            //初始化数据
            talkShowLibraryListAdapter.data.clear()
        }

        request.getTeacherSpecialResources(refreshSign, 15, type, 0)
            .enqueue(object :
                ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(pEntityListEntity: ListEntity<PCourseMain>) {

                    if (pEntityListEntity?.data != null) {
                        if (pEntityListEntity?.data!!.list != null) {
                            if (pEntityListEntity?.data!!.list!!.size == 0) {
                                return
                            }
                        }
                    }

                    pEntityListEntity?.data?.let {
                        pTalkShowHead = PTalkShowHead()
                        pTalkShowHead?.banner_url = it.banner_url
                        pTalkShowHead?.title = it.title
                        pTalkShowHead?.head_portrait = it.head_portrait
                        shareDialog.setShareTitle(it.share_title)
                        shareDialog.setShareImageUrl(it.share_img)
                        shareDialog.setShareContent(it.share_desc)
                        shareDialog.setShareUrl(it.share_link)
                        shareDialog.goods_type = 4
                        shareDialog.goods_value = ""
                        shareDialog.hideImgPoster()
                        pEntityListEntity?.data?.let {
                            it.banner_url?.let {
                                GlideLoadUtil.getInstance().displayCenterImage(
                                    this@MoreShortVideoDetailsActivity,
                                    it,
                                    findViewById<ImageView>(R.id.coursedeatails_thumb_iv)
                                )
                            }
                        }

                        val talkShows = findViewById<TextView>(R.id.txt_talkshow)
                        if (talkShows != null) {
                            talkShows!!.text = pEntityListEntity?.data?.title
                        }
                        talkShowLibraryListAdapter.data!!.addAll(
                            pEntityListEntity.data!!.short_video_list!!
                        )
                        refreshSign++
                        uiType = NORMAL
                        updateView()
                    }

                }

            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The overlay icon and the toolbar icon do the same thing, so the user can go back or
            // share whether the bar is expanded or collapsed.
            R.id.talkshow_toolbarback_iv, R.id.coursedeatails_back_iv -> {
                onBackPressed()
            }
            R.id.talkshow_share_iv, R.id.coursedeatails_share_iv -> {
                // Sharing requires login; when checkGologin returns false, nothing more happens
                // here.
                if (!checkGologin()) return
                showShareDialog()
            }

        }
    }


    private fun showShareDialog() {
        // Shows an error toast until a list response has filled the header.
        if (pTalkShowHead == null) {
            toast(R.string.error_load)
            return
        }
        shareDialog.show()
        // Logs one share event using the dialog's goods type and value set in the list callback.
        ShareDialog.shareStatistics(
            request,
            shareDialog.goods_value,
            shareDialog.goods_type,
            1
        )
    }

    private fun requestBasicPermission() {
        // Logs the current permission state, then asks for both permissions under code 100.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this).setRequestCode(100).permissions(*BASIC_PERMISSIONS).request()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes the system result to MPermission, which dispatches it to the methods annotated
        // with code 100 below.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Denied and never-ask-again both end here. The toast is wrapped in try so a failure does not
     * skip the log call after it.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        try {
            toast(R.string.permission_failed)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Both are created by startTimer; a non-null pair means the timer has already been started.
     */
    var timer: Timer? = null
    var task: TimerTask? = null

    /**
     * Returns early if a timer and task already exist. Otherwise it schedules the task right away
     * and then every 1000 ms on the Timer's background thread.
     */
    private fun startTimer() {
        if (timer != null && task != null) {
            return
        }
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                try {
                    // The holder is null while the enabled item is not laid out, and then nothing
                    // is sent.
                    if (listRv.findViewHolderForLayoutPosition(talkShowLibraryListAdapter.currentEnabledItemIndex) != null) {
                        var itemView =
                            listRv.findViewHolderForLayoutPosition(talkShowLibraryListAdapter.currentEnabledItemIndex)?.itemView as TalkShowDetailView
                        // Sends a record at every nonzero multiple of 60 in the progress value
                        // (60, 120, and so on); a progress of 0 is skipped.
                        if (itemView.currentVideoProgress % 60 == 0 && itemView.currentVideoProgress != 0) {
                            submitRecord(itemView.currentVideoProgress, itemView.pTalkShow!!.id)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        timer?.schedule(task, 0, 1000)
    }

    private fun endTimer() {
        // The fields keep their values after cancelling, so a later startTimer call returns
        // without scheduling again.
        timer?.cancel()
        task?.cancel()
    }

    /**
     * Builds a watch record from the screen's sku, the progress value and the video id, then posts
     * it; the response is ignored.
     */
    private fun submitRecord(momentProgress: Int, vodId: Int) {
        val rCourseMainBody = RCourseMain()
        rCourseMainBody.sku = sku
        rCourseMainBody.playback_time = momentProgress
        rCourseMainBody.vod_id = vodId
        request.saveWatchRecord(rCourseMainBody).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(pEntityListEntity: DataEntity<PEntity>) {
            }
        })
    }

    companion object {
        /**
         * The bundle "type" value that makes requestData load the list.
         */
        val TYPE_TALK_SHOW = 1
    }

    /**
     * Description : RecyclerView分割线
     */
    class SimpleDividerDecoration(context: Context) :
        RecyclerView.ItemDecoration() {
        /**
         * The paint is set to the window background colour and the height to the space_12 dimen,
         * both read once when the decoration is built.
         */
        private val dividerPaint: Paint
        private val dividerHeight: Int

        init {
            dividerPaint = Paint()
            dividerPaint.color =
                context.resources.getColor(R.color.windowBackground)
            dividerHeight = context.resources.getDimensionPixelSize(R.dimen.space_12)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Reserves dividerHeight pixels under every item, the last one included.
            outRect.bottom = dividerHeight
        }

        /**
         * Paints the reserved gap under each attached child except the last attached one, across
         * the list's padded width. For example, four attached children get three rectangles.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val childCount = parent.childCount
            val dividerLeft = parent.paddingLeft
            val dividerRight = parent.width - parent.paddingRight
            for (i in 0 until childCount - 1) {
                val childView = parent.getChildAt(i)
                val dividerTop = childView.bottom
                val dividerBottom = dividerTop + dividerHeight
                c.drawRect(
                    dividerLeft.toFloat(),
                    dividerTop.toFloat(),
                    dividerRight.toFloat(),
                    dividerBottom.toFloat(),
                    dividerPaint
                )
            }
        }
    }
}
