/*
 * Runs the phone-number and WeChat sign-in screen. Each user action sets logicType and then calls
 * getProgressData, which dispatches on that value to the matching network request: an SMS code
 * request, a code login or a WeChat account login. A successful login stores the account and token
 * through SharedPreferencesUtil and fetches the profile into the UserInfo singleton. updateView
 * then closes the screen and posts LoginCallbackEvent with the sku and resourceId the screen was
 * opened with. A WeChat account with no bound phone opens MobileBind1Activity instead, and its
 * result code 215 resumes at the profile fetch.
 */
package com.gartenix.moreschool.functions.login

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAccount
import com.gartenix.moreschool.entities.requests.RCode
import com.gartenix.moreschool.entities.requests.RULogin
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.POLogin
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.event.LoginCallbackEvent
import com.gartenix.moreschool.event.LoginSuccessEvent
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.meditation.WebViewActivity
import com.gartenix.moreschool.functions.set.LocationListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.basics.FileUtil
import com.gartenix.moreschool.utils.basics.OpenUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.widgets.ui.SmscodeCountDown
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus

/**
 * Clicks from every view registered in initView arrive in onClick, which is the single entry point
 * for the user's actions.
 */
@ContentView(R.layout.activity_login)
class LoginActivity : IWitheActivity(), View.OnClickListener {
    /**
     * account lives in the companion, so it is shared by all instances. handleMobileEvent writes
     * it and processLogin reads it, and because it is lateinit, reading it before any write
     * throws.
     */
    companion object {
        val LOGIN_FIRST = 0
        val LOGIN_SECOND = 1
        lateinit var account: String
        lateinit var token: String
    }

    lateinit var openUtil: OpenUtil
    var sku: String? = null                            //  课程ID
    var resourceId: String? = null                        //  资源ID
    lateinit var mobileEt: EditText
    lateinit var captchaEt: EditText
    lateinit var captchaBt: Button
    lateinit var nationcodeTv: TextView
    lateinit var swithchTv: TextView
    lateinit var mobileTv: TextView
    lateinit var wechatTv: TextView
    lateinit var qqTv: TextView
    lateinit var qqIv: ImageView
    lateinit var sinaTv: TextView
    lateinit var sinaIv: ImageView
    lateinit var agreementTextView: TextView
    lateinit var noticeCheckBox : CheckBox
    /**
     * Country calling code sent as nationcode in both phone requests. It defaults to 86, is
     * replaced by the value returned with result code 205, and is shown with a leading plus sign.
     */
    var locationCode = "86"
    /**
     * These codes share one space with USER_LOGIN (0): CAPTCHA 1, WECHAT_LOGIN 2, GO_BIND 3,
     * LOGIN_SUCCESS 4, QQ_LOGIN 5, SINA_LOGIN 6, USER_IFNO 7. logicType holds one of them, so the
     * values must stay distinct or getProgressData and updateView would pick the wrong branch.
     */
    val CAPTCHA: Int = 1                                //  获取验证码
    val WECHAT_LOGIN : Int = 2                          //  微信登录
    val QQ_LOGIN : Int = 5                              //  QQ登录
    val SINA_LOGIN : Int = 6                            //  新浪登录
    val GO_BIND : Int = 3                               //  绑定手机号
    val LOGIN_SUCCESS : Int = 4                         //  登录成功
    val USER_IFNO : Int = 7                             //  获取个人信息

    var smscodeCountDown: SmscodeCountDown? = null

