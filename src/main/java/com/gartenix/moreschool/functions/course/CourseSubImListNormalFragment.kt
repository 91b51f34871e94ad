/*
 * Runs a course's group chat: once setData supplies course details, requestData takes a group id
 * from the first live entry or else the first vod entry, fetches IM credentials through
 * getLiveGroup, and either starts and logs into the Tencent IM SDK or joins the group at once.
 * Joining and sending are handed to MV2TIMSimpleMsgListenerOld, which calls back into
 * onSimpleDataPush for each pushed message. Each push drives a prompt banner: handleAnim either
 * slides it in or queues the text, and the Handler shows queued texts one by one before sliding
 * the banner back out. The reply bar is inflated by setData when the view has none, and
 * onDestroyView removes it again. So setData must be called after the view exists.
 */
package com.gartenix.moreschool.functions.course

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.ImDiscussListAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.basics.IListIDFragment
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PImDiscuss
import com.gartenix.moreschool.entities.response.PLiveGroup
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.widgets.SoftKeyBoardListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import kotlin.math.abs

/**
 * The fragment is also the V2TIMManager login callback (onSuccess/onError) and the push receiver
 * for its listener, so SDK login and group joining both end up here.
 */
@ContentView(R.layout.v_list_im)
class CourseSubImListNormalFragment : IListIDFragment(), View.OnClickListener,
    V2TIMCallback,
    MV2TIMSimpleMsgListenerOld.MsgPushInterface {
    /**
     * Set from sdkAppID in the getLiveGroup response before initIm passes it to initSDK; it stays
     * 0 until then.
     */
    var sdkAppId = 0
    private lateinit var adapter: ImDiscussListAdapter

    /**
     * Delay in ms between showing one queued prompt and the next, and before the banner slides
     * back once the queue is empty.
     */
    private val ANIM_PROMPT_RETURN_TIME = 1000L

    private val ANIM_PROMPT_DURATION_TIME = 800L

    /**
     * Texts that arrived while the banner was already showing; the handler shows them in arrival
     * order and removes each one as it is shown.
     */
    private val enterUserList = ArrayList<String>()

    private lateinit var imEnterPromptView: TextView

    var userID = ""                       // 用户名称
    var userSig = ""       //UserSig

    interface InputCallback {
        fun onInputCallback(isShow: Boolean)
    }

    var imm: InputMethodManager? = null

    var isInit = false

    /**
     * Reads the adapter created in initListView, so calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun syncData(): List<PImDiscuss> {
        return adapter.data
    }

    var groupId: String? = null        //圈子id

    var willjionTv: TextView? = null
    var txtSend: TextView? = null

    var mV2TIMSimpleMsgListener: MV2TIMSimpleMsgListenerOld? = null

    var inputCallback: InputCallback? = null
    var type: String? = null   //页面传值

    companion object {
        /**
         * The type goes into the arguments bundle, and onCreate reads it back with a non-null
         * assertion, so instances must be created here.
         */
        fun getInstance(type: String): IFragment {
            val fragment = CourseSubImListNormalFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    //课程详情传过来的数据
    private var pCourseDetails: PCourseDetails? = null

    /**
     * With neither a non-empty live list nor vod data, no credentials are requested and the chat
     * never connects.
     */
    override fun requestData() {
        responseType = NORMAL
        val live_list = pCourseDetails?.live_list
        val vod_list = pCourseDetails?.vod_list
        // A usable live entry takes priority, so vod_list is not read at all in that case.
        if (live_list != null && live_list.size > 0 && live_list[0] != null) {
            groupId = pCourseDetails?.live_list?.get(0)?.group_detals?.group_id
            getRequest().getLiveGroup().enqueue(object : ResponseCallback<DataEntity<PLiveGroup>>() {
                override fun onSuc(response: DataEntity<PLiveGroup>) {
                    if (response.data == null) {
                        return
                    }
                    // Without a group id the credentials are dropped and updateView is not called.
                    groupId?.let {
                        // The !! assertions throw NullPointerException when the response lacks
                        // sdkAppID, userId or userSign.
                        sdkAppId = response.data?.sdkAppID?.toInt()!!
                        userID = response.data?.userId!!
                        userSig = response.data?.userSign!!
                        mV2TIMSimpleMsgListener?.userID = this@CourseSubImListNormalFragment.userID
                        mV2TIMSimpleMsgListener?.groupId = it
                        val instance = V2TIMManager.getInstance()
                        // 3: logged out
                        if (instance.loginStatus == 3) {
                            initIm()
                        } else {
                            mV2TIMSimpleMsgListener?.join()
                        }
                        this@CourseSubImListNormalFragment.updateView()
                    }


                }
            })

        } else if (vod_list != null && vod_list.data != null && vod_list.data!!.size > 0) {
            // For type 1 the group comes from the first vod item itself; for type 2 it comes from
            // the first entry of that item's own data list; any other type leaves groupId as it
            // was.
            if (pCourseDetails?.vod_list?.type == 1) {
                groupId = pCourseDetails?.vod_list?.data?.get(0)?.group_detals?.group_id
            } else if (pCourseDetails?.vod_list?.type == 2) {
                if (pCourseDetails?.vod_list?.data?.get(0) != null) {
                    if (pCourseDetails?.vod_list?.data?.get(0)?.data != null && pCourseDetails?.vod_list?.data?.get(
                            0
                        )?.data!!.size > 0
                    ) {
                        groupId =
                            pCourseDetails?.vod_list?.data?.get(0)?.data?.get(0)?.group_detals?.group_id
                    }
                }

            }
            // Credentials are handled the same way as in the live branch.
            getRequest().getLiveGroup().enqueue(object : ResponseCallback<DataEntity<PLiveGroup>>() {
                override fun onSuc(response: DataEntity<PLiveGroup>) {
                    if (response.data == null) {
                        return
                    }
                    groupId?.let {
                        sdkAppId = response.data?.sdkAppID?.toInt()!!
                        userID = response.data?.userId!!
                        userSig = response.data?.userSign!!
                        mV2TIMSimpleMsgListener?.userID = userID
                        mV2TIMSimpleMsgListener?.groupId = it
                        val instance = V2TIMManager.getInstance()
                        // 3: logged out
                        if (instance.loginStatus == 3) {
                            initIm()
                        } else {
                            mV2TIMSimpleMsgListener?.join()
                        }
                        this@CourseSubImListNormalFragment.updateView()
                    }
                }
            })
        }
    }


    /**
     * A refresh is triggered only after setData has supplied course details.
     */
    fun refreshView() {
        if (pCourseDetails != null) {
            listRl?.autoRefresh()
        }
    }

    /**
     * Load-more is switched off after every update, so the list never asks for another page.
     */
    override fun updateView() {
        super.updateView()
        try {
            listRl?.setEnableLoadMore(false)
        } catch (ex: UninitializedPropertyAccessException) {
            ex.printStackTrace()
        }
    }

    // 初始化 IM SDK，连接成功后登录
    private fun initIm() {
        // Login is started from onConnectSuccess, so it waits for the connection; onConnectFailed
        // only logs, and the group is then never joined.
        val config = V2TIMSDKConfig()
        // info log level
        config.logLevel = 4


        V2TIMManager.getInstance().initSDK(context, sdkAppId, config, object : V2TIMSDKListener() {
            override fun onConnecting() {
                LogUtil.d("V2TIMManager. onConnecting")
            }

            override fun onConnectSuccess() {
                LogUtil.d("V2TIMManager. onConnectSuccess")
                V2TIMManager.getInstance().login(userID, userSig, this@CourseSubImListNormalFragment)
            }

            override fun onConnectFailed(code: Int, error: String) {
                LogUtil.d("V2TIMManager. onConnectFailed")
            }

        })
    }

    override fun initView(v: View) {
        super.initView(v)
        // handleAnim reads this view's laid-out y the first time it runs and uses it as the
        // banner's resting position.
        imEnterPromptView = v.findViewById(R.id.txt_enter_prompt)
    }


    override fun initListView() {
        // Automatic refresh is turned off; the content is driven by setData and by pushes instead.
        isAutoRefresh = false
        // If activity_2 is null, the cast of null to a non-null InputMethodManager throws.
        imm = activity_2?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        adapter = ImDiscussListAdapter(ArrayList<PImDiscuss>())
        // The listener receives the list, the adapter and this fragment as push target, so it has
        // to be built after the adapter and while listRv is set.
        mV2TIMSimpleMsgListener = MV2TIMSimpleMsgListenerOld(listRv!!, adapter, this)
        listRv?.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                else -> {

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Throws when the fragment was created without arguments, which getInstance always
        // supplies.
        type = arguments!!.getString("type")
    }

    /**
     * Reached after the login started in onConnectSuccess; only then is the group joined.
     */
    override fun onSuccess() {
        LogUtil.d("V2TIMManager. login onSuccess")
        mV2TIMSimpleMsgListener?.join()

    }

    override fun onError(code: Int, desc: String?) {
        LogUtil.d("V2TIMManager. login onError: $desc")
    }

    /**
     * Only the first course details are kept: later calls skip requestData but still inflate the
     * reply bar if it is missing.
     */
    fun setData(pCourseDetails: PCourseDetails) {
        if (this.pCourseDetails == null) {
            try {
                this.pCourseDetails = pCourseDetails
                requestData()
            } catch (ex: UninitializedPropertyAccessException) {
                ex.printStackTrace()
            }
        }
        if (replyLayout == null) {
            inflaterView()
        }
    }


    /**
     * Message 0 shows the oldest queued text and reschedules itself after ANIM_PROMPT_RETURN_TIME;
     * once the queue is empty it slides the banner back from wherever it currently is.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val ss = enterUserList
            if (ss.size > 0) {
                val dTime = ss[0]
                imEnterPromptView.text = String.format(App.getInstance().getString(R.string.im_join), dTime)
                enterUserList.removeAt(0)
                removeMessages(0)
                sendEmptyMessageDelayed(0, ANIM_PROMPT_RETURN_TIME)
            } else {
                startAnim(currentAnimPosition, originalPointY, false)
                // While this flag is set, handleAnim starts a new slide-in instead of queueing,
                // even though the slide-out is still running.
                isAnimGoBackNow = true
            }
        }
    }

    private fun handleAnim(d: PImDiscuss?) {
        // A zero terminalPointY marks the first call: the laid-out y becomes the target, and the
        // start sits one view height above 0, e.g. a height of 40 gives originalPointY -40.
        if (this.terminalPointY == 0f) {
            this.terminalPointY = imEnterPromptView.y
            imEnterPromptView.visibility = View.VISIBLE
            this.originalPointY = 0f - imEnterPromptView.height
            currentAnimPosition = originalPointY
        }
        // If the banner is hidden or sliding back, the text is shown now; if it is in or on its
        // way in, the text waits in enterUserList for the handler.
        if (currentAnimPosition == originalPointY || isAnimGoBackNow) {
            startAnim(currentAnimPosition, terminalPointY, true)
            imEnterPromptView.text = String.format(App.getInstance().getString(R.string.im_join), d?.message)
        } else {
            // Throws if the pushed text is null.
            enterUserList.add(d?.message!!)
        }
    }

    private var terminalPointY: Float = 0f
    private var originalPointY: Float = 0f
    private var valueAnimator: ValueAnimator? = null

    private var isAnimGoBackNow = false

    private var currentAnimPosition: Float = 0.toFloat()

    /**
     * The running animator is cancelled first so that only one animator moves the view; since
     * currentAnimPosition tracks y, the next animation starts where the last one stopped.
     */
    private fun startAnim(start: Float, end: Float, isShowAnim: Boolean) {
        valueAnimator?.cancel()
        imEnterPromptView.clearAnimation()
        valueAnimator = ValueAnimator.ofFloat(start, end)
        valueAnimator?.interpolator = DecelerateInterpolator() as TimeInterpolator
        valueAnimator?.duration = ANIM_PROMPT_DURATION_TIME
        valueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // ValueAnimator.cancel also delivers onAnimationEnd, so a slide-in cut short by a new
            // startAnim still schedules the handler.
            override fun onAnimationEnd(animation: Animator?) {
                if (isShowAnim) {
                    handler.removeMessages(0)
                    handler.sendEmptyMessageDelayed(0, ANIM_PROMPT_RETURN_TIME)
                } else {
                    isAnimGoBackNow = false
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        valueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                currentAnimPosition = animation?.animatedValue as Float
                imEnterPromptView.y = currentAnimPosition
                // Alpha rises from 0 at originalPointY to 1 at terminalPointY; with -40 and 100, y
                // = 30 gives (40 + 30) / 140 = 0.5.
                val successAlpha = (abs(originalPointY) + currentAnimPosition) / (abs(originalPointY) + terminalPointY)
                imEnterPromptView.alpha = successAlpha
            }
        })
        valueAnimator?.start()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.txt_send -> {
                sendText()
                // The keyboard is closed and focus is cleared after each send through the button.
                if (imm?.isActive == true) {
                    imm?.hideSoftInputFromWindow(willjionTv?.windowToken, 0)
                }
                willjionTv?.clearFocus()
            }
        }
    }

    private var replyLayout: View? = null

    /**
     * The animator is stopped before the view goes away. The last child of the root LinearLayout
     * is then removed and replyLayout is cleared, so a later setData inflates the bar again.
     */
    override fun onDestroyView() {
        valueAnimator?.cancel()
        imEnterPromptView.clearAnimation()
        super.onDestroyView()
        mV2TIMSimpleMsgListener?.destroy()
        val layout = view as LinearLayout
        layout.removeViewAt(layout.childCount - 1)
        replyLayout = null
    }

    private fun inflaterView() {
        // With a null root the attach flag has no effect; addView below appends the bar as the
        // last child with full width.
        replyLayout = layoutInflater.inflate(R.layout.i_discusslist_reply_direct_button, null, true)
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        (view!!.findViewById<View>(R.id.vlist_linear) as LinearLayout).addView(
            replyLayout!!,
            params
        )
        willjionTv = replyLayout?.findViewById<TextView>(R.id.willjion_tv)

        txtSend = replyLayout?.findViewById<TextView>(R.id.txt_send)
        // The send action sends the text; returning false lets the default editor handling
        // continue.
        willjionTv?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendText()
            }
            false
        }
        willjionTv?.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
        willjionTv?.isSingleLine = false
        willjionTv?.setHorizontallyScrolling(false)
        // Keyboard show and hide are forwarded to inputCallback; this requires the host context to
        // be an Activity.
        SoftKeyBoardListener.setListener(context as Activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                inputCallback?.onInputCallback(true)
            }

            override fun keyBoardHide(height: Int) {
                inputCallback?.onInputCallback(false)
            }
        })
        txtSend?.setOnClickListener(this)
    }

    private fun sendText() {
        // Empty input only shows a toast; otherwise the text is passed to the listener and the
        // field is cleared.
        if (TextUtils.isEmpty(willjionTv?.text)) {
            toast(R.string.replay_cannot_empty)
            return
        }
        willjionTv?.let {
            if (it.text?.isNotEmpty() == true) {
                mV2TIMSimpleMsgListener?.send(it.text.toString())
                it.text = ""
            }
        }
    }


    /**
     * The banner is updated on the UI thread because the push callback may come from another
     * thread; handleAnim reads the message to show.
     */
    override fun onSimpleDataPush(value: String) {
        activity_2?.runOnUiThread(object : Runnable {
            override fun run() {
                val data = PImDiscuss()
                data.message = value
                val curDate = DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss")
                data.time = DateUtil.formatStr(curDate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm")
                handleAnim(data)
            }
        })
    }

    /**
     * Scrolls to the last item, which is the highest adapter position; exceptions are caught and
     * printed.
     */
    public override fun smoothScrollToPosition() {
        try {
            listRv?.smoothScrollToPosition(adapter.itemCount - 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
