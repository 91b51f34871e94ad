/*
 * Shows a talk show or other themed special as a list under a collapsing app bar that has a
 * banner, a title, back buttons and share buttons. initListView reads the "type", "int1" and
 * "extra_target_id" extras, wires the adapter, divider and click listeners, and asks for storage
 * permissions. requestData, which needLoadMore also calls, chooses one of two paged requests by
 * type. Each successful response fills the header and the share dialog, appends items, and
 * refreshes the list through updateView. onHeaderFinish later scrolls to the requested entry and
 * activates it, and onResume and onPause tell the adapter whether the screen is showing.
 */
package com.gartenix.moreschool.functions.course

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

/**
 * 视频页面公用
 * 1: Talk show
 * */
@ContentView(R.layout.activity_talk_show_list)
class TalkShowDetailsActivity : ICustomRecyclerListActivity(), View.OnClickListener,
    OnItemTypeClickListener, TalkShowDetailListAdapter.RecyclerViewSlideClickCallBack {

    //头部数据，加载成功后才可分享
    private var pTalkShowHead: PTalkShowHead? = null
    /**
     * Built in the init block below, so it exists before any lifecycle callback. It holds the list
     * that syncData hands to the base class.
     */
    private var talkShowLibraryListAdapter: TalkShowDetailListAdapter
    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    /**
     * Expanded state hides the toolbar and sets a light status bar. Collapsed state shows the
     * toolbar and sets a dark status bar. Any state in between only hides the toolbar. Both end
     * states reapply the scroll flags through forbidAppBarScroll(true).
     */
    private fun initAppbar() {
        findViewById<AppBarLayout>(R.id.coursedeatails_appbar)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                    if (state === State.EXPANDED) {
                        forbidAppBarScroll(true)
                        val toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
                        toolbar.visibility = View.GONE
                        StatusBarUtil.transparencyLightMode(this@TalkShowDetailsActivity)
                    } else if (state === State.COLLAPSED) {
                        //折叠状态
                        forbidAppBarScroll(true)
                        val toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
                        toolbar.visibility = View.VISIBLE
                        StatusBarUtil.transparencyDarMode(
                            this@TalkShowDetailsActivity,
                            false
                        )
                    } else {
                        val toolbar: Toolbar = findViewById(R.id.coursedetails_toolbar)
                        toolbar.visibility = View.GONE
                        //中间状态
                    }
                }
            })
    }

    /**
     * 设置 AppBarLayout 首个子 View 的滚动标识
     */
    private fun forbidAppBarScroll(forbid: Boolean) {
        // With true, it sets scroll, exit-until-collapsed and snap on the first child and writes
        // the params back so the layout picks them up. With false, it only zeroes the flags on the
        // existing params object.
        val appBarLayout: AppBarLayout = findViewById(R.id.coursedeatails_appbar)
        val childAt: View = appBarLayout.getChildAt(0)
        val `object`: AppBarLayout.LayoutParams =
            childAt.layoutParams as AppBarLayout.LayoutParams
        if (!forbid) {//允许滚动
            `object`.scrollFlags = 0
        } else {
            // With these flags the child scrolls away with the list, stops at the collapsed
            // minimum height that setToolbarPadding raised, and snaps to whichever end is nearer.
            `object`.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            childAt.layoutParams = `object`
        }
    }

    override fun initListView() {
        // The window flag keeps the display on only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //保持屏幕打开
        initAppbar()
        setToolbarPadding()
        requestBasicPermission()
        // title_2 may be null, so the colour is set only when it exists.
        if (title_2 != null) {
            title_2!!.setTextColor(Color.WHITE)
        }
        // Bundle.getInt returns 0 for a missing key. targetPosition is therefore non-null after
        // this line, and a missing target means entry 0.
        type = bundle.getInt("type")
        special_id = bundle.getInt("int1")
        targetPosition = bundle.getInt("extra_target_id")
        talkShowLibraryListAdapter.type = type
        talkShowLibraryListAdapter.special_id = special_id
        talkShowLibraryListAdapter.recyclerViewSlideClickCallBack = this
        talkShowLibraryListAdapter.onItemTypeClickListener = this
        // The adapter is bound before the snap and divider setup so that both act on a list that
        // already has its adapter.
        talkShowLibraryListAdapter.bindToRecyclerView(listRv)
        (listRv as KnowledgeLibraryHorizonSlideRecycleView).setSnapEnabled(true)
        listRv.addItemDecoration(SimpleDividerDecoration(this))
        //分享dialog
        shareDialog = ShareDialog(this)

        findViewById<ImageView>(R.id.talkshow_toolbarback_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.talkshow_share_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.coursedeatails_share_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.coursedeatails_back_iv).setOnClickListener(this)
    }

    private fun setToolbarPadding() {
        var statusBarHeight = 0
        // This reads the platform status-bar height. If the resource is missing or reports zero,
        // the app's own dimen is used, so the margins below are never left at 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0)
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        if (statusBarHeight <= 0)
            statusBarHeight = resources.getDimensionPixelOffset(R.dimen.status_bar_height_local)
        //视频上的分享按钮设置距离上方的statusBarHeight的值
        val coursedeatails_share_iv = findViewById<ImageView>(R.id.coursedeatails_share_iv)
        (coursedeatails_share_iv.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            statusBarHeight
        //视频上的返回按钮设置距离上方的statusBarHeight的值
        val coursedeatails_back_iv = findViewById<ImageView>(R.id.coursedeatails_back_iv)
        (coursedeatails_back_iv.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            statusBarHeight
        //顶部toolbar
        val detailsToolbar = findViewById<Toolbar>(R.id.coursedetails_toolbar)
        (detailsToolbar.layoutParams as CollapsingToolbarLayout.LayoutParams).topMargin =
            statusBarHeight
        //appbar设置的折叠高度 加上statusBarHeight
        val detailsCtbl = findViewById<CollapsingToolbarLayout>(R.id.coursedeatails_ctbl)
        // Example: a collapsed minimum of 56 px plus a 24 px status bar gives 80 px, so the
        // collapsed toolbar sits below the status bar.
        detailsCtbl.minimumHeight = detailsCtbl.minimumHeight + statusBarHeight
    }


    override fun setOnHelperClick() {
        super.setOnHelperClick()
    }

    /**
     * This returns the adapter's live list, not a copy, so base-class changes reach the adapter
     * directly.
     */
    override fun syncData(): MutableList<*> {
        return talkShowLibraryListAdapter.data
    }

    override fun requestData() {
        /**
         * 按类型请求：Talk show 或其他专题
         * */
        if (targetPosition != null) {
            // A type of 1 uses the talk show endpoint. Any other value is forwarded as the type
            // argument of the teacher special request.
            if (type == TalkShowDetailsActivity.TYPE_TALK_SHOW) {
                getTalkShowDetails()
            } else {
                getSpecifyThemeDetails()
            }
        }
    }

    /**
     * The adapter is notified after the base update, so the rows redraw against the current data.
     */
    override fun updateView(lastId: Int) {
        super.updateView(lastId)
        talkShowLibraryListAdapter.notifyDataSetChanged()
    }

    override fun updateView() {
        super.updateView()
        // loadFinish receives the current refreshSign before the list is redrawn.
        loadFinish(refreshSign)
        talkShowLibraryListAdapter.notifyDataSetChanged()
    }

    override fun onHeaderFinish() {
        // A Handler created here posts to the main looper. After 500 ms the list is laid out, so
        // it can scroll. Example: target 4 enables entry 4, collapses the app bar and, because 4 ≥
        // 3, uses scrollToPosition. Target 0 keeps the bar expanded and goes through
        // moveToPosition.
        Handler().postDelayed(Runnable {
            //其他界面跳转来
            if (targetPosition != null && targetPosition != -1) {
                talkShowLibraryListAdapter.currentEnabledItemIndex = targetPosition!!

                if (targetPosition!! >= 1) {
                    val appBarLayout: AppBarLayout = findViewById(R.id.coursedeatails_appbar)
                    appBarLayout.setExpanded(false)
                }

                if (targetPosition!! < 3) {
                    talkShowLibraryListAdapter.moveToPosition(listRv, targetPosition!!, 0)
                } else {
                    listRv.scrollToPosition(targetPosition!!)
                }

                talkShowLibraryListAdapter.updateItem(targetPosition!!)
                talkShowLibraryListAdapter.clickHandle = true
                // Resetting to -1 makes later calls take the other branch, which enables entry 0
                // and leaves the list where it is.
                targetPosition = -1
                //无跳转位置时
            } else if (targetPosition == -1) {
                talkShowLibraryListAdapter.currentEnabledItemIndex = 0
                talkShowLibraryListAdapter.notifyDataSetChanged()
            }

        }, 500)
    }

    override fun onResume() {
        // The adapter's visibility flag is updated before super, so updateEnableView sees the new
        // state.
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
        // The loop checks indices 0 through count, but getChildAt returns null past the attached
        // children. So only attached views, each cast to TalkShowDetailView, get onDestroy.
        val count = talkShowLibraryListAdapter.itemCount
        if (count >= 0) {
            for (i in 0..count) {
                val view =
                    listRv.getChildAt(i)
                if (view != null)
                    (view as TalkShowDetailView).onDestroy()
            }
        }

        super.onDestroy()
    }

    /**
     * 1: Talk show
     * */
    private fun getTalkShowDetails() {
        // When refreshSign is 0, this is a fresh load: the list is cleared and 1 is sent as the
        // first request argument. Each success adds 1, so the next needLoadMore asks for the
        // following value.
        if (refreshSign == 0) {
            refreshSign++
            talkShowLibraryListAdapter.data.clear()
        }

        request.getTalkShowSpecialDetails(refreshSign, 15, special_id)
            .enqueue(object : ResponseCallback<ListEntity<PTalkShowSub>>() {
                override fun onSuc(body: ListEntity<PTalkShowSub>) {
                    // A non-null body with an empty or null list returns at once, so the header,
                    // the share dialog and refreshSign stay as they were. A null body also skips
                    // the block below.
                    if (body.data != null && body.data!!.list.isNullOrEmpty()) {
                        return
                    }

                    // The header object is rebuilt on every successful page. Its presence is what
                    // lets showShareDialog open the dialog.
                    body.data?.also {
                        pTalkShowHead = PTalkShowHead()
                        pTalkShowHead?.banner_url = it.banner_url
                        pTalkShowHead?.title = it.title
                        pTalkShowHead?.head_portrait = it.head_portrait
                        shareDialog.setShareTitle(it.share_title)
                        shareDialog.setShareImageUrl(it.share_img)
                        shareDialog.setShareContent(it.share_desc)
                        shareDialog.setShareUrl(it.share_link)
                        // These fixed values are passed unchanged to shareStatistics when the
                        // dialog is shown.
                        shareDialog.goods_type = 4
                        shareDialog.goods_value = ""
                        shareDialog.hideImgPoster()
                        GlideLoadUtil.getInstance().displayCenterImage(
                            this@TalkShowDetailsActivity,
                            body.data?.banner_url,
                            findViewById(R.id.coursedeatails_thumb_iv)
                        )
                        val txt_talkshow = findViewById<TextView>(R.id.txt_talkshow)
                        txt_talkshow?.text = body.data?.title

                        // The early return catches a null or empty list, so list is present here.
                        talkShowLibraryListAdapter.data.addAll(body.data!!.list!!)
                        // The counter advances only after items are appended. A failed or empty
                        // response therefore repeats the same request next time.
                        refreshSign++
                        uiType = NORMAL
                        updateView()
                    }
                }
            })
    }


    /**
     * 其他类型的专题详情
     * */
    private fun getSpecifyThemeDetails() {
        if (refreshSign == 0) {
            refreshSign++
            talkShowLibraryListAdapter.data.clear()
        }
        request.getTeacherSpecialResources(refreshSign, 15, type, special_id)
            .enqueue(object : ResponseCallback<ListEntity<PCourseMain>>() {
                override fun onSuc(body: ListEntity<PCourseMain>) {
                    // This is the same guard as the talk show path, applied to short_video_list.
                    if (body.data != null && body.data!!.short_video_list.isNullOrEmpty()) {
                        return
                    }
                    body.data?.also {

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
                        // Unlike the talk show path, the banner is loaded only when its URL is
                        // non-null.
                        body.data?.banner_url?.also { banner ->
                            GlideLoadUtil.getInstance().displayCenterImage(
                                this@TalkShowDetailsActivity,
                                banner,
                                findViewById(R.id.coursedeatails_thumb_iv)
                            )
                        }
                        findViewById<TextView>(R.id.txt_talkshow)?.text = body.data?.title

                        // This path appends short_video_list, which the emptiness check above
                        // also looks at.
                        talkShowLibraryListAdapter.data.addAll(body.data!!.short_video_list!!)
                        // The counter advances only on a non-empty page, matching the talk show
                        // path.
                        refreshSign++
                        uiType = NORMAL
                        updateView()
                    }
                }
            })
    }

    /**
     * TYPE_TALK_SHOW is the only value that requestData compares the "type" extra against.
     */
    companion object {
        /**
         *    1: Talk show
         */
        internal val TYPE_TALK_SHOW = 1
        /**
         * Exposes the constant to Java-style callers. A "type" extra equal to it selects the talk show request.
         */
        fun getTYPE_TALK_SHOW(): Int {
            return TYPE_TALK_SHOW
        }
    }

    /**
     * type stays 0 until initListView reads the extra, and 0 selects the special request path.
     */
    private var type = 0
    //专栏id
    private var special_id = 0
    private lateinit var shareDialog: ShareDialog
    /**
     * This is null until initListView runs, so requestData makes no request before that. After
     * onHeaderFinish uses the target, it becomes -1.
     */
    private var targetPosition: Int? = null

    init {
        // The adapter is created with the row layout, before initListView configures it.
        talkShowLibraryListAdapter = TalkShowDetailListAdapter(R.layout.talk_show_detail_list)
    }

    /**
     * Both share buttons first require checkGologin to pass, and both back buttons behave like the
     * system back action.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.talkshow_share_iv || id == R.id.coursedeatails_share_iv) {
            if (!checkGologin()) {
                return
            }
            showShareDialog()
        }
        if (id == R.id.talkshow_toolbarback_iv || id == R.id.coursedeatails_back_iv) {
            onBackPressed()
        }
    }

    private fun showShareDialog() {
        // pTalkShowHead is set only in a successful callback, so a share tap before the first page
        // loads shows an error instead.
        if (pTalkShowHead == null) {
            toast(R.string.error_load)
            return
        }
        // Statistics are sent only after the dialog is shown, using the goods values set by the
        // last successful response.
        shareDialog.show()
        //分享统计
        ShareDialog.shareStatistics(
            request,
            shareDialog.goods_value,
            shareDialog.goods_type,
            1
        )
    }

    /**准备申请的权限（注意要与清单文件中的一致！）*/
    private val BASIC_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 申请基本权限
     */
    private fun requestBasicPermission() {
        //打印下申请结果，true已经开启权限，false没有
        MPermission.printMPermissionResult(true, this@TalkShowDetailsActivity, BASIC_PERMISSIONS)
        //Android 6.0申请权限
        MPermission.with(this@TalkShowDetailsActivity)
            .setRequestCode(100)
            .permissions(*BASIC_PERMISSIONS)
            .request()
    }

    /**
     * Results are forwarded to MPermission, which calls the method annotated with request code 100
     * that matches the outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        MPermission.onRequestPermissionsResult(
            this@TalkShowDetailsActivity,
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * This runs when every permission in BASIC_PERMISSIONS is granted for code 100. It logs the
     * result.
     */
    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this@TalkShowDetailsActivity, BASIC_PERMISSIONS)
    }

    /**
     * The same handler covers both a plain denial and a "never ask again" denial.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        // The toast is wrapped in try so that a failure to show it still lets the result log run.
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this@TalkShowDetailsActivity, BASIC_PERMISSIONS)
    }

    /**
     * Loading more reuses requestData. refreshSign decides which page is requested.
     */
    override fun needLoadMore() {
        requestData()
    }

    override fun onItemClick(
        type: Int,
        quickAdapter: BaseQuickAdapter<*, *>?,
        childview: View?,
        position: Int
    ) {
    }


    /**
     * 分隔线
     */
    class SimpleDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

        /**
         * Divider colour comes from the window background colour, so each gap blends with the
         * screen.
         */
        private val dividerPaint = Paint() //绘制分割线的画笔
        private val dividerHeight: Int //分割线高度

        init {
            dividerPaint.color = context.resources.getColor(R.color.windowBackground)
            // The divider thickness is also the bottom offset reserved under each row.
            dividerHeight = context.resources.getDimensionPixelSize(R.dimen.space_12)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The base call clears outRect. Only the bottom edge then gets the divider height.
            super.getItemOffsets(outRect, view, parent, state)
            //设置分割线的尺寸
            outRect.bottom = dividerHeight
        }

        /**
         * This draws across the list's inner width, skipping the last attached child. Example:
         * with 5 attached rows, 4 bars are drawn, each filling the gap from a row's bottom to
         * bottom + dividerHeight.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            //主要的绘制过程
            super.onDraw(c, parent, state)
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            for (i in 0 until childCount - 1) {
                val view = parent.getChildAt(i)
                val top = view.bottom
                val bottom = view.bottom + dividerHeight
                c.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    dividerPaint
                )
            }
        }
    }

}