    val USER_LOGIN = 0                              //  验证码登录
    /**
     * Starts at 2, but syncLastLoginUi overwrites it from the loginsave preference, where -1 means
     * no earlier login. The stored value is compared with the QQ_LOGIN, WECHAT_LOGIN and
     * SINA_LOGIN codes.
     */
    var lastLoginType = 2                                    //  上一次登录类型
    var logicType = USER_LOGIN
    /**
     * Holds either LOGIN_FIRST or LOGIN_SECOND. switchLoginLayout keeps it in step with whichever
     * of main1Linear and main2Linear is visible, and onBackPressed reads it.
     */
    var swithType = LOGIN_FIRST                        //  切换登录布局
    lateinit var main1Linear : LinearLayout
    lateinit var main2Linear : LinearLayout
    /**
     * Dispatches on logicType. CAPTCHA and USER_LOGIN both go to processLogin, which splits them
     * again, and WECHAT_LOGIN needs rAccount to be assigned already. Any other value, such as
     * GO_BIND or LOGIN_SUCCESS, does nothing here.
     */
    override fun getProgressData() {
        super.getProgressData()
        logicType.let {
            when(it){
                CAPTCHA ->{
                    processLogin()
                }
                USER_LOGIN ->{
                    processLogin()
                }
                WECHAT_LOGIN -> {               //  第三方登录
                    thirdPartLogin()
                }

                USER_IFNO -> {
                    getUserInfo()
                }
            }
        }
    }


    //  获取用户信息
    private fun getUserInfo() {
        // Runs last in both login paths. A response without data stops silently, leaving logicType
        // at USER_IFNO and the screen open.
        getRequest().userInfo().enqueue(object : ResponseCallback<DataEntity<PUserInfo>>() {
            override fun onSuc(body: DataEntity<PUserInfo>) {
                if (body.data == null) return
                UserInfo.getInstance().pUserInfo = body.data
                // updateView calls finish() before LoginSuccessEvent is posted. finish only
                // schedules the close, so the post still runs, after LoginCallbackEvent.
                logicType = LOGIN_SUCCESS
                updateView()
                EventBus.getDefault().post(LoginSuccessEvent())
            }
        })
    }

