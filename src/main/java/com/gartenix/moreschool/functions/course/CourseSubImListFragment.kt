package com.gartenix.moreschool.functions.course

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.ImDiscussListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.LiveDataEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PImDiscuss
import com.gartenix.moreschool.entities.response.PLiveCourse
import com.gartenix.moreschool.entities.response.PLiveGroup
import com.gartenix.moreschool.entities.response.PLiveHistoryMessage
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.ui.liveeffect.LoveLayout
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.widgets.RefreshLayout
import com.gartenix.moreschool.widgets.SoftKeyBoardListener
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.LiveCourseDialog
import com.gartenix.moreschool.widgets.dialog.LiveCourseInterface
import com.gartenix.moreschool.widgets.dialog.LiveCourseOnRightDialog
import com.gartenix.moreschool.widgets.ui.ClassicsHeader
import com.gartenix.moreschool.widgets.ui.Toast
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.ArrayList

import kotlin.math.abs

/**
 * Chat list for a live or recorded course. Group messages come in through MV2TIMSimpleMsgListener,
 * and the buy-course prompt slides in from the left. Create it through getInstance, because
 * onCreate requires the "type" argument.
 */
@ContentView(R.layout.v_list_im)
class CourseSubImListFragment : IListIDFragment(), View.OnClickListener, V2TIMCallback, MV2TIMSimpleMsgListener.MsgPushInterface, LiveCourseInterface {

    var type: String? = null//消息列表类型 IM等等

    var txtSend: TextView? = null//发送按钮
    var imgShare: ImageView? = null//分享按钮
    var imgMore: ImageView? = null//更多按钮
    var imm: InputMethodManager? = null//软键盘管理

    private lateinit var adapter: ImDiscussListAdapter
    var mV2TIMSimpleMsgListener: MV2TIMSimpleMsgListener? = null

    /**
     * Set isCourseInnerLive, isNormalVideoMode and liveStyle before the view is built. initView,
     * inflaterView and getLiveCourse read them to choose which layout and listeners to use.
     */
    var isInit: Boolean = false
    var isFullScreenHideMode: Boolean = false//开启满屏模式 隐藏评论和动画 不可输入
    var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    var likeLayout: ViewGroup? = null//点赞布局  隐藏控制响应布局是否出现

    /**
     * This only moves upward, through onLikeAdd. A pushed count that is lower than or equal to the
     * cached total is ignored, so the shown number never goes back down from a push.
     */
    private var likeTotalCount: Int = 0//点赞总数缓存 用于比较是否与后台发回的不一致  不一致则加满心动画
    private var likeClickCount: Int = 0//累计点击次数，10秒发送到后台，避免点一下发一次消息
    private var lastSendLikeMessageTime = 0L//最后一次发送点赞消息的时间  暂时是10秒频率
    var imgLike: ImageView? = null
    var imgLikeText: TextView? = null

    var anim: LoveLayout? = null

    var replyParentLayout: ViewGroup? = null//评论底部布局 隐藏控制

    var imgChatControl: ImageView? = null//聊天框控制按钮 用于显示隐藏

    private lateinit var buyCourseMessagePromptView: TextView//购买课程提示信息
    private lateinit var buyCoursePromptLayout: LinearLayout//购买课程提示信息


    /**
     * 购买课程提示信息
     */
    private var currentAnimPosition: Float = 0f//购买课程提示信息 动画移动的当前坐标
    private var originalPointX: Float = 0f//购买课程提示信息 动画移动的原始x坐标   左边起点移动到右边终点
    private var terminalPointX: Float = 0f//购买课程提示信息 动画移动的终点x坐标  左边起点移动到右边终点
    private var isAnimGoBackNow: Boolean = false//是否正在回到原点
    private val buyCourseMessageList: ArrayList<String> = ArrayList()
    private val ANIM_PROMPT_RETURN_TIME = 1000L//购买课程提示信息 显示一会后 消失返回原来位置的 时间停顿
    private val ANIM_PROMPT_DURATION_TIME = 1000L//购买课程提示信息 动画时间

    /**
     * 课程控制画面 底部评论区的课程按钮 点击弹出课程列表
     */
    var courseLayout: FrameLayout? = null
    var courseRecommendLayout: View? = null//课程推荐布局根控件   用于点击的
    private lateinit var groupCourseRecommend: Group//课程推荐批量布局    打包是否可见
    private lateinit var imgCourseDetail: ImageView//课程推荐布局上课图片
    private lateinit var txtCourseLearn: TextView//课程推荐布局上课标签 购买还是上课
    private lateinit var txtCourseTitle: TextView//课程推荐布局上课课程标题
    private lateinit var txtCoursePrice: TextView//课程推荐布局上课课程价格
    private lateinit var tetCourseFlag: TextView//课程推荐布局上课标签
    private lateinit var imgClose: ImageView//课程推荐布局关闭按钮
    var txtCourseCount: TextView? = null//课程总数

