/*
 * Lets the user bind a bank card: they type a card number, the server names the issuing bank, and
 * the card type decides whether the credit-card fields for validity and security code are shown.
 * Each edit of the number that leaves it 16 to 19 characters long triggers a new lookup. Other
 * lengths reset the bank label without a request. Tapping verify checks the form fields in order,
 * copies them into the fields, and sends the bind request. A success finishes the screen with
 * result 223. The validity field is filled from a year-and-month picker dialog, which is built
 * once in create.
 */
package com.gartenix.moreschool.functions.pay

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.requests.RBankcard
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PBankcardBelong
import com.gartenix.moreschool.entities.response.PTypeBankcardInfo
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.DateUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

import java.util.Calendar
import java.util.Date

/**
 * Form screen for binding a bank card; the view fields are assigned in initView, and create and
 * getData use them, so they must already be set by then or the lateinit access throws.
 */
@ContentView(R.layout.activity_bankcard_bind)
class BankcardBindActivity : IWitheActivity(), View.OnClickListener {
    /**
     * 银行卡号
     */
    lateinit var bankcardnumber: String
    /**
     * 所属银行
     */
    lateinit var bankcardbelong: String
    /**
     * 使用者姓名
     */
    lateinit var userName: String
    /**
     * 手机号
     */
    lateinit var userMoblie: String
    /**
     * 身份证号码
     */
    lateinit var identitycard: String
    /**
     * 有效期
     */
    var validity: String? = null
    /**
     * 信用卡安全码
     */
    var safeCode: String? = null
    /**
     * 信用卡信息布局
     */
    lateinit var creditLinear: LinearLayout
    /**
     * 银行卡账号
     */
    lateinit var bankcardnumberEt: EditText
    /**
     * 所属银行
     */
    lateinit var bankcardbelongTv: TextView
    /**
     * 使用者姓名
     */
    lateinit var nameEt: EditText
    /**
     * 预留手机号
     */
    lateinit var mobileEt: EditText
    /**
     * 身份证号码
     */
    lateinit var identitycardEt: EditText
    /**
     * 银行卡协议复选框
     */
    lateinit var agreenmentCb: CheckBox
    /**
     * 验证按钮
     */
    lateinit var verifyTv: TextView
    /**
     * 有效期
     */
    lateinit var validityTv: TextView
    /**
     * 安全码
     */
    lateinit var safecodeEt: EditText
    /**
     * 滚轮视图
     */
    lateinit var pvCustomTime: TimePickerView
    /**
     * Four-digit year and two-digit month of the last picker choice, starting as today's values,
     * shown in the dialog header.
     */
    lateinit var yearSelected: String
    lateinit var monthSelected: String
    /**
     * Unit labels read from resources, used as picker column labels and appended to the year and
     * month in the header.
     */
    lateinit var yearUnit: String
    lateinit var monthUnit: String

    override fun getData() {
        super.getData()
        // Runs a lookup on whatever the number field holds at this point, which may still be
        // empty.
        discernBankcardBelong()
    }

    /**
     * 根据卡号获取卡片信息接口
     */
    private fun discernBankcardBelong() {
        val request = getRequest()
        // The result only changes the bank label and the credit layout's visibility, and that
        // visibility is what handleMobileEvent later treats as "this is a credit card".
        request.discernBankcardBelong(bankcardnumberEt.text.toString()).enqueue(object : ResponseCallback<DataEntity<PBankcardBelong>>() {
            override fun onSuc(body: DataEntity<PBankcardBelong>) {
                // A reply without data leaves the label and the credit layout as they were.
                if (body.data == null) {
                    return
                }
                val belong = body.data!!
                bankcardbelongTv.text = belong.bank_name
                if (belong.card_type == PBankcardBelong.CREDIT) { //信用卡必须填写(有效期安全码)
                    creditLinear.visibility = View.VISIBLE
                } else {
                    creditLinear.visibility = View.GONE
                }
            }

            // A failed lookup is ignored, so the previous bank name and credit visibility stay on
            // screen.
            override fun onFail(body: DataEntity<PBankcardBelong>) {
            }
        })
    }

