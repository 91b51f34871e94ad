/*
 * Lets the user replace the bound mobile number. The captcha button and the verify button each set
 * `type` and then call handleMobileEvent, which checks and copies the input fields and calls
 * getProgressData. When `type` is CAPTCHA, getProgressData requests an SMS code; otherwise it
 * sends the number and code to changeMobile. A successful change stores the number in shared
 * preferences and UserInfo, sets `type` to SUCCESS, and updateView then returns result 250 and
 * finishes. Failure code 6022 instead opens a merge-confirmation dialog, whose confirm path also
 * stores a new token.
 */
package com.gartenix.moreschool.functions.set

import android.content.Intent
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
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RCode
import com.gartenix.moreschool.entities.requests.RULogin
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.POLogin
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.widgets.dialog.CombineAccountConfirmDialog
import com.gartenix.moreschool.widgets.ui.SmscodeCountDown

import retrofit2.Call

@ContentView(R.layout.activity_mobile_bind_change)
class MobileBindChangeActivity : IWitheActivity(), View.OnClickListener {


    /**
     * All views are assigned in initView; create and cancelCountDown use captchaBt, so reading it
     * before initView runs throws on the lateinit field.
     */
    lateinit var nationcodeTv: TextView
    lateinit var mobileEt: EditText
    lateinit var captchaEt: EditText
    lateinit var captchaBt: Button
    lateinit var vertifyTv: TextView

    var smscodeCountDown: SmscodeCountDown? = null

    /**
     * Both are filled by handleMobileEvent just before a request reads them; captcha is only
     * assigned on the bind path.
     */
    lateinit var account: String//账号
    lateinit var captcha: String//验证码
    /**
     * Sent as nationcode with every request; the region picker result in onActivityResult replaces
     * it.
     */
    var locationCode = "86"//所选区域

    /**
     * Starts at 0; onClick sets 2 or 3 to choose the branch in getProgressData, and only a
     * successful response sets 1.
     */
    var type = 0
    val MOBILE_BIND = 2
    val CAPTCHA = 3
    val SUCCESS=1