    private lateinit var chatLayout: RefreshLayout

    /**
     * 回调更改界面对象
     */
    var livePlayCallback: LivePlayCallback? = null

    var isCourseInnerLive: Boolean = false//是否课程内嵌
    var isNormalVideoMode: Boolean = false//普通视频模式

    var willjionTv: TextView? = null//课程控制界面底部聊天框常驻控件

    /**
     * -1 means no course is being explained. A click on the recommend card does nothing while this
     * is -1.
     */
    private var currentCourseRecommendId: Int = -1//当前推荐展示的课程id   默认-1 表示没有推荐课程， 点击跳转时用于判断跳转id
    private val liveCourseList = ArrayList<PLiveCourse>()//课程列表数据

    private var liveCourseDialog: LiveCourseDialog? = null
    private var liveCourseOnRightDialog: LiveCourseOnRightDialog? = null
    private var pCourseDetails: PCourseDetails? = null
    var liveStyle = live_style_normal//直播样式
    var liveId = 0

    /**
     * 腾讯服务IM相关
     */
    var sdkAppId: Int = 0
    var userID: String = ""
    var userSig: String = ""
    var groupId: String? = null

    /**
     * The what_ values are Handler message codes. what_anim_out is 0, so the literal 0 used in
     * handleMessage and onDestroyView refers to the same message.
     */
    companion object {
        const val what_anim_out = 0
        const val what_anim_enter = 1
        const val what_hide_course_explain_layout = 2

        const val hide_course_explain_delay_time = 6000L

        const val live_style_normal = 1
        const val live_style_course = 2

        fun getInstance(type: String): IFragment {
            val fragment = CourseSubImListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun syncData(): List<PImDiscuss> {
        return adapter.getData()
    }


    override fun initView(mainView: View) {
        super.initView(mainView)
        (mainView.findViewById<View>(R.id.clsicsHeader) as ClassicsHeader).hideLastUpdateText()
        buyCourseMessagePromptView = mainView.findViewById(R.id.txt_enter_prompt)
        buyCoursePromptLayout = mainView.findViewById(R.id.ll_buy_course_prompt)
        chatLayout = mainView.findViewById(R.id.list_rl)
        groupCourseRecommend = mainView.findViewById(R.id.group_course_recommend)
        imgClose = mainView.findViewById(R.id.img_close)
        imgCourseDetail = mainView.findViewById(R.id.img_course_detail)
        tetCourseFlag = mainView.findViewById(R.id.txt_flag)
        txtCourseTitle = mainView.findViewById(R.id.txt_course_title)
        txtCoursePrice = mainView.findViewById(R.id.txt_course_price)
        txtCourseLearn = mainView.findViewById(R.id.txt_course_learn)
        courseRecommendLayout = mainView.findViewById(R.id.v_course_recommend)
        anim = mainView.findViewById(R.id.v_anim)

        imgClose.setOnClickListener(this)
        courseRecommendLayout?.setOnClickListener(this)

        if (isCourseInnerLive) {
            checkInflaterView()
            onlyShowChatView()
            replyParentLayout?.setBackgroundColor(resources.getColor(R.color.white))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without getInstance.
        type = arguments!!.getString("type")
    }
    override fun initListView() {
        setAutoRefresh(false)

        this.imm = getActivity_2()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val list = ArrayList<PImDiscuss>()
        adapter = ImDiscussListAdapter(list)
        mV2TIMSimpleMsgListener = MV2TIMSimpleMsgListener(getListRv()!!, adapter, this)
        getListRv()?.setAdapter(adapter)
        adapter.setOnItemChildClickListener { _, _, _ ->
        }
    }

    private fun handleAnim(d: PImDiscuss?){
        buyCourseMessagePromptView.text = d?.message
        // A new prompt is shown only when the card is fully off-screen at the left or already
        // sliding back; the slide-in restarts from the left edge. Otherwise the text waits in
        // buyCourseMessageList and is shown while the card stays out.
        if (currentAnimPosition == originalPointX || isAnimGoBackNow) {
            handler.sendEmptyMessageDelayed(what_anim_enter, 50)
        } else {
            // A queued message must be non-null, because the !! throws on a null message.
            buyCourseMessageList.add(d?.message!!)
        }
    }

    private fun startAnim(start: Float, end: Float, isShowAnim: Boolean) {
        // The previous animator is cancelled so two animators never write x at the same time.
        // Android's cancel() also fires that animator's onAnimationEnd, so an interrupted slide-in
        // still schedules its return.
        if (valueAnimator != null) {
            valueAnimator!!.cancel()
        }
        buyCoursePromptLayout.clearAnimation()
        valueAnimator = ValueAnimator.ofFloat(start, end)
        valueAnimator!!.interpolator = DecelerateInterpolator()
        valueAnimator!!.duration = ANIM_PROMPT_DURATION_TIME
        valueAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // After the slide-in, the card holds for ANIM_PROMPT_RETURN_TIME and then
                // what_anim_out fires. After the slide-back, isAnimGoBackNow is cleared.
                if (isShowAnim) {
                    handler.removeMessages(what_anim_out)
                    handler.sendEmptyMessageDelayed(what_anim_out, ANIM_PROMPT_RETURN_TIME)
                } else {
                    isAnimGoBackNow = false
                }
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        valueAnimator!!.addUpdateListener { animator ->
            currentAnimPosition = animator.animatedValue as Float
            buyCoursePromptLayout.x = currentAnimPosition
            // Alpha follows position from the left start to x = 0. Example: a width of 300 gives
            // originalPointX = -300. At x = -300 alpha is 0, at -150 it is 0.5, and at 0 it is 1.
            buyCoursePromptLayout.alpha = (currentAnimPosition + abs(originalPointX)) / (abs(originalPointX) + terminalPointX)
        }
        valueAnimator!!.start()
    }

    private var valueAnimator: ValueAnimator? = null

    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // While texts are queued, the card stays out and shows the next text each
                // ANIM_PROMPT_RETURN_TIME, because message 0 is what_anim_out and re-posts itself.
                // It slides back only once the queue is empty.
                what_anim_out -> if (buyCourseMessageList.size > 0) {
                    val s = buyCourseMessageList[0]
                    (buyCourseMessagePromptView as TextView).text = s
                    buyCourseMessageList.removeAt(0)
                    removeMessages(0)
                    sendEmptyMessageDelayed(0, ANIM_PROMPT_RETURN_TIME)
                } else {
                    this@CourseSubImListFragment.startAnim(this@CourseSubImListFragment.currentAnimPosition, this@CourseSubImListFragment.originalPointX, false)
                    isAnimGoBackNow = true
                }
                what_anim_enter -> {
                    buyCoursePromptLayout.visibility = View.VISIBLE
                    terminalPointX = 0f
                    // The start is one card width to the left of 0, which puts the card just
                    // off-screen before it slides to x = 0.
                    originalPointX = 0 - buyCoursePromptLayout.width.toFloat()
                    currentAnimPosition = originalPointX
                    this@CourseSubImListFragment.startAnim(this@CourseSubImListFragment.currentAnimPosition, this@CourseSubImListFragment.terminalPointX, true)
                }
                what_hide_course_explain_layout -> groupCourseRecommend.visibility = View.GONE
            }
        }
    }


