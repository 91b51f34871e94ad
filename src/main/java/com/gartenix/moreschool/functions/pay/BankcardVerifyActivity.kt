/*
 * Confirms a fast bank-card payment with an SMS code. On create it reads the order number, price
 * and bound card from the launching bundle, wires the views and countdown, then simulates a tap on
 * the code button so the SMS request goes out at once. The shared requestType field routes both
 * getProgressData and updateView. NORMAL asks for the SMS and shows the card and phone details
 * stored in data. SPECIFY_1 submits the typed code and, on success, returns result 225 and
 * finishes.
 */
package com.gartenix.moreschool.functions.pay

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.requests.RFastPayInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PTypeBankcardInfo
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.widgets.ui.SmscodeCountDown

/**
 * 绑卡验证码
 */
@ContentView(R.layout.activity_bankcard_verify)
class BankcardVerifyActivity : IWitheActivity(), View.OnClickListener {

    lateinit var paysumTv: TextView
    lateinit var tailnumberTv: TextView
    lateinit var nameTv: TextView
    lateinit var receivemobieTv: TextView
    lateinit var captchaEt: EditText
    lateinit var captchaIv: ImageView
    lateinit var captchaBt: Button
    lateinit var verifyTv: TextView
    var smscodeCountDown: SmscodeCountDown? = null

    /**验证码*/
    lateinit var captcha: String
    /**订单编号*/
    lateinit var orderNumber: String
    /**商品价格*/
    lateinit var goodsPrice: String
    /**绑定银行卡信息实体*/
    lateinit var pTypeBankcardInfo: PTypeBankcardInfo
    /**快速支付短信返回信息*/
    var data: PTypeBankcardInfo? = null


    /**
     * onClick sets requestType just before calling this, so the request sent matches the button
     * that was tapped.
     */
    override fun getProgressData() {
        super.getProgressData()
        when (requestType) {
            NORMAL -> requestBankcardCaptcha()
            SPECIFY_1 -> requestBankcardPay()
        }
    }

    /**
     * Asks the server to send an SMS for this order and card. The reply is stored in data before
     * updateView runs, because the NORMAL branch reads it from there. A reply without data is
     * ignored, and the view keeps its previous contents.
     */
    private fun requestBankcardCaptcha() {
        val info = RFastPayInfo()
        info.transfer_no = orderNumber //订单编号
        info.bankcard_id = pTypeBankcardInfo.bankcard_id //银行卡id
        request.getFastPaySms(info).enqueue(object : ResponseCallback<DataEntity<PTypeBankcardInfo>>() {
            override fun onSuc(body: DataEntity<PTypeBankcardInfo>) {
                if (body.data == null) return
                data = body.data
                updateView()
            }
        })
    }

    /**
     * Sends the order, card and the code captured in onClick. Apart from the null check, the
     * reply's content is not read.
     */
    private fun requestBankcardPay() {
        val info = RFastPayInfo()
        info.transfer_no = orderNumber //订单编号
        info.bankcard_id = pTypeBankcardInfo.bankcard_id //银行卡id
        info.smscode = captcha //短信验证码
        request.fastPay(info).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) return
                // updateView checks requestType when the reply arrives, so the branch it takes
                // follows whichever request was started last.
                updateView()
            }
        })
    }


    override fun updateView() {
        super.updateView()
        when (requestType) {
            NORMAL -> {
                // Safe to assert here only because requestBankcardCaptcha assigns data before
                // calling updateView.
                val data = data!!
                paysumTv.text = "${getString(R.string.rmb)}$goodsPrice"
                tailnumberTv.text = "${getString(R.string.tail_number)}(${data.bankcard_tail})"
                nameTv.text = data.name
                var bank_mobile = data.bank_mobile!!
                /**手机号中间用空格隔开*/
                if (bank_mobile.length == 11) {
                    // Inserting at 7 before 3 keeps index 3 valid. For example, 13812345678
                    // becomes 1381234 5678 and then 138 1234 5678.
                    bank_mobile = StringBuilder(bank_mobile).insert(7, " ").insert(3, " ").toString()
                }
                receivemobieTv.text = "${getString(R.string.hint_captcha_sent_to_mobile)}$bank_mobile"
            }
            SPECIFY_1 -> {
                // 225 is the result code the launching screen receives when the payment succeeds.
                setResult(225)
                finish()
            }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        // The keys string1, string2 and entity must all be present, or the non-null assertions
        // throw during create.
        orderNumber = bundle.getString("string1")!!//订单编号
        goodsPrice = bundle.getString("string2")!!//商品价格
        pTypeBankcardInfo = bundle.getParcelable<PTypeBankcardInfo>("entity")!!//绑定银行卡信息实体
        setTitle(R.string.verify_msg)
        initView()
        initSmsCodeView()
        // This triggers the code-button branch of onClick, so it must come after initView and
        // initSmsCodeView have set captchaBt and the countdown.
        captchaBt.performClick()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
        //倒计时验证码
            R.id.bankcardpay_captcha_bt -> {
                smscodeCountDown?.start()
                requestType = NORMAL
                getProgressData()
            }
        //清除验证码
            R.id.bankcardpay_captcha_iv -> captchaEt.setText("")
        //确认验证码
            R.id.bankcardpay_verify_tv -> {
                // An empty code is ignored, so no payment request is sent.
                if (TextUtils.isEmpty(captchaEt.text)) return
                captcha = captchaEt.text.toString()
                requestType = SPECIFY_1
                getProgressData()
            }
        }
    }

    /**
     * 短信验证码倒计时
     */
    private fun initSmsCodeView() {
        // Created before the first performClick, so the safe-call start() in onClick reaches a
        // real countdown.
        smscodeCountDown = SmscodeCountDown(60000, 1000)
        smscodeCountDown?.setSmscodeBtn(captchaBt)
        //未激活按钮颜色
        smscodeCountDown?.countdownColor = resources.getColor(R.color.gray_CCCCCC)
        //已激活按钮颜色
        smscodeCountDown?.restoreColor = resources.getColor(R.color.red_F87676)
    }

    override fun initView() {
        paysumTv = findViewById(R.id.bankcardpay_paysum_tv)
        tailnumberTv = findViewById(R.id.bankcardpay_tailnumber_tv)
        nameTv = findViewById(R.id.bankcardpay_name_tv)
        receivemobieTv = findViewById(R.id.bankcardpay_receivemobie_tv)
        captchaEt = findViewById(R.id.bankcardpay_captcha_et)
        captchaIv = findViewById(R.id.bankcardpay_captcha_iv)
        captchaBt = findViewById(R.id.bankcardpay_captcha_bt)
        verifyTv = findViewById(R.id.bankcardpay_verify_tv)
        captchaBt.setOnClickListener(this)
        captchaEt.setOnClickListener(this)
        captchaIv.setOnClickListener(this)
        verifyTv.setOnClickListener(this)
    }
}
