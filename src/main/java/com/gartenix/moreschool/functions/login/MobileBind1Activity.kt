/*
 * Runs the first step of binding a phone number. The user types a mobile number, can pick a nation
 * code from LocationListActivity, and taps verify to send a code request whose action is
 * BIND_PHONE. After a successful send, the screen opens MobileBind2Activity with that request and
 * the registId it received. When that step ends with 215, this screen passes 215 back and closes.
 * initView must run before create, because create attaches the countdown to the button that
 * initView finds.
 */
package com.gartenix.moreschool.functions.login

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
import com.gartenix.moreschool.entities.requests.RCode
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.functions.set.LocationListActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.network.interfaces.RequestInterface
import com.gartenix.moreschool.widgets.ui.SmscodeCountDown

@ContentView(R.layout.activity_mobile_bind1)
class MobileBind1Activity : IWitheActivity(), View.OnClickListener {

    lateinit var mobileEt: EditText
    lateinit var vertifyBt: Button
    lateinit var nationcodeTv: TextView

    lateinit var rCode: RCode
    var smscodeCountDown: SmscodeCountDown? = null
    /**
     * Default nation code; it changes only when LocationListActivity returns result 205.
     */
    var locationCode = "86"
    //是否获取验证码成功
    var type = 0

    val SUCCESS: Int = 1

    lateinit var registId: String

    private fun handleMobileEvent() {
        // An empty number only shows a toast, so no request is sent.
        if (TextUtils.isEmpty(mobileEt.getText())) {
            toast(R.string.mobile_cannot_empty)
            return
        }
        getProgressData()
    }

    override fun getProgressData() {
        super.getProgressData()
        // A new RCode is built for each send, so the next screen always gets the number and nation
        // code of the latest request.
        rCode = RCode()
        rCode.nationcode = locationCode
        rCode.mobile = mobileEt.getText().toString()
        rCode.action = RCode.BIND_PHONE
        val request: RequestInterface = getRequest()
        request.code(rCode).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                // An empty message shows the generic success toast without starting the countdown;
                // any other message starts the countdown and is shown as the toast.
                if (TextUtils.isEmpty(body.getMsg()!!)) {
                    toast(R.string.captcha_send_success)
                }
                else {
                    smscodeCountDown?.start()
                    toast(body.getMsg()!!)
                }
                // A successful send sets type and a failed one resets it in onFail, so updateView
                // opens the next step after success and stays here after a failure.
                type = SUCCESS
                updateView()
            }

            override fun onFail(body: DataEntity<PEntity>) {
                super.onFail(body)
                type = 0
                updateView()
            }
        })

    }

    override fun updateView() {
        super.updateView()
        if (type == SUCCESS)
            // Request code 214 is the one whose 215 result onActivityResult forwards.
            startActivityForResult(MobileBind2Activity::class.java, 214, "entity" to rCode, "string" to registId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 205) {
            // Result 205 comes from the picker opened with request 204; a missing intent or extra
            // fails at the !! or the assignment.
            locationCode = data!!.getStringExtra("type")
            nationcodeTv.setText("+" + locationCode)
        }else if (resultCode == 215) {
            // Passes 215 up so the screen that opened this one can also react to the finished
            // bind.
            setResult(215)
            finish()
        }
    }
    fun cancelCountDown() {
        smscodeCountDown?.cancel()
        // Replaces the timer with a new one built with the same arguments as in create. The button
        // is re-enabled and relabelled so the user can ask for a new code.
        smscodeCountDown = SmscodeCountDown(60000,1000)
        smscodeCountDown?.setSmscodeBtn(vertifyBt)
        vertifyBt.setText(getString(R.string.regain))
        vertifyBt.setEnabled(true)
    }

    override fun onClick(v: View?) {

        when(v!!.id){
            R.id.mobilebind1_nationcode_tv->{
                startActivityForResult(LocationListActivity::class.java,204)
            }
            R.id.mobilebind1_vertify_bt->{
                handleMobileEvent()
            }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // The caller must put a "string" extra, or this throws.
        registId = bundle.getString("string")!!
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        if (null != smscodeCountDown) {
            // vertifyBt is lateinit, so reaching it here before initView runs throws.
            smscodeCountDown?.setSmscodeBtn(vertifyBt)
        }
    }

    override fun initView() {
        nationcodeTv = findViewById<TextView>(R.id.mobilebind1_nationcode_tv)
        mobileEt = findViewById<EditText>(R.id.mobilebind1_mobile_et)
        vertifyBt = findViewById<Button>(R.id.mobilebind1_vertify_bt)
        vertifyBt.setOnClickListener(this@MobileBind1Activity)
        nationcodeTv.setOnClickListener(this@MobileBind1Activity)
    }
}