    override fun requestData() {
        // Recorded video pages its history from the server and disables load-more. A live session
        // reads the IM group history instead.
        if (isNormalVideoMode) {
            setLoadMoreEnable(false)
            getLiveHistoryMessage()
        } else {
            mV2TIMSimpleMsgListener?.getGroupHistoryMessageList()
        }
    }

    fun refreshView() {
        if (pCourseDetails != null) {
            getListRl()?.autoRefresh()
        }
    }

    override fun updateView() {
        super.updateView()
        if (responseType == NORMAL) {
        }
    }

    private fun getImData() {
        /**初始化IM数据*/
        V2TIMManager.getInstance().quitGroup(groupId, this)

        // The live list is preferred. The VOD list is used only when there is no live entry. In
        // both cases the group id comes from the first entry.
        if (pCourseDetails?.getLive_list() != null && pCourseDetails!!.getLive_list()!!.size > 0) {// live
            val live = pCourseDetails?.getLive_list()?.get(0)
            if (live != null) {
                groupId = live.getGroup_detals()?.getGroup_id()
                request.getLiveGroup().enqueue(object : ResponseCallback<DataEntity<PLiveGroup>>() {
                    override fun onSuc(body: DataEntity<PLiveGroup>) {
                        if (body.getData() == null) {
                            return
                        }
                        val currentGroupId = groupId
                        if (currentGroupId != null) {
                            sdkAppId = body.getData()!!.getSdkAppID()!!.toInt()
                            userID = body.getData()!!.getUserId()!!
                            userSig = body.getData()!!.getUserSign()!!
                            mV2TIMSimpleMsgListener?.setUserID(userID)
                            mV2TIMSimpleMsgListener?.setGroupId(currentGroupId)
                            // When logged out, the path is initSDK, then onConnectSuccess, then
                            // login, then onSuccess, which joins the group. When already logged
                            // in, it joins the group directly.
                            if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                                initIm()
                            } else {
                                //直接进入群聊
                                mV2TIMSimpleMsgListener?.joinGroup()
                            }
                            responseType = NORMAL
                            updateView()
                        }
                    }
                })
            }
        } else if (pCourseDetails?.getLive_vod_list() != null && pCourseDetails!!.getLive_vod_list()!!.size > 0) {// video
            val video = pCourseDetails?.getLive_vod_list()?.get(0)
            if (video != null) {
                groupId = video.getGroup_detals()?.getGroup_id()
                request.getLiveGroup().enqueue(object : ResponseCallback<DataEntity<PLiveGroup>>() {
                    override fun onSuc(body: DataEntity<PLiveGroup>) {
                        if (body.getData() == null) {
                            return
                        }
                        val currentGroupId = groupId
                        if (currentGroupId != null) {
                            sdkAppId = body.getData()!!.getSdkAppID()!!.toInt()
                            userID = body.getData()!!.getUserId()!!
                            userSig = body.getData()!!.getUserSign()!!
                            mV2TIMSimpleMsgListener?.setUserID(userID)
                            mV2TIMSimpleMsgListener?.setGroupId(currentGroupId)
                            if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                                initIm()
                            } else {
                                //直接进入群聊
                                mV2TIMSimpleMsgListener?.joinGroup()
                            }
                            responseType = NORMAL
                            updateView()
                        }
                    }
                })
            }
        }
    }

    /**
     * IM im 初始化
     * 登录
     */
    private fun initIm() {
        val config = V2TIMSDKConfig()
        config.logLevel = V2TIMSDKConfig.V2TIM_LOG_INFO
        V2TIMManager.getInstance().initSDK(context, sdkAppId, config, object : V2TIMSDKListener() {
            override fun onConnecting() {
                LogUtil.d("V2TIMManager. onConnecting")
            }

            // Login can only start after the SDK connects. Its result arrives in this fragment's
            // onSuccess and onError as the V2TIMCallback.
            override fun onConnectSuccess() {
                LogUtil.d("V2TIMManager. onConnectSuccess")
                V2TIMManager.getInstance().login(userID, userSig, this@CourseSubImListFragment)
            }

            override fun onConnectFailed(code: Int, error: String) {
                LogUtil.d("V2TIMManager. onConnectFailed")
            }
        })
    }

    override fun onSuccess() {
        LogUtil.d("V2TIMManager. login onSuccess")
        // The group is joined only after a successful login. A failed login is logged only.
        mV2TIMSimpleMsgListener?.joinGroup()
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.d("V2TIMManager. login onError: $error")
    }


    fun setData(data: PCourseDetails) {
        try {
            // Only the first course details are used, and later calls return at once.
            // pCourseDetails is set before getImData, so even if the exception below is caught,
            // later calls still return early.
            if (pCourseDetails != null) {
                return
            }
            pCourseDetails = data
            getImData()
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }

    }

    private fun clearEditTextAndClearFocus() {
        if (imm != null && imm!!.isActive) {
            imm!!.hideSoftInputFromWindow(willjionTv?.windowToken, 0)
        }
        willjionTv?.clearFocus()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fl_course -> showCourseDialog()
            // Each press toggles the chat list. When the button is not activated, the list is
            // hidden and the button becomes activated.
            R.id.img_chat_layout_close -> if (imgChatControl != null){
                if (!imgChatControl!!.isActivated) {
                    chatLayout.visibility = View.GONE
                } else {
                    chatLayout.visibility = View.VISIBLE
                }
                imgChatControl!!.isActivated = !imgChatControl!!.isActivated
            }

            R.id.img_close -> groupCourseRecommend.visibility = View.GONE
            R.id.img_like -> {//点赞

                // Clicks are counted locally and sent as one group message at most once every 10
                // s. The first click always sends. Clicks made inside the 10 s window wait for the
                // next click that comes after the window.
                likeClickCount++
                val finalCount = likeClickCount + likeTotalCount
                val currentTime = System.currentTimeMillis()
                if (lastSendLikeMessageTime == 0L || currentTime - lastSendLikeMessageTime >= 1000 * 10) {
                    val sendMessage = "{\"type\":\"client.live.fabulous\",\"number\":" + likeClickCount + "}"
                    V2TIMManager.getInstance().sendGroupCustomMessage(sendMessage.toByteArray(), groupId, 2, object : V2TIMValueCallback<V2TIMMessage> {
                        override fun onSuccess(message: V2TIMMessage?) {
                        }

                        override fun onError(code: Int, desc: String?) {
                        }
                    })
                    // The pending count resets only after a send. finalCount was already taken, so
                    // the label includes this click.
                    likeClickCount = 0
                    lastSendLikeMessageTime = System.currentTimeMillis()
                }
                imgLikeText?.text = finalCount.toString()
                anim?.addLoveView()
            }
            R.id.txt_send -> {
                sendText()
                clearEditTextAndClearFocus()
            }
            R.id.img_more-> livePlayCallback?.onShowMoreOptionDialog()
            R.id.img_share-> livePlayCallback?.onShowShareDialog()
            // The recommend card opens whatever currentCourseRecommendId matches. Type 1 opens
            // course details, 2 a live session, 3 an activity page, 4 a link, and 5 a mini
            // program. After any match the card is hidden.
            R.id.v_course_recommend -> if (currentCourseRecommendId != -1) {
                for (course in liveCourseList) {
                    if (course.getId() == currentCourseRecommendId) {
                        val value = course.getValue()!!
                        when (course.getType()?.toInt()) {
                            1 -> {//课程
                                startActivityForResult(MoreCourseLearnActivity::class.java, 0x0ec, "int" to 0, "string" to value, "live_id" to liveId, "int1" to -1, "int2" to course.getType()!!)
                            }
                            2 -> startActivityForResult(SceneOnlineDetailsActivity::class.java, 0x0ec, "live_id" to liveId, "string" to value)//直播
                            // For an activity, the value must parse as an Int. Otherwise nothing
                            // opens, but the card is still hidden.
                            3 ->try {//活动
                                startActivityForResult(SceneOfflineDetailsH5Activity::class.java, 0x0ec, "string" to ("https://wap2.campus.example/act_ticket?act_id=" + value + "&token="), "live_id" to liveId, "int" to value.toInt())
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                            4 -> {//链接
                                // A link opens only for a logged-in user with a mobile number.
                                // Otherwise a toast is shown.
                                if (UserInfo.getInstance().getPUserInfo() != null && !UserInfo.getInstance().getPUserInfo()?.getMobile().isNullOrEmpty()) {
                                    startActivityForResult(WebActivity::class.java, 0x0ec, "type" to "type_special", "string1" to (value), "string2" to getString(R.string.goods))
                                } else {
                                    Toast.show(getString(R.string.not_login_or_not_phone_number))
                                }
                            }
                            5 -> {//小程序
                                if (course.getPath() != null && course.getPath()!!.length > 0) {

                                }
                                val api = WXAPIFactory.createWXAPI(context, resources.getString(R.string.WECHAT_APPKEY))
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = course.getOriginal_id()// 填小程序原始id
                                req.path = course.getPath()//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                                api.sendReq(req)
                            }

                        }
                        groupCourseRecommend.visibility = View.GONE
                    }
                }
            }

        }


    }

    override fun onDestroyView() {
        // Message 0 is what_anim_out, so all three prompt and recommend messages are cleared
        // before the views go away.
        handler.removeMessages(0)
        handler.removeMessages(what_anim_enter)
        handler.removeMessages(what_hide_course_explain_layout)
        //释放属性动画
        if (valueAnimator != null) {
            valueAnimator!!.cancel()
        }
        buyCoursePromptLayout.clearAnimation()

        mV2TIMSimpleMsgListener?.destroy()
        super.onDestroyView()
        // The root view must be a LinearLayout. Its last child is removed, and actionLayout is set
        // to null so that checkInflaterView inflates the action views again for the next view.
        val linearLayout = view as LinearLayout
        linearLayout.removeViewAt(linearLayout.childCount - 1)
        actionLayout = null
    }

    /**
     * The action views come from a layout inflated at run time, so they are looked up here rather
     * than in initView.
     */
    private fun checkInflaterView() {//涉及到动态加载的控件 就不能直接调用 findviewByid了
        if (actionLayout == null) {
            inflaterView()
        }
    }

    var actionLayout: View? = null
    private fun inflaterView() {//涉及到动态加载的控件 就不能直接调用 findviewByid了
        actionLayout = if (isNormalVideoMode) {
            // Recorded video disables pull-to-refresh, and live disables load-more. The inflated
            // layout is attached inside vlist_linear, which is why every lookup below goes through
            // vlist_linear.
            activity?.layoutInflater?.inflate(R.layout.i_discusslist_goods_live_video, view!!.findViewById(R.id.vlist_linear), true)
            getListRl()?.setEnableRefresh(false) as View?
        } else {
            activity?.layoutInflater?.inflate(R.layout.i_discusslist_goods_live_live, view!!.findViewById(R.id.vlist_linear), true)
            getListRl()?.setEnableLoadMore(false) as View?
        }
        this.replyParentLayout = (view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.reply_layout) as ViewGroup?)
        this.txtSend = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.txt_send) as TextView?
        this.imgShare = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.img_share) as ImageView?
        this.imgChatControl = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.img_chat_layout_close) as ImageView?
        this.likeLayout = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.fl_like) as ViewGroup?
        this.imgLike = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.img_like) as ImageView?
        this.imgMore = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.img_more) as ImageView?
        this.courseLayout = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.fl_course) as FrameLayout?
        this.imgLikeText = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.txt_like_count) as TextView?
        this.txtCourseCount = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.txt_course_count) as TextView?
        if (!isNormalVideoMode) {
            // In recorded-video mode, likes and the send button get no click listener, so the only
            // way to send from the input box there is the IME send action.
            this.imgLike?.setOnClickListener(this)
            txtSend?.setOnClickListener(this)
        }
        this.imgShare?.setOnClickListener(this)
        this.imgMore?.setOnClickListener(this)
        this.courseLayout?.setOnClickListener(this)
        this.imgChatControl?.setOnClickListener(this)

        willjionTv = view!!.findViewById<View>(R.id.vlist_linear)?.findViewById<View>(R.id.edt_reply_content) as TextView?
        willjionTv?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false lets the IME's own action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    sendText()
                    clearEditTextAndClearFocus()
                }
                return false
            }

        })
        willjionTv?.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        willjionTv?.isSingleLine = false
        willjionTv?.setHorizontallyScrolling(false)
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                livePlayCallback?.onInputCallback(true)
                txtSend?.visibility = View.VISIBLE
                imgMore?.visibility = View.GONE
                imgShare?.visibility = View.GONE
                likeLayout?.visibility = View.GONE
            }

            override fun keyBoardHide(height: Int) {
                livePlayCallback?.onInputCallback(false)
                // When embedded, the keyboard pushes the layout, so on hide only the chat input
                // row is restored.
                if (isCourseInnerLive) {//内嵌时 输入法会挤开布局 只留输入框
                    onlyShowChatView()
                } else {
                    txtSend?.visibility = View.GONE
                    imgMore?.visibility = View.VISIBLE
                    imgShare?.visibility = View.VISIBLE
                    likeLayout?.visibility = View.VISIBLE
                }
                clearEditTextAndClearFocus()
            }
        })

    }

    private fun onlyShowChatView() {//只显示聊天初始布局
        txtSend?.visibility = View.VISIBLE
        courseLayout?.visibility = View.GONE
        imgMore?.visibility = View.GONE
        imgShare?.visibility = View.GONE
        likeLayout?.visibility = View.GONE
    }

    fun getLiveCourse(){
        // The normal style has no course list. The course button is hidden and nothing is loaded.
        if (liveStyle == live_style_normal) {
            courseLayout?.visibility = View.GONE
            return
        } else {
            courseLayout?.visibility = View.VISIBLE
        }
        // Old dialogs are dismissed because new ones are built from the fresh response.
        if (liveCourseDialog != null) {
            liveCourseDialog!!.dismiss()
        }
        if (liveCourseOnRightDialog != null) {
            liveCourseOnRightDialog!!.dismiss()
        }

        // This loads the first page of up to 30 courses for liveId.
        request.getLiveCourse(0, 30, liveId).enqueue(object : ResponseCallback<ListEntity<PLiveCourse>>() {
            override fun onSuc(body: ListEntity<PLiveCourse>) {
                if (body.getData() == null) {
                    return
                }
                val count = body.getData()!!.getCount()
                val courseList = body.getData()!!.getList()
                liveCourseList.clear()


                if (count != 0) {
                    courseLayout?.visibility = View.VISIBLE
                    liveCourseList.addAll(body.getData()!!.getList()!!)
                    val activity = this@CourseSubImListFragment.activity
                    if (activity != null) {
                        // The dialog type is chosen from the activity's orientation at load time.
                        // showCourseDialog instead reads this fragment's requestedOrientation, so
                        // keep that field in line with the activity, or the dialog shown may never
                        // have been built.
                        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            liveCourseDialog = LiveCourseDialog(activity)
                            if (courseList != null) {
                                liveCourseDialog?.getAdapter()?.getData()?.addAll(courseList)
                                for (course in courseList) {
                                    // If more than one course is marked as explained, the last one
                                    // in the list becomes the shown recommendation.
                                    if (course.is_explain() == 1) {
                                        currentCourseRecommendId = course.getId()
                                        liveCourseDialog?.updateExplainCourseIndex(course.getId())
                                        showCourseRecommend(course)
                                    }
                                }

                            }
                        } else {
                            liveCourseOnRightDialog = LiveCourseOnRightDialog(activity)
                            if (courseList != null) {
                                liveCourseOnRightDialog?.getAdapter()?.getData()?.addAll(courseList)
                                for (course in courseList) {
                                    if (course.is_explain() == 1) {
                                        currentCourseRecommendId = course.getId()
                                        liveCourseOnRightDialog?.updateExplainCourseIndex(course.getId())
                                        showCourseRecommend(course)
                                    }
                                }
                            }
                        }
                    }
                    txtCourseCount?.text = count.toString()

                    liveCourseDialog?.setLiveId(liveId)
                    liveCourseOnRightDialog?.setLiveId(liveId)

                } else {
                    courseLayout?.visibility = View.GONE
                }

            }
        })
        // This makes sure the action views exist. For recorded video it also loads the history and
        // the like and online counts.
        checkInflaterView()
        if (isNormalVideoMode) {
            getLiveHistoryMessage()
            getLivePlayback()
        }
    }

    override fun onRefresh() {
        checkNetwork()
        requestData()
    }

    private fun getLiveHistoryMessage() {
        // refreshSign is used as a 1-based page number of 20 messages. It goes up only after a
        // successful page.
        if (refreshSign == 0) {
            refreshSign = 1
        }
        request.getLiveHistoryMessage(refreshSign, 20, liveId).enqueue(object : ResponseCallback<ListEntity<PLiveHistoryMessage>>() {
            override fun onSuc(body: ListEntity<PLiveHistoryMessage>) {
                if (body.getData() == null) {
                    return
                }
                val dataList = body.getData()
                val list = ArrayList<PImDiscuss>()
                if (dataList != null && dataList.getList() != null) {
                    for (bean in dataList.getList()!!) {
                        val message = PImDiscuss()
                        message.message = bean.getMsgContent()
                        message.type = PImDiscuss.DISCUSS_OTHER
                        message.nickName = bean.getTag_Profile_IM_Nick()
                        list.add(message)
                    }

                }
                // Pages are appended in arrival order as messages from others. The list is never
                // cleared here.
                adapter.data.addAll(list)
                adapter.notifyDataSetChanged()
                refreshSign++
                finishLoadImMessage()
            }

        })
    }

    private fun getLivePlayback() {
        request.getLivePlayback(liveId).enqueue(object : ResponseCallback<ListEntity<PEntity>>() {
            override fun onSuc(body: ListEntity<PEntity>) {
                if (body.getData() == null) {
                    return
                }
                imgLikeText?.text = body.getData()!!.getFabulous().toString()
                if (livePlayCallback != null) {
                    // A null online count throws at the !!.
                    livePlayCallback!!.onOnlineAdd(body.getData()!!.getOnline()!!.toInt())
                }
            }
        })
    }

    private fun showCourseRecommend(course: PLiveCourse) {
        if (liveStyle == live_style_normal) {
            return
        }

        val activity = activity
        if (activity != null) {
            // The card's texts are filled only while the fragment is attached, but the card is
            // made visible either way.
            GlideLoadUtil.getInstance().displayCenterCornerImage(activity, course.getCover_img(), imgCourseDetail, R.drawable.bg_cache_5t)
            txtCourseTitle.text = (course.getName().toString())
            txtCoursePrice.text = (getString(R.string.money_symbol) + course.getPrice())
            tetCourseFlag.text = (course.getSort().toString())
            if (course.getCourse_status() == 1) {
                //购买
                txtCourseLearn.text = (activity.resources.getText(R.string.live_course_learn_buy).toString())
                txtCourseLearn.setBackgroundResource(R.drawable.bg_im_enter_unable)
            } else {
                //学习
                txtCourseLearn.text = (activity.resources.getText(R.string.live_course_learn_learn).toString())
                txtCourseLearn.setBackgroundResource(R.drawable.bg_im_enter)
            }
        }
        groupCourseRecommend.visibility = View.VISIBLE
        // After 500 ms the chat list scrolls to its last item.
        handler.postDelayed(object : Runnable {
            override fun run() {
                smoothScrollToPosition()
            }
        }, 500)
    }

    private fun hideCourseRecommend() {
        groupCourseRecommend.visibility = View.GONE
    }


    /**
     * 满屏开启 隐藏评论区和动画
     */
    fun switchHideMode(isHide: Boolean) {
        this.isFullScreenHideMode = isHide
        if (isHide) {
            view!!.findViewById<LoveLayout>(R.id.v_anim).visibility = View.GONE
            replyParentLayout?.visibility = View.GONE
        } else {
            view!!.findViewById<LoveLayout>(R.id.v_anim).visibility = View.VISIBLE
            replyParentLayout?.visibility = View.VISIBLE
        }
    }

    private fun showCourseDialog() {
        if (liveStyle == live_style_normal) {
            return
        }

        // requestedOrientation is this fragment's own field, not the activity's.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            liveCourseDialog?.show()
        } else {
            liveCourseOnRightDialog?.show()
        }
    }

    private fun sendText() {
        // Empty input only shows a toast. After a send, the box is cleared and the player is asked
        // to go full screen.
        if (TextUtils.isEmpty(willjionTv?.getText())) {
            toast(R.string.replay_cannot_empty)
            return
        }
        if(willjionTv != null){
            val msg = willjionTv!!.text
            if (null != msg && msg.length > 0) {
                mV2TIMSimpleMsgListener?.send(msg.toString())
                willjionTv!!.setText("")
                livePlayCallback?.playerSpvFullScreen(true)
            }
        }
    }

    /**
     * 腾讯IM 收到推送的数据
     */
    override fun onSimpleDataPush(value: String){
        // IM pushes may arrive off the main thread, so the UI work is posted to it. The time is
        // reformatted as MM-dd HH:mm.
        getActivity_2()?.runOnUiThread(object : Runnable {
            override fun run() {

                val d = PImDiscuss()
                d.message = value
                d.time = DateUtil.formatStr(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
                handleAnim(d)
            }
        })
    }

    override fun smoothScrollToPosition() {
        // Any exception from the scroll is caught and printed, including when the list is empty
        // and the target is -1.
        try {
            if (getListRv() != null) {
                getListRv()!!.smoothScrollToPosition(adapter.itemCount - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOnlineAdd(num: Int) {
        livePlayCallback?.onOnlineAdd(num)
    }

    override fun onLikeAdd(num: Int) {
        // The first push always passes because the cache starts at 0. Counts at or below the cache
        // are ignored, so no hearts fly for them.
        if (num > likeTotalCount) {//<=也不是不行  首次必进 之后负数不会飘 不影响
            likeTotalCount = num
            imgLikeText?.text = (num.toString())
            anim?.addLoveView()
        }
    }

    override fun onExplainChange(bean: LiveDataEntity) {
        if (liveStyle == live_style_normal) {
            return
        }

        // bean.getId() must be numeric, because parseInt throws on anything else.
        if (bean.is_explain() == 1) {//讲解
            if(liveCourseDialog != null){
                liveCourseDialog!!.updateExplainCourseIndex(Integer.parseInt(bean.getId()!!))
            }
            if(liveCourseOnRightDialog != null) {
                liveCourseOnRightDialog!!.updateExplainCourseIndex(Integer.parseInt(bean.getId()!!))
            }
            for (course in liveCourseList) {
                val id: Int = course.getId()
                if (bean.getId() != null && id == Integer.parseInt(bean.getId()!!)) {
                    showCourseRecommend(course)
                    currentCourseRecommendId = course.getId()
                }
            }
        } else {//无讲解
            hideCourseRecommend()
        }
    }

    override fun onLivePayCourse(bean: LiveDataEntity) {
        bean.getContent()?.let { onSimpleDataPush(it) }
    }

    override fun onLiveNewCourse() {
        groupCourseRecommend.visibility = View.GONE
        getLiveCourse()
    }

    override fun onCourseChoose() {

    }

    override fun finishLoadImMessage() {
        getListRl()?.finishRefresh(3000)
        getListRl()?.finishLoadMore(3000)
    }

    interface LivePlayCallback {
        fun onOnlineAdd(online: Int)
        fun onInputCallback(isShow: Boolean)
        fun onShowMoreOptionDialog()
        fun onShowShareDialog()
        fun onShowCourseDialog()
        fun playerSpvFullScreen(isFullScreen: Boolean)
    }


}