    /**
     * 绑定银行卡
     */
    private fun requestBankcardBind() {
        val bankcard = RBankcard()
        bankcard.bank_card_no = bankcardnumber
        bankcard.bank_mobile = userMoblie
        bankcard.name = userName
        bankcard.id_card = identitycard
        // validity and safeCode are only assigned in handleMobileEvent's credit branch, so for a
        // debit card that branch never ran for they are sent as null.
        bankcard.valid_thru = validity
        bankcard.cvv = safeCode
        getRequest().bindBankcard(bankcard).enqueue(object : ResponseCallback<DataEntity<PTypeBankcardInfo>>() {
            override fun onSuc(body: DataEntity<PTypeBankcardInfo>) {
                // Without data the screen stays open and nothing is shown; there is no onFail
                // override here.
                if (body.data == null) {
                    return
                }
                // Result code 223 tells the calling screen that binding succeeded.
                setResult(223)
                finish()
            }
        })

    }


    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.cankcard_bind)
        // The picker is built here before any click, because onClick calls pvCustomTime.show() and
        // would fail on an unset lateinit.
        initTimePicker()
        initBankcardView()
    }

    override fun onClick(v: View?) {
        // v!! throws if a null view is ever passed; only the two ids below are registered in
        // initView.
        when (v!!.id) {
            R.id.bankcardbind_verify_tv -> handleMobileEvent()
            R.id.bankcardbind_validity_tv -> pvCustomTime.show()
        }
    }

    private fun initBankcardView() {
        bankcardnumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only lengths 16 to 19 are looked up. For example, 15 characters resets the
                // label, while 16 sends a request, and so does every further edit up to 19.
                if (s == null || s.length == 0 || s.length < 16 || s.length > 19) {
                    syncErrorBankcardFormatView()
                    return
                }
                discernBankcardBelong()
            }
        })
    }

    /**
     * 同步不正确格式银行卡界面显示
     */
    private fun syncErrorBankcardFormatView() {
        // Resets the bank label after an out-of-range length, but the credit layout keeps its
        // current visibility.
        bankcardbelongTv.text = getString(R.string.unionpay)
    }


    /**
     * 校验输入信息并绑定银行卡
     */
    private fun handleMobileEvent() {
        if (TextUtils.isEmpty(bankcardnumberEt.text)) {
            toast(R.string.hint_input_bank_account)
            return
        }
        if (TextUtils.isEmpty(bankcardbelongTv.text)) {
            toast(R.string.hint_error_bank_account)
            return
        }

        if (TextUtils.isEmpty(nameEt.text)) {
            toast(R.string.hint_input_bank_account_name)
            return
        }

        if (TextUtils.isEmpty(mobileEt.text)) {
            toast(R.string.hint_input_bank_account_mobile)
            return
        }
        if (TextUtils.isEmpty(identitycardEt.text)) {
            toast(R.string.hint_input_identitycard)
            return
        }
        if (!agreenmentCb.isChecked) {
            toast(R.string.agreenment_isnt_checked)
            return
        }
        // The credit fields are required only while the lookup has made the layout visible.
        if (creditLinear.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(validityTv.text)) {
                toast(R.string.hint_input_validity)
                return
            }
            if (TextUtils.isEmpty(safecodeEt.text)) {
                toast(R.string.hint_input_safecode)
                return
            }
            validity = validityTv.text.toString()
            safeCode = safecodeEt.text.toString()
        }
        // The values are copied only after every check passes, so requestBankcardBind never reads
        // an unset lateinit field.
        bankcardnumber = bankcardnumberEt.text.toString()
        bankcardbelong = bankcardbelongTv.text.toString()
        userName = nameEt.text.toString()
        userMoblie = mobileEt.text.toString()
        identitycard = identitycardEt.text.toString()
        requestBankcardBind()

    }

    /**
     * 年月时间选择
     */
    private fun initTimePicker() {
        yearUnit = resources.getString(R.string.year_unit)
        monthUnit = resources.getString(R.string.month_unit)
        val startDate = Calendar.getInstance()

        val beforeTenYear = Calendar.getInstance()
        // The picker range runs from about ten years before the current year to ten years after
        // it; for a current year Y that is Y-10 to Y+10.
        beforeTenYear.set(DateUtil.getYear().toInt() - 10, DateUtil.getMonth().toInt(), 1)//起始日期
        val afterTenYear = Calendar.getInstance()
        afterTenYear.set(DateUtil.getYear().toInt() + 10, DateUtil.getMonth().toInt() - 1, DateUtil.getDay().toInt())//终止日期

        yearSelected = DateUtil.getYear()
        monthSelected = DateUtil.getMonth()


        //时间选择器 ，自定义布局
        pvCustomTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                // Formatting the chosen date as "yyyy" and "MM" puts it in the validity field as,
                // for example, a March choice giving year-03.
                yearSelected = DateUtil.date2Str(date, "yyyy")
                monthSelected = DateUtil.date2Str(date, "MM")
                validityTv.text = "$yearSelected-$monthSelected"
            }
        }).setType(booleanArrayOf(true, true, false, false, false, false)) //只显示年月
                .setContentTextSize(15)
                .setTextColorCenter(resources.getColor(R.color.yellow_F9CB5C))//设置选中项的颜色
                .setSubmitColor(resources.getColor(R.color.yellow_F9CB5C))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.gray_515151))//取消按钮文字颜色
                .setBgColor(resources.getColor(R.color.transparent))
                .setDividerColor(resources.getColor(R.color.yellow_F9CB5C))
                .setLineSpacingMultiplier(1.5f)
                .setRangDate(beforeTenYear, afterTenYear)
                .setDate(startDate)
                .setLabel(yearUnit, monthUnit, null, null, null, null)
                .setOutSideCancelable(true)//点击外部dismiss
                .isCenterLabel(false)
                .isDialog(true)//是否显示为对话框样式
                .setLayoutRes(R.layout.dialog_pickerview_time, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvSure = v.findViewById<TextView>(R.id.sure_tv)
                        val tvCancel = v.findViewById<TextView>(R.id.cancel_tv)
                        val tvDate = v.findViewById<TextView>(R.id.current_date_tv)
                        tvDate.text = yearSelected + yearUnit + monthSelected + monthUnit

                        val linear = v.findViewById<LinearLayout>(R.id.pickview_linear)
                        // An empty listener consumes taps on the picker body so they are not
                        // treated as outside taps, which would dismiss the dialog.
                        linear.setOnClickListener {
                            //拦截点击，避免穿透
                        }
                        tvSure.setOnClickListener {
                            // returnData delivers the wheel values to onTimeSelect, which
                            // refreshes yearSelected and monthSelected, so it must run before the
                            // header text is rebuilt from them.
                            pvCustomTime.returnData()
                            tvDate.text = yearSelected + yearUnit + monthSelected + monthUnit
                            pvCustomTime.dismiss()
                        }
                        tvCancel.setOnClickListener { pvCustomTime.dismiss() }
                    }
                }).build()
    }

    override fun initView() {
        bankcardnumberEt = findViewById(R.id.bankcardbind_bankcardnumber_et)
        bankcardbelongTv = findViewById(R.id.bankcardbind_bankcardbelong_tv)
        nameEt = findViewById(R.id.bankcardbind_name_et)
        mobileEt = findViewById(R.id.bankcardbind_mobile_et)
        identitycardEt = findViewById(R.id.bankcardbind_identitycard_et)
        agreenmentCb = findViewById(R.id.bankcardbind_agreenment_cb)
        verifyTv = findViewById(R.id.bankcardbind_verify_tv)
        creditLinear = findViewById(R.id.bankcardbind_credit_lienar)
        validityTv = findViewById(R.id.bankcardbind_validity_tv)
        safecodeEt = findViewById(R.id.bankcardbind_safecode_et)
        // Only the validity field and the verify button route clicks to onClick; the other views
        // get no click handling here.
        validityTv.setOnClickListener(this)
        verifyTv.setOnClickListener(this)
    }
}