    override fun getProgressData() {
        super.getProgressData()

        // Any value other than CAPTCHA, including MOBILE_BIND, takes the bind branch below.
        if (type == CAPTCHA) {
            //获取验证码
            val code = RCode()
            code.nationcode = locationCode
            code.mobile = account
            code.action = RCode.CREATOR.CHANGE_MOBILE
            request.code(code).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
                override fun onSuc(body: DataEntity<PEntity>) {
                    // An empty message shows the stock success toast. A non-empty message starts
                    // the 60-second countdown and shows the server text. msg!! throws if the body
                    // has no message.
                    if (TextUtils.isEmpty(body.msg!!)) {
                        toast(R.string.captcha_send_success)
                    } else {
                        smscodeCountDown?.start()
                        toast(body.msg!!)
                    }
                    // Here type is still CAPTCHA, so updateView does not close the screen.
                    updateView()
                }
                override fun onFail(body: DataEntity<PEntity>) {
                    super.onFail(body)
                    toast(body.msg!!)
                    updateView()
                }
            })
        } else {
            //绑定新手机
            val login = RULogin()
            login.nationcode = locationCode
            login.mobile = account
            login.code = captcha
            request.changeMobile(login).enqueue(object : ResponseCallback<DataEntity<POLogin>>() {
                override fun onSuc(body: DataEntity<POLogin>) {
                    toast(body.msg!!)
                    SharedPreferencesUtil.setParam("account",account)//将用户账号存入share
                    // Throws if no user info is loaded; the local profile is updated only after
                    // the server accepted the change.
                    UserInfo.getInstance().pUserInfo!!.mobile = account
                    type = SUCCESS
                    updateView()
                }

                override fun onFailure(call: Call<DataEntity<POLogin>>, t: Throwable) {
                    super.onFailure(call, t)
                }

                override fun onFail(body: DataEntity<POLogin>) {
                    // This code skips super.onFail and updateView, so the dialog alone decides
                    // what happens next.
                    if (body.code == 6022) {
                        showCombineAccountConfirmDialog()
                    } else {
                        super.onFail(body)
                        updateView()
                    }
                }
            })
        }

    }

    /**
     * Formats the confirm text with the entered number. Confirming sends mergeUserMobile with the
     * nation code and number but no captcha. If a success response has no data, nothing is stored
     * and the screen stays open.
     */
    private fun showCombineAccountConfirmDialog() {
        val dialog = CombineAccountConfirmDialog(this)
        dialog.setTitle(R.string.combine_account_mobile_title)
        val combine_account_mobile_content = getString(R.string.combine_account_mobile_content)
        val format = String.format(combine_account_mobile_content, account)
        dialog.setContent(format)
        dialog.setOnConfirmClickListener(View.OnClickListener {
            val login = RULogin()
            login.nationcode = locationCode
            login.mobile = account
            request.mergeUserMobile(login).enqueue(object : ResponseCallback<DataEntity<POLogin>>() {
                override fun onSuc(body: DataEntity<POLogin>) {
                    body.data?.let {
                        SharedPreferencesUtil.setParam("account", account)
                        // The merge response carries a fresh token, which replaces the stored one
                        // alongside the account.
                        SharedPreferencesUtil.setParam("token", it.token!!)
                        UserInfo.getInstance().pUserInfo!!.mobile = account
                        type = SUCCESS
                        updateView()
                    }
                }
            })
        })
        dialog.show()
    }

    override fun updateView() {
        super.updateView()
        if (type == SUCCESS) {
            // MobileBindChangeInfoActivity treats 250 on its request 249 as a completed change.
            setResult(250)
            finish()
        }
    }

    /**
     * The mobile field is always required, but the captcha field only for binding. For example,
     * with a number and no captcha, the captcha button sends a request, while verify only toasts.
     */
    private fun handleMobileEvent() {
        if (TextUtils.isEmpty(mobileEt.text)) {
            toast(R.string.mobile_cannot_empty)
            return
        }
        if (type == CAPTCHA) {
            account = mobileEt.text.toString()
        } else {
            if (TextUtils.isEmpty(captchaEt.text)) {
                toast(R.string.captcha_cannot_empty)
                return
            }
            account = mobileEt.text.toString()
            captcha = captchaEt.text.toString()
        }
        getProgressData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 205 is handled, whatever the request code; the "type" extra must be
        // present or data!! throws.
        when (resultCode) {
            205 -> {//区域选择完毕
                locationCode = data!!.getStringExtra("type")

                // For example, a picked code of "1" shows "+1".
                nationcodeTv.text = "+" + locationCode
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Opens the region list with request code 204; its answer arrives in onActivityResult.
            R.id.bindchange_location_tv -> startActivityForResult(LocationListActivity::class.java, 204)
            R.id.bindinfo_captcha_bt -> {
                type = CAPTCHA
                handleMobileEvent()
            }
            R.id.mobilebindinfo_vertify_tv -> {
                type = MOBILE_BIND
                handleMobileEvent()
            }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.change_bind_mobile)
        // 60000 ms in 1000 ms ticks gives sixty one-second steps, and the timer drives captchaBt.
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
    }

    override fun initView() {
        nationcodeTv = findViewById(R.id.bindchange_location_tv)
        mobileEt = findViewById(R.id.bindchange_mobile_et)
        captchaEt = findViewById(R.id.bindinfo_captcha_et)
        captchaBt = findViewById(R.id.bindinfo_captcha_bt)
        vertifyTv = findViewById(R.id.mobilebindinfo_vertify_tv)

        nationcodeTv.setOnClickListener(this)
        captchaBt.setOnClickListener(this)
        vertifyTv.setOnClickListener(this)
    }

    /**
     * Stops the running timer and replaces it with a fresh 60-second one, because the button is
     * re-enabled with the "regain" text.
     */
    fun cancelCountDown() {
        smscodeCountDown?.cancel()
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
        captchaBt.text = getString(R.string.regain)
        captchaBt.isEnabled = true
    }
}