    private fun processLogin() {
        // The CAPTCHA branch only asks for an SMS code for account; any other logicType reaching
        // here is treated as a code login.
        if (logicType == CAPTCHA) {
            val code = RCode().apply {
                nationcode = locationCode
                mobile = LoginActivity.account
                action = RCode.CREATOR.LOGIN
            }
            getRequest().code(code).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    // An empty msg only shows the sent toast. The countdown on captchaBt starts
                    // only when the server returns a msg, which is then shown. updateView
                    // afterwards does nothing because logicType is still CAPTCHA.
                    if (TextUtils.isEmpty(body.msg)){
                        toast(R.string.captcha_send_success)
                    }else{
                        smscodeCountDown?.start()
                        toast(body.msg!!)
                    }
                    updateView()
                }

                override fun onFail(body: DataEntity<PEntity>) {
                    super.onFail(body)
                    updateView()
                }

            })
        } else {
            // captcha is lateinit and is assigned only in handleMobileEvent's login branch, so
            // this branch must be reached through that method.
            val login = RULogin().apply {
                nationcode = locationCode
                mobile = LoginActivity.account
                code = captcha
                // The channel comes from the channel preference, defaulting to the
                // UMENG_CHANNEL_NORMAL string, and is passed through FileUtil.getChannelFormat.
                // The same expression builds the WeChat request.
                channel = FileUtil.getChannelFormat(this@LoginActivity, SharedPreferencesUtil.getParam("channel", getString(R.string.UMENG_CHANNEL_NORMAL)) as String)
            }
            getRequest().userLogin(login).enqueue(object : ResponseCallback<DataEntity<POLogin>>() {
                override fun onSuc(body: DataEntity<POLogin>) {
                    // data and token are asserted non-null, so a success body without them throws
                    // instead of logging in.
                    val login = body.data!!
                    SharedPreferencesUtil.setParam("account", LoginActivity.account)
                    SharedPreferencesUtil.setParam("token", login.token!!)
                    // Chains straight into the profile fetch by switching logicType and
                    // re-entering the dispatcher.
                    logicType = USER_IFNO
                    getProgressData()
                }
            })
        }
    }

    /**
     * Filled in authorizedWechat's onComplete just before the WECHAT_LOGIN dispatch; reaching
     * thirdPartLogin earlier would throw.
     */
    lateinit var rAccount : RAccount
    //  第三方登录
    private fun thirdPartLogin() {
        getRequest().thirdLogin(rAccount).enqueue(object : ResponseCallback<DataEntity<POLogin>>() {
            override fun onSuc(body: DataEntity<POLogin>) {
                val login = body.data!!
                // is_binding equal to 1 takes the login path. Any other value, including 0, leads
                // to phone binding with register_id, which is asserted non-null.
                if (login.is_binding == 1) {// 已绑定手机号，登录成功，跳转页面
                    SharedPreferencesUtil.setParam("token", body.data!!.token!!)
                    logicType = USER_IFNO
                    getProgressData()
                } else {//  未绑定手机
                    registId = login.register_id!!
                    logicType = GO_BIND
                }
                // On the bound path logicType is USER_IFNO here, so this call does nothing and the
                // screen closes later from getUserInfo. On the unbound path it opens
                // MobileBind1Activity.
                updateView()
            }
        })
    }

    /**
     * ----------------------------------------- 第三方登录 -----------------------------------------
     */
    //  微信授权
    private fun authorizedWechat() {
        // onStart shows progress, and onCancel and onError hide it. A null result map makes
        // onComplete do nothing.
        openUtil.getUserInfo(SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                p2?.let {
                    try {
                        var sex = ""
                        var uid = ""
                        var name = ""
                        var headImg = ""
                        // Keys from several platforms' naming feed the same variables, so each one
                        // takes the value of the last matching entry the iteration reaches; for
                        // example, a map with both uid and unionid keeps whichever comes later.
                        // Only a non-empty nickname replaces name, so an empty later key keeps an
                        // earlier name.
                        for (entry in p2.entries) {
                            val value1 = entry.value
                            when (entry.key) {
                                "headimgurl", "figureurl", "iconurl", "profile_image_url" -> {
                                    headImg = value1
                                }//  头像地址
                                "openId", "openid" -> {
                                    value1
                                }                        //  微信openid
                                "unionid", "uid" -> {
                                    uid = value1
                                }                 //  微信unionid
                                "nickname", "screen_name", "name" -> if (!TextUtils.isEmpty(value1)) name = value1      //  微信昵称
                                "remark", "signature" -> {
                                    value1
                                }                                  //  签名
                                "guide", "sexString" -> {
                                    sex = value1
                                }                                   //  性别
                                else -> {
                                }
                            }
                        }

                        // The sex text is compared with the localized man and woman strings: a
                        // match gives 1 or 2. Anything else, including the initial empty value
                        // when no key was present, gives 0.
                        val gender = when (sex) {
                            getString(R.string.man) -> 1
                            getString(R.string.woman) -> 2
                            else -> 0
                        }

                        rAccount = RAccount().apply {
                            uoid = uid             //  微信unionid或qq的uid
                            nickname = name       //  微信昵称
                            head_img = headImg     //  微信头像
                            this.gender = gender
                            third_party = RAccount.THIRDPART_TYPE_WC
                            channel = FileUtil.getChannelFormat(this@LoginActivity, SharedPreferencesUtil.getParam("channel", getString(R.string.UMENG_CHANNEL_NORMAL)) as String)
                        }
                        logicType = WECHAT_LOGIN
                        getProgressData()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                dismissProgress()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                dismissProgress()
                toast("${getString(R.string.hint_get_info_failed)}${p2?.message}")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
                showProgress()
                logI(getString(R.string.start_login_by_wechat))
            }

        })
    }

    lateinit var registId : String
    /**
     * Only LOGIN_SUCCESS and GO_BIND cause navigation; every other logicType leaves the screen as
     * it is after the base update.
     */
    override fun updateView() {
        super.updateView()
        if (logicType == LOGIN_SUCCESS){
           startActivity()
        }else if (logicType == GO_BIND){
            // Opens the binding screen with request code 214, passing registId under the extra key
            // string.
            startActivityForResult(MobileBind1Activity::class.java,214,"string" to registId)
        }
    }

    /**
     * ---------------------------------------------- 登录时-事件处理 ----------------------------------
     */
    private fun handleMobileEvent() {
        // An empty mobile number always stops first. The code field is checked only for a login,
        // so a code request needs just the mobile number.
        if (TextUtils.isEmpty(mobileEt.text)) {
            toast(R.string.mobile_cannot_empty)
            return
        }
        if (logicType == CAPTCHA){
            account = mobileEt.text.toString()
        }else {
            if (TextUtils.isEmpty(captchaEt.text)) {
                toast(R.string.captcha_cannot_empty)
                return
            }
            account = mobileEt.text.toString()
            captcha = captchaEt.text.toString()
        }
        getProgressData()
    }

    lateinit var captcha : String
    //  返回Activity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 205){
            locationCode = data!!.getStringExtra("type")!!
            nationcodeTv.text = "+$locationCode"
        } else if (resultCode == 215){
            logicType = USER_IFNO
            getProgressData()
        }else{
            openUtil.onActivityResult(requestCode, resultCode, data)
        }
        openUtil.onActivityResult(requestCode, resultCode, data)
    }

    /**
     *  ----------------------------------- 点击事件 ---------------------------------------------------
     */
    override fun onClick(v: View?) {
        // v is asserted non-null. Login and WeChat clicks are refused with a toast until
        // noticeCheckBox is checked, while a code request needs no consent.
        when (v!!.id) {
            //  地区选择
            R.id.login_nationcode_tv -> startActivityForResult(LocationListActivity::class.java,204)
            //  获取验证码
            R.id.login_captcha_bt -> {
                logicType = CAPTCHA
                handleMobileEvent()
            }
            //  登录
            R.id.login_mobile_tv -> {
                if (!noticeCheckBox.isChecked){
                    toast("请同意用户协议和隐私政策")
                    return
                }
                logicType = USER_LOGIN
                handleMobileEvent()
            }
            R.id.txt_agreement ->{
                WebViewActivity.start(this,"http://t.example/MrVl", getString(R.string.privacy))
            }
            //  选择布局
            R.id.login_switch_tv -> switchLoginLayout(LOGIN_SECOND)
            //  第三方登录
            R.id.login_wechat_tv -> {
                if (!noticeCheckBox.isChecked){
                    toast("请同意用户协议和隐私政策")
                    return
                }
                logicType = WECHAT_LOGIN
                authorizedWechat()
            }
            //  QQ登录
            R.id.login_qq_iv -> {
                logicType = QQ_LOGIN

            }
            //  微博登录
            R.id.login_sina_iv -> {
                logicType = SINA_LOGIN

            }
        }
    }

    /**
     * On the second layout, Back returns to the first instead of closing the activity.
     */
    override fun onBackPressed() {
        if (swithType == LOGIN_SECOND){
            switchLoginLayout(LOGIN_FIRST)
        }else {
            super.onBackPressed()
        }
    }

    //  手机登录转换
    private fun switchLoginLayout(mSwithType : Int){
        swithType = mSwithType
        if (swithType == LOGIN_FIRST){
            main1Linear.visibility = View.VISIBLE
            main2Linear.visibility = View.GONE
        }else{
            main1Linear.visibility = View.GONE
            main2Linear.visibility = View.VISIBLE
        }
    }

    /**
     * Posts sku and resourceId, either of which may be null when the intent lacked them, then
     * finishes with result code 237.
     */
    private fun startActivity() {
        EventBus.getDefault().post(LoginCallbackEvent(sku,resourceId))
        setResult(237)
        finish()
    }


    /**
     * Extras are read only when present, so sku and resourceId stay null otherwise. initUi uses
     * captchaBt and mobileEt, so initView must have assigned the views before this runs.
     */
    override fun create(savedInstanceState: Bundle?) {
        if (intent.getStringExtra("sku") != null) {
            sku = intent.getStringExtra("sku")
        }
        if (intent.getStringExtra("resourceId") != null) {
            resourceId = intent.getStringExtra("resourceId")
        }
        initUi()
    }

    fun initUi() {
        openUtil = OpenUtil(this)
        // The countdown is created with 60000 and 1000 and bound to captchaBt; processLogin starts
        // it later.
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
        syncLastLoginUi()
    }

    private fun syncLastLoginUi() {
        // This local account shadows the companion field. A saved account is only prefilled into
        // mobileEt, not copied to the companion.
        val account: String = SharedPreferencesUtil.getParam("account", "") as String
        lastLoginType = SharedPreferencesUtil.getParam("loginsave", -1) as Int
        if (!TextUtils.isEmpty(account)) mobileEt.setText(account)
        // -1 returns early, and any value besides the three platform codes also changes nothing.
        when(lastLoginType){
            -1 -> return
            QQ_LOGIN -> {
                qqTv.visibility = View.VISIBLE
                qqIv.setImageResource(R.drawable.login_qq_selected)
            }
            WECHAT_LOGIN -> {
                wechatTv.visibility = View.VISIBLE
            }
            SINA_LOGIN -> {
                sinaTv.visibility = View.VISIBLE
                sinaIv.setImageResource(R.drawable.login_weibo_selected1)
            }
        }
    }

    /**
     * Replaces the timer with a fresh one bound to the same button instead of reusing the
     * cancelled instance, then re-enables the button with the regain text.
     */
    fun cancelCountDown() {
        smscodeCountDown?.cancel()
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
        captchaBt.text = getString(R.string.regain)
        captchaBt.isEnabled = true
    }

    /**
     * Assigns every lateinit view before any listener is registered. txt_agreement gets no click
     * listener here; taps on its text reach the ClickableSpans set in setAgreementText.
     */
    override fun initView() {
        main1Linear = findViewById(R.id.login_main1_linear)
        noticeCheckBox = findViewById(R.id.rb_notice)
        main2Linear = findViewById(R.id.login_main2_linear)
        swithchTv = findViewById(R.id.login_switch_tv)
        nationcodeTv = findViewById(R.id.login_nationcode_tv)
        mobileEt = findViewById(R.id.login_mobile_et)
        captchaEt = findViewById(R.id.login_captcha_et)
        captchaBt = findViewById(R.id.login_captcha_bt)
        mobileTv = findViewById(R.id.login_mobile_tv)
        wechatTv = findViewById(R.id.login_wechat_tv)
        qqTv = findViewById(R.id.login_qq_tv)
        qqIv = findViewById(R.id.login_qq_iv)
        sinaTv = findViewById(R.id.login_sina_tv)
        sinaIv = findViewById(R.id.login_sina_iv)
        agreementTextView = findViewById(R.id.txt_agreement)

        setAgreementText()

        swithchTv.setOnClickListener(this)
        nationcodeTv.setOnClickListener(this)
        mobileTv.setOnClickListener(this)
        captchaBt.setOnClickListener(this)
        wechatTv.setOnClickListener(this)
        qqIv.setOnClickListener(this)
        sinaIv.setOnClickListener(this)
    }


    private fun setAgreementText() {
        //设置文本
        val builder = SpannableString(getString(R.string.user_agreenment))
        //设置颜色
        val green = ForegroundColorSpan(resources.getColor(R.color.orange_F8B310))

        // The ranges 9 to 13 and 16 to 20 are character offsets into user_agreenment, end
        // exclusive, and must lie inside that string or setSpan throws. Each range gets the orange
        // colour and a ClickableSpan that opens WebActivity with type_special and a title.
        builder.setSpan(green, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                startActivity(WebActivity::class.java,
                    "type" to "type_special","string1" to "http://t.example/U1m7", "string2" to "用户协议")
            }

        }, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.orange_F8B310)), 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置点击事件
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(WebActivity::class.java,
                    "type" to "type_special","string1" to "http://t.example/MrVl", "string2" to getString(R.string.privacy))
            }
        }, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the text is
        // only coloured.
        agreementTextView.movementMethod = LinkMovementMethod.getInstance()
        agreementTextView.text = builder
    }

}
