/*
 * Handles a phone-binding step that shows where a captcha went, lets the user request it again and
 * submits the typed code to log in. onClick sets type, handleMobileEvent checks the input, and
 * getProgressData sends either a code request or a login request depending on type. A successful
 * login saves the account and token, sets type to SUCCESS, and updateView then returns result 215
 * and closes the screen. create reads the mobile number and nation code from the launch bundle and
 * starts a 60-second countdown on the captcha button.
 */
package com.gartenix.moreschool.functions.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RCode
import com.gartenix.moreschool.entities.requests.RULogin
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.POLogin
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.basics.FileUtil
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.widgets.ui.SmscodeCountDown

/**
 * 手機驗證
 * */
@ContentView(R.layout.activity_mobile_bind2)
class MobileBind2Activity : IWitheActivity(), View.OnClickListener {

    lateinit var captchasendTv: TextView                    //发送状态
    lateinit var captchaEt: EditText                        //验证码
    lateinit var captchaBt: Button                          //验证码按钮
    lateinit var vertifyTv: TextView                        //下一步
    lateinit var account: String                   //帳號
    lateinit var registId: String
    var locationCode: String = "86"                 //国家代码

    lateinit var rCode: RCode

    lateinit var captcha: String //验证码

    val MOBILE_BIND = 2
    val CAPTCHA = 3
    val SUCCESS = 1

    /**
     * Stays 0 until a click sets it; getProgressData treats every value except CAPTCHA as a login
     * submit.
     */
    var type: Int = 0

    //验证码倒计时
    var smscodeCountDown: SmscodeCountDown? = null

    override fun getProgressData() {
        super.getProgressData()
        // The else branch covers MOBILE_BIND and also the initial 0, so a call before any click
        // would attempt a login.
        when (type) {
            CAPTCHA -> {
                //获取验证码
                val rCode = RCode().apply {
                    this.nationcode = locationCode
                    this.mobile = account
                    this.action = RCode.BIND_PHONE
                }
                request.code(rCode).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                    public override fun onSuc(body: DataEntity<PEntity>) {
                        // msg is asserted non-null, so a null msg throws here; an empty msg only
                        // shows the success toast, while a non-empty one starts the countdown and
                        // is shown as the toast.
                        if (TextUtils.isEmpty(body.msg!!)) {
                            toast(R.string.captcha_send_success)
                        } else {
                            //开启验证码倒计时
                            smscodeCountDown?.start()
                            toast(body.msg!!)
                        }
                        updateView()
                    }

                    public override fun onFail(body: DataEntity<PEntity>) {
                        super.onFail(body)
                        toast(body.msg!!)
                        updateView()
                    }
                })
            }
            else -> {
                //验证手机
                val login = RULogin().apply {
                    this.nationcode = locationCode
                    this.mobile = account
                    this.code = captcha
                    this.register_id = registId
                    val default = getString(R.string.UMENG_CHANNEL_NORMAL)
                    // The stored "channel" preference is used if present, otherwise the
                    // UMENG_CHANNEL_NORMAL string, and the result is passed through
                    // FileUtil.getChannelFormat.
                    this.channel = FileUtil.getChannelFormat(this@MobileBind2Activity, SharedPreferencesUtil.getParam("channel", default) as String)
                }
                request.userLogin(login).enqueue(object : ResponseCallback<DataEntity<POLogin>>() {
                    public override fun onSuc(body: DataEntity<POLogin>) {
                        // data and token are asserted non-null; the saved account is the number
                        // taken from the launch bundle, not anything the user typed.
                        var login = body.data!!
                        SharedPreferencesUtil.setParam("account", account);
                        SharedPreferencesUtil.setParam("token", login.token!!);
                        type = SUCCESS
                        updateView()
                    }
                })
            }
        }
    }

    override fun updateView() {
        super.updateView()
        if (type == SUCCESS) {
            // Reached only after a successful login, so the caller sees 215 only on success.
            setResult(215)
            finish()
        }
    }

    /**
     * 手机绑定事件类
     */
    private fun handleMobileEvent() {
        // A resend skips the input check; a verify with an empty box stops here with a toast and
        // leaves captcha unassigned.
        if (type != CAPTCHA) {
            if (TextUtils.isEmpty(captchaEt.text)) {
                toast(R.string.captcha_cannot_empty)
                return
            }
            captcha = captchaEt.text.toString()
        }
        getProgressData()
    }

    /**
     * 取消驗證碼倒數
     */
    fun cancelCountDown() {
        smscodeCountDown?.cancel()
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
        captchaBt.text = getString(R.string.regain)
        captchaBt.isEnabled = true
    }

    override fun onClick(v: View?) {
        // v is asserted non-null; clicks on other views fall through without effect.
        when (v!!.id) {
            R.id.mobilebind2_captcha_bt -> {
                type = CAPTCHA
                handleMobileEvent()
            }
            R.id.mobilebind2_vertify_tv -> {
                type = MOBILE_BIND
                handleMobileEvent()
            }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // The bundle must carry an RCode under "entity" and a register id under "string"; missing
        // values throw on the asserts.
        rCode = bundle.getParcelable("entity")!!
        registId = bundle.getString("string")!!
        account = rCode.mobile!!
        locationCode = rCode.nationcode!!
        var sendedStr: String
        // For 11 digits, inserting at 7 before 3 keeps the first index valid: 13812345678 becomes
        // 1381234 5678, then 138 1234 5678. Other lengths are shown unchanged.
        if (account.length == 11) {
            sendedStr = getString(R.string.captcha_sendto_mobile) + "  " +
                    StringBuilder(account).insert(7, " ").insert(3, " ").toString()
        } else {
            sendedStr = getString(R.string.captcha_sendto_mobile) + "  " + account
        }
        // Uses views assigned in initView, so those lateinit fields must already be set when
        // create runs.
        captchasendTv.text = sendedStr
        //开启验证码倒计时
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
        smscodeCountDown?.start()
    }

    override fun initView() {
        captchasendTv = findViewById(R.id.mobilebind2_captchasend_tv)
        captchaEt = findViewById(R.id.mobilebind2_captcha_et)
        captchaBt = findViewById(R.id.mobilebind2_captcha_bt)
        vertifyTv = findViewById(R.id.mobilebind2_vertify_tv)
        captchaBt.setOnClickListener(this)
        vertifyTv.setOnClickListener(this)
    }
}
