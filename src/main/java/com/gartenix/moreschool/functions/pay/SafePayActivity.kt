/*
 * Runs an order-and-payment screen: it reads a product from the launching intent, shows it with
 * its price and any coupon and heitu-balance deductions, creates an order on the server, then pays
 * through Alipay, WeChat, a bank card or a zero-amount request. Progress follows requestType:
 * NORMAL fills the page and enables the confirm view, a tap on it switches to SPECIFY_1 to create
 * the order, and that result moves to SPECIFY_2 to request payment. Results come back through
 * network callbacks, onActivityResult request codes and EventBus events for WeChat results and
 * coupon choices, and each success ends in paySuccess. currentTotalPrice is the running total that
 * couponUse and syncHeitu rewrite, in that order.
 */
package com.gartenix.moreschool.functions.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartenix.alipay.AliPayUtil
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.natives.WechatPay
import com.gartenix.moreschool.entities.requests.RAnchor
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.requests.RPay
import com.gartenix.moreschool.entities.response.CouponResponse
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.entities.response.PPack
import com.gartenix.moreschool.entities.response.PPay
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.entities.response.PSharer
import com.gartenix.moreschool.entities.response.PTypeBankcardInfo
import com.gartenix.moreschool.entities.response.PTypeCoupon
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.event.CouonpSelectEvent
import com.gartenix.moreschool.event.WechatPayEvent
import com.gartenix.moreschool.functions.coupon.CouponListActivity
import com.gartenix.moreschool.functions.main.GiftManageListActivity
import com.gartenix.moreschool.functions.meditation.CouponActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.data.json.JSON
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.CToast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.math.BigDecimal

/**
 * 课程订单页
 */
@ContentView(R.layout.activity_safe_pay)
class SafePayActivity : IWitheActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Payment method codes; the selected one is sent to the server as ROrderRecord.transfer_way
     * and picks the branch in getProgressData and in the pay callbacks.
     */
    val ALIPAY = 2
    val WECHAT = 1
    val BANKCARD = 3

    /**
     * Views bound in initView; every lateinit here must be assigned before receiveData or syncView
     * touch it, or the access throws.
     */
    lateinit var usernameTv: TextView
    lateinit var usermobileTv: TextView
    lateinit var goodsbelongTv: TextView
    lateinit var goodsthumbIv: ImageView
    lateinit var goodsnameTv: TextView
    lateinit var goodsvalidityTv: TextView
    lateinit var priceTv: TextView
    lateinit var couponpromptLinear: LinearLayout
    lateinit var couponpromptTv: TextView
    lateinit var aggregateTv: TextView
    lateinit var alipayLinear: LinearLayout
    lateinit var alipayIv: ImageView
    lateinit var wechatLinear: LinearLayout
    lateinit var wechatIv: ImageView
    lateinit var courseLinear: ConstraintLayout
    lateinit var bankcardLinear: LinearLayout
    lateinit var bankcardIv: ImageView
    lateinit var vertifyTv: TextView
    lateinit var goodsmentorTv: TextView
    lateinit var countLinear: LinearLayout
    lateinit var sceneofflineLinear: LinearLayout
    lateinit var sceneonlineLinear: LinearLayout
    lateinit var scenethumbIv: ImageView
    lateinit var scenenameTv: TextView
    lateinit var scenementorTv: TextView
    lateinit var sceneofflinetimeTv: TextView
    lateinit var sceneofflinedressTv: TextView
    lateinit var sceneonlinetimeTv: TextView
    lateinit var addupTv: TextView
    lateinit var payPromptTextView: TextView
    lateinit var quantityTextView: TextView
    lateinit var unitPriceTextview: TextView
    lateinit var couponPrice: TextView

    /**
     * Product code from the intent entity; it keys the order, the coupon lookups and the sharer
     * check, and a null value skips those requests.
     */
    var sku: String? = null                 //商品码
    /**
     * Unit or ticket-multiplied price as a decimal string, set once in receiveData; couponUse and
     * syncView always recompute totals from it, so repeated recalculation does not stack
     * deductions.
     */
    var price: String? = null               //订单价格
    /**
     * Product kind taken from the intent; 226, 228, 230, 241 and 253 each pick a different entity,
     * layout and result branch, and any other value is read as a PPack.
     */
    var type: Int = 0                       //商品类型
    /**
     * Price after the coupon chosen through CouponListActivity; syncCouponView sets it, and it is
     * floored at "0.00".
     */
    var aggregatePrice: String? = null
    /**
     * Defaults to WECHAT; onClick changes it, and syncPayView mirrors it in the three selection
     * icons.
     */
    var userChoosePayType = WECHAT          //用户选择支付方式
    /**
     * Coupon returned from CouponListActivity (request 234); it feeds aggregatePrice and the
     * choice of price in startActivityForSelectBankcard.
     */
    var pTypeCouponSelected: PTypeCoupon? = null
    var pTypeCouponList: ArrayList<PTypeCoupon>? = null
    /**
     * Server order from createOrder; its transfer_no is needed by every pay request, so those run
     * only after SPECIFY_1 has succeeded.
     */
    var pOrderRecord: POrderRecord? = null
    /**
     * Payment parameters from the pays/actPays responses; aliPay and wechatPay read pay_result
     * and, for WeChat, pay_type from it.
     */
    var pPay: PPay? = null
    /**
     * Cards loaded in SPECIFY_2; updateView dereferences it with !!, so it must be set before the
     * bank-card branch runs there.
     */
    var bankcardList: ArrayList<PTypeBankcardInfo>? = null

    var act: String? = null
    /**
     * Price copy kept for the 226, 228, 230 and 253 entities; paySuccess writes it back onto the
     * entity handed to PayCallbackActivity.
     */
    var addupPrice: String? = null
    /**
     * Set only by syncAggregateView once the NORMAL step finishes; until then the confirm view
     * just shows a waiting toast.
     */
    private var allowPay = false
    /**
     * Coupon picked in CouponActivity and delivered by EventBus; couponUse deducts its amount and
     * the order records send its id as user_coupon_id.
     */
    var coupon: CouponResponse.Coupon? = null
    /**
     * For example, price "30.00", giftNum 2 and a 20.0 coupon give 60.0 - 20.0 = 40.0; with the
     * switch on and 15 heitu, syncHeitu lowers it to 25.0.
     */
    private var currentTotalPrice = 0.0    //当前支付总价(包括优惠卡抵扣)
    /**
     * Coupons from getCouponList; their count fills the coupon_price label, and an empty list
     * makes that view ignore taps.
     */
    var list: ArrayList<CouponResponse.Coupon>? = null
    /* 黑豆 */
    private var initHeituInfo = false
    /** 当前消费过的黑土币 */
    private var consumeHeitu = 0.0
    /**
     * Built in initDialog during create; the safe-call on show means a failure reported before
     * that shows nothing.
     */
    var payFailedToast: CToast? = null

    var pSceneDetails: PSceneDetails? = null
    var pPack: PPack? = null
    var pCourseDetails: PCourseDetails? = null
    var pVipSub: PVipSub? = null

    //微信支付
    private var api: IWXAPI? = null

    /**
     * Copies to buy from "gift_count" (default 0); when above zero, totals are multiplied by it,
     * forwarding_num is sent and paySuccess routes to GiftManageListActivity.
     */
    var giftNum: Int = 0
    /**
     * From "live_id" (default 0); the normal order sends it only when non-zero, and the scene
     * order whenever it is not -1.
     */
    var liveId: Int = 0


    /**
     * Central state switch: NORMAL checks sharer status, SPECIFY_1 creates the order, and
     * SPECIFY_2 pays. Each branch's callback calls updateView, which decides the next step, so
     * requestType must be set before calling this.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            requestIsShareCourse()
        } else if (requestType == SPECIFY_1) {
            createOrder()
        } else if (requestType == SPECIFY_2) {
            requestAnchors()
            // Alipay and WeChat share one server pay request; the bank-card path first needs the
            // card list, and both fall back to payWithZero when the total is zero.
            if (userChoosePayType == ALIPAY || userChoosePayType == WECHAT) {
                payWithOpenPlatform()
            } else if (userChoosePayType == BANKCARD) {
                getBankcardList_2()
            }
        }
    }

    /**
     * Reports a BUY anchor for this sku; the response is ignored and does not hold up payment.
     */
    private fun requestAnchors() {
        val anchor = RAnchor()
        anchor.a = RAnchor.BUY
        anchor.b = sku
        request.anchors(anchor).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
            }
        })
    }


    /**
     * Treats the order as free if price or aggregatePrice is exactly the string "0.00" or the
     * computed total is 0.0. For example, price "0" with a 0.0 total is caught only by the third
     * test.
     */
    private fun isZeroPlayState(): Boolean {
        // 支付金额为0的情况
        return if (!TextUtils.isEmpty(price) && price.equals("0.00")
                || !TextUtils.isEmpty(aggregatePrice) && aggregatePrice.equals("0.00")
                || currentTotalPrice == 0.00) {
            true
        } else {
            false
        }
    }


    /**
     * 获取优惠券列表
     */
    private fun getCouponList() {
        // Both lookup endpoints need a price, and a missing sku means no product, so nothing is
        // requested.
        if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(price)) {
            return
        }
        // A scene entity supplies an activity id, which switches the lookup from the sku-based
        // endpoint to the act-based one.
        if (Utils.notNull(pSceneDetails)) {
            act = Utils.toString(pSceneDetails!!.act_id)
        }
        if (Utils.notNull(act)) {
            // create calls this after syncView, so this callback overwrites the coupon label that
            // couponUse set from an empty list; a response with no coupons leaves the earlier
            // text.
            request.getCouponList(act!!, price!!, 1).enqueue(object : ResponseCallback<DataEntity<CouponResponse>>() {
                override fun onSuc(body: DataEntity<CouponResponse>) {
                    if (Utils.notNull(body.data)) {
                        if (Utils.notNullWithListSize(body.data!!.list)) {
                            list = body.data?.list
                            // 是否显示优惠劵item
                            couponPrice.text = "${getString(R.string.coupon, body.data?.list?.size)}"
                        }
                    }
                }
            })
        } else {
            request.getCouponList2(sku!!, price!!, 1).enqueue(object : ResponseCallback<DataEntity<CouponResponse>>() {
                override fun onSuc(body: DataEntity<CouponResponse>) {
                    if (Utils.notNull(body.data)) {
                        if (Utils.notNullWithListSize(body.data!!.list)) {
                            list = body.data?.list
                            // 是否显示优惠劵item
                            couponPrice.text = "${getString(R.string.coupon, body.data?.list?.size)}"
                        }
                    }
                }
            })
        }

    }

    /**
     * 创建订单
     */
    private fun createOrder() {
        // Orders for type 228 go to the ticket endpoint with title and quantity; every other type
        // goes through ordersRecord.
        if (type != 228) {
            requestNormalOrder()
        } else {
            requestSceneOrder()
        }
    }

    /**
     * 正常的订单
     */
    private fun requestNormalOrder() {

        try {

            // Builds the order from the current screen state. Any exception, including one from a
            // missing view, is only printed, which leaves the state at SPECIFY_1 with no request
            // sent.
            val record = ROrderRecord()
            //商品码
            record.sku = sku
            //支付方式
            record.transfer_way = userChoosePayType

            // The server receives forwarding_num only for gift purchases; a plain purchase omits
            // it.
            if (giftNum > 0) {
                record.forwarding_num = giftNum
            }
            //申请成为分享人
            if (findViewById<ImageButton>(R.id.img_share_apply).visibility == View.VISIBLE && findViewById<ImageButton>(R.id.img_share_apply)!!.isActivated) {
                record.apply_sharer = 1
            }
            // 直播id
            if (liveId != 0) {
                record.live_id = liveId
            }
            //使用的黑豆币
            if (findViewById<Switch>(R.id.heitu_switch).isChecked) {
                record.heitubi_amount = consumeHeitu
            }
            /* 优惠卡记录id */
            if (null != coupon) {
                record.user_coupon_id = coupon!!.id
            }
            // 备注信息
            if (findViewById<LinearLayout>(R.id.ll_order_remarks).visibility == View.VISIBLE) {
                // When the remarks row is shown, an empty remark stops the order before any
                // request, after clearing the progress shown by the base class.
                if (this.findViewById<EditText>(R.id.edt_order_remarks).text == null) {
                    dismissProgress()
                    toast(R.string.order_remarks_prompt)
                    return
                }
                if (this.findViewById<EditText>(R.id.edt_order_remarks).text == null || this.findViewById<EditText>(R.id.edt_order_remarks).text.isEmpty()) {
                    dismissProgress()
                    toast(R.string.order_remarks_prompt)
                    return
                } else {
                    record.remarks = this.findViewById<EditText>(R.id.edt_order_remarks).text.toString()
                }
            }

            // A missing data body shows the server message and stops; on success the record is
            // stored and updateView moves SPECIFY_1 on to SPECIFY_2.
            request.ordersRecord(record).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
                override fun onSuc(body: DataEntity<POrderRecord>) {
                    if (body.data == null) {
                        toast(body.msg!!)
                        return
                    }
                    pOrderRecord = body.data
                    updateView()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 景区活动订单
     */
    private fun requestSceneOrder() {

        try {

            // Same steps as requestNormalOrder, with title and ticket count from pSceneDetails
            // added; a null pSceneDetails throws at the !! and the catch only prints it.
            val record = ROrderRecord()
            //商品码
            record.sku = sku
            //支付方式
            record.transfer_way = userChoosePayType
            // 活动名称
            record.act_title = pSceneDetails!!.title
            // 报名活动人数
            record.quantity = pSceneDetails!!.ticketNum
            //申请成为分享人
            if (findViewById<ImageButton>(R.id.img_share_apply).visibility == View.VISIBLE && findViewById<ImageButton>(R.id.img_share_apply).isActivated) {
                record.apply_sharer = 1
            }
            //使用的黑豆币
            if (findViewById<Switch>(R.id.heitu_switch).isChecked) {
                record.heitubi_amount = consumeHeitu
            }
            // 直播id
            if (liveId != -1) {
                record.live_id = liveId
            }
            /* 优惠卡记录id */
            if (null != coupon) {
                record.user_coupon_id = coupon!!.id
            }
            if (findViewById<LinearLayout>(R.id.ll_order_remarks).visibility == View.VISIBLE) {
                if (this.findViewById<EditText>(R.id.edt_order_remarks).text == null) {
                    dismissProgress()
                    toast(R.string.order_remarks_prompt)
                    return
                }
                if (this.findViewById<EditText>(R.id.edt_order_remarks).text == null || this.findViewById<EditText>(R.id.edt_order_remarks).text.isEmpty()) {
                    dismissProgress()
                    toast(R.string.order_remarks_prompt)
                    return
                } else {
                    record.remarks = this.findViewById<EditText>(R.id.edt_order_remarks).text.toString()
                }
            }
            // Ticket orders use their own endpoint but land in the same pOrderRecord and
            // updateView chain.
            request.createTicketOrder(record).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
                override fun onSuc(body: DataEntity<POrderRecord>) {
                    if (body.data == null) {
                        toast(body.msg!!)
                        return
                    }
                    pOrderRecord = body.data
                    updateView()
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 用户数据
     */
    private fun requestUserInfo() {
        // Refreshes the cached profile so the heitu balance and VIP flag read elsewhere stay
        // current; a null data body leaves the cache unchanged.
        request.userInfo().enqueue(object : ResponseCallback<DataEntity<PUserInfo>>() {
            override fun onSuc(body: DataEntity<PUserInfo>) {
                body.data?.let {
                    UserInfo.getInstance().pUserInfo = it
                }
            }
        })
    }


    /**
     * 检查用户是否是分享人
     */
    private fun requestIsShareCourse() {

        // A cached sharer skips the server check and completes NORMAL at once; otherwise NORMAL
        // completes only when the sharer response carries data, and a null sku never completes it.
        val userInfo = UserInfo.getInstance().pUserInfo
        /* 判断本地的数据 */
        if (null != userInfo && userInfo.is_sharer == 1) {
            updateView()
        } else {
            /* 改成拿服务器的 */
            sku?.let {
                // is_apply == 1 shows the apply panel before updateView, so its button is visible
                // when the order record reads it.
                request.sharer(it).enqueue(object : ResponseCallback<DataEntity<PSharer>>() {
                    override fun onSuc(body: DataEntity<PSharer>) {
                        val data = body.data
                        data?.let {
                            // 如果有申请状态
                            if (data.is_apply == 1) {
                                showBecomeSharer()
                            }
                            updateView()
                        }
                    }
                })
            }
        }
    }

    /* 显示成为分享人窗口 */
    private fun showBecomeSharer() {

        // Shows the apply variant of the sharer block, hides the discount text, and starts the
        // apply button activated with its checked image, so applying is opted in by default.
        findViewById<RelativeLayout>(R.id.ll_sharer_discount).visibility = View.VISIBLE
        findViewById<View>(R.id.v_sharer_landscape_line).visibility = View.VISIBLE
        findViewById<TextView>(R.id.safepay_sharer_discount_tv).visibility = View.GONE
        findViewById<ImageButton>(R.id.img_share_apply).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.img_share_apply).isActivated = true
        switchImgShareApplyChecked(true)
        findViewById<TextView>(R.id.txt_sharer_title).text = getString(R.string.become_sharer_title)
        findViewById<TextView>(R.id.txt_question).visibility = View.VISIBLE
    }


    /**
     * The image alone shows the state; the real flag is the button's isActivated, which the order
     * builders read.
     */
    private fun switchImgShareApplyChecked(isChecked: Boolean) {
        if (isChecked) {
            findViewById<ImageButton>(R.id.img_share_apply).setImageResource(R.drawable.bg_yellow_checked)
        } else {
            findViewById<ImageButton>(R.id.img_share_apply).setImageResource(R.drawable.cbd_gray_979797_18dp)
        }
    }


    private fun payWithZero() {
        // Sets out_trade_no from transfer_no on the stored order before sending it as the zero-pay
        // body; a null pOrderRecord sends nothing.
        val requet: Call<DataEntity<PEntity>>? = pOrderRecord?.let {
            it.out_trade_no = it.transfer_no
            request.zeroPay(it)
        }
        // Success re-enters updateView in SPECIFY_2, where isZeroPlayState is true, so paySuccess
        // follows.
        requet?.enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(body: DataEntity<PEntity>) {
                if (body.data == null) {
                    return
                }
                updateView()
            }
        })
    }


    /**
     * Splits by type exactly as createOrder does, so a scene order is paid through the act
     * endpoints; thrown exceptions, such as a null pOrderRecord, are only printed.
     */
    private fun payWithOpenPlatform() {
        try {
            if (type != 228) {
                payWithOpenPlatformForOther()
            } else {
                payWithOpenPlatformForScene()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取打开平台的支付数据
     */
    private fun payWithOpenPlatformForScene() {

        // Unlike the other types, a zero total here still goes through the server (actZeroPays)
        // rather than payWithZero.
        val pay = RPay()
        pay.transfer_no = pOrderRecord!!.transfer_no
        pay.is_type = 1
        // Both branches handle the response the same way: store pPay, launch the chosen wallet,
        // then updateView, which calls paySuccess only if the total is zero.
        if (!isZeroPlayState()) {
            request.actPays(pay!!).enqueue(object : ResponseCallback<DataEntity<PPay>>() {
                override fun onSuc(body: DataEntity<PPay>) {
                    if (body.data == null) {
                        return
                    }
                    pPay = body.data
                    val payType: Int = userChoosePayType
                    if (payType == ALIPAY) {
                        aliPay()
                    } else if (payType == WECHAT) {
                        wechatPay()
                    }
                    updateView()
                }
            })
        } else {
            // A zero-amount reply may still carry pay data, so the wallet launch below can still
            // run.
            request.actZeroPays(pay).enqueue(object : ResponseCallback<DataEntity<PPay>>() {
                override fun onSuc(body: DataEntity<PPay>) {
                    if (body.data == null) {
                        return
                    }
                    pPay = body.data
                    val payType: Int = userChoosePayType
                    if (payType == ALIPAY) {
                        aliPay()
                    } else if (payType == WECHAT) {
                        wechatPay()
                    }
                    updateView()
                }
            })
        }


    }

    /**
     * 显示支付页面
     */
    private fun payWithOpenPlatformForOther() {
        // The free path skips pay parameters entirely and finishes through payWithZero and
        // updateView.
        if (isZeroPlayState()) {
            payWithZero()
            return
        } else {
            val pay = RPay()
            pay.transfer_no = pOrderRecord!!.transfer_no
            pay.is_type = 1
            // After launching Alipay or WeChat, updateView in SPECIFY_2 does nothing for a
            // non-zero total; completion arrives later through the AliPayUtil callback or a
            // WechatPayEvent.
            request.pays(pay!!).enqueue(object : ResponseCallback<DataEntity<PPay>>() {
                override fun onSuc(body: DataEntity<PPay>) {
                    if (body.data == null) {
                        return
                    }
                    pPay = body.data
                    val payType: Int = userChoosePayType
                    if (payType == ALIPAY) {
                        aliPay()
                    } else if (payType == WECHAT) {
                        wechatPay()
                    }
                    updateView()
                }
            })
        }

    }

    /**
     * 阿里支付
     */
    private fun aliPay() {
        // The Alipay result comes back through this callback: success runs paySuccess, and the
        // other outcomes only inform the user.
        if (pPay != null) {
            AliPayUtil.pay(this@SafePayActivity, pPay!!.pay_result, object : AliPayUtil.PayCallBack {
                override fun onSuccess() {
                    paySuccess()
                }

                override fun onFail() {
                    payFailedToast?.show()
                }

                override fun onCancel() {
                    toast(R.string.pay_cancel)
                }

                override fun onNetErr() {
                    toast(R.string.network_error)
                }
            })
        }
    }

    /**
     * 微信支付
     */
    private fun wechatPay() {
        // pay_result is a JSON string parsed into WechatPay; pay_type 0 opens the WeChat app
        // payment, pay_type 1 opens a mini program, and any other value does nothing.
        try {
            if (pPay != null) {
                if (pPay!!.pay_result != null) {

                    // Any parse or field error drops into the catch below and is only printed, so
                    // the user sees no payment screen.
                    val wechatPay: WechatPay? = JSON.parseObject(pPay!!.pay_result, WechatPay::class.java)
                    if (wechatPay != null) {

                        // Maps the parsed fields one to one onto the SDK PayReq; the result later
                        // reaches onPayResult as a WechatPayEvent.
                        if (pPay?.pay_type == 0) {
                            val request: PayReq = PayReq()
                            request.appId = wechatPay.appId
                            request.partnerId = wechatPay.partnerId
                            request.prepayId = wechatPay.prepayId
                            request.packageValue = wechatPay.packagevalue
                            request.nonceStr = wechatPay.nonceStr
                            request.timeStamp = wechatPay.timeStamp
                            request.sign = wechatPay.paySign
                            api?.sendReq(request)
                        } else if (pPay?.pay_type == 1) {
                            // The mini program gets the payment fields as a query string appended
                            // to pPay.path, in the order shown, together with the order number,
                            // amount and product names.
                            val openAppletDevReq = WXLaunchMiniProgram.Req()
                            openAppletDevReq.userName = pPay?.originalID  // 填要打开的小程序原始Id

                            openAppletDevReq.path = "${pPay?.path}?appId=${wechatPay.appId}" +  // 拉起的小程序的路径
                                    "&nonceStr=${wechatPay.nonceStr}" +
                                    "&package=${wechatPay.`package`}" +
                                    "&paySign=${wechatPay.paySign}" +
                                    "&signType=${wechatPay.signType}" +
                                    "&timeStamp=${wechatPay.timeStamp}" +
                                    "&out_trade_no=${pPay?.out_trade_no}" +
                                    "&amount=${pPay?.amount}" +
                                    "&product_name=${pPay?.product_name}" +
                                    "&collection_name=${pPay?.collection_name}"

                            // Always opens the release build of the mini program.
                            openAppletDevReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                            api?.sendReq(openAppletDevReq)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取银行卡
     */
    private fun getBankcardList_2() {
        // A free order skips the card list and completes through payWithZero.
        if (isZeroPlayState()) {
            payWithZero()
        } else {
            // The card list is stored only when both data and list are non-null; updateView then
            // opens the binding screen for an empty list or the card picker otherwise.
            request.getBankcardList().enqueue(object : ResponseCallback<ListEntity<PTypeBankcardInfo>>() {
                override fun onSuc(body: ListEntity<PTypeBankcardInfo>) {
                    if (body.data != null) {
                        if (body.data!!.list != null) {
                            bankcardList = body.data!!.list
                            updateView()
                        }
                    }
                }
            })
        }

    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the end of create, so the coupon and WeChat subscribers
        // stop with the activity.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs after each step's callback. NORMAL enables payment; SPECIFY_1 means an order now
     * exists, so it moves on to SPECIFY_2 and pays; SPECIFY_2 finishes a free order or continues
     * the bank-card flow.
     */
    override fun updateView() {
        super.updateView()
        if (requestType == NORMAL) {
            syncAggregateView()
        } else if (requestType == SPECIFY_1) {
            // requestType changes before getProgressData is called again, or SPECIFY_1 would
            // create a second order.
            requestType = SPECIFY_2
            getProgressData()
        } else if (requestType == SPECIFY_2) {
            // The zero check runs first, so a free order completes here even when the bank-card
            // method is selected.
            if (isZeroPlayState()) {
                paySuccess()
            } else if (userChoosePayType == BANKCARD) {
                // Reached only from getBankcardList_2, which sets bankcardList before calling
                // updateView; no card starts binding (request 222), otherwise the picker opens.
                if (bankcardList!!.isEmpty()) {
                    startActivityForResult(BankcardBindActivity::class.java, 222)
                } else {
                    startActivityForSelectBankcard()
                }
            }
        }
    }


    /**
     * 优惠卡抵扣价格
     */
    private fun couponUse() {
        // Gift copies: the coupon applies to the total of all copies, as the branches of syncView show it.
        val price = if (giftNum > 0) BigDecimal(Utils.toDouble(price) * giftNum).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble().toString() else price
        // A coupon worth at least the price makes the total 0.00 and shows the whole price as the
        // discount. For example, 80.0 against 60.0 shows "-￥60.0", while 20.0 against 60.0 gives
        // 40.0 and shows "-￥20".
        if ((null != coupon) && (Utils.toDouble(coupon?.amount) > 0)) {
            //可以抵扣
            if (Utils.toDouble(coupon?.amount) >= Utils.toDouble(price)) {
                couponPrice.text = "-￥" + Utils.toDouble(price)
                //抵扣至0元
                currentTotalPrice = 0.00
            } else {
                //抵扣一部分
                currentTotalPrice = Utils.toformatNum(Utils.toDouble(price) - Utils.toDouble(coupon?.amount))
                couponPrice.text = "-￥" + coupon?.amount
            }
        } else {
            //获取优惠卡
            if (Utils.notNullWithListSize(list)) {
                couponPrice.text = "${getString(R.string.coupon, list?.size)}"
            } else {
                // 没有可以用的优惠卡
                couponPrice.text = ""
            }
            currentTotalPrice = Utils.toformatNum(Utils.toDouble(price) + Utils.toDouble(coupon?.amount))
        }
    }

    /**
     * 黑豆币抵扣
     */
    private fun syncHeitu() {

        // Must run after couponUse, since it works on the coupon-reduced total. When the switch is
        // on, the balance is taken off in full or caps the total at zero; with no cached user,
        // nothing is shown or deducted.
        UserInfo.getInstance().pUserInfo?.let {
            val heitubi = it.heitubi
            if (heitubi > 0) {
                findViewById<ConstraintLayout>(R.id.safepay_heitu_linear).visibility = View.VISIBLE
                // For example, a 40.0 total with 15 heitu stores 15 in consumeHeitu and leaves
                // 25.0 when the switch is on.
                if (heitubi < currentTotalPrice) {      // 余额小于价格
                    consumeHeitu = heitubi
                    findViewById<TextView>(R.id.txt_heitu_balance).text = "余额：" + getString(R.string.rmb2, heitubi)

                    findViewById<TextView>(R.id.txt_heitu_deduction).text = "抵扣：-" + heitubi
                    if (findViewById<Switch>(R.id.heitu_switch).isChecked) {
                        // 使用黑豆币则减去全部的黑豆币
                        currentTotalPrice -= consumeHeitu
                        currentTotalPrice = Utils.toformatNum(currentTotalPrice)
                        findViewById<TextView>(R.id.txt_heitu_deduction).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.txt_heitu_deduction).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_heitu_balance).setTextColor(resources.getColor(R.color.orange_FF8B1B))

                } else {
                    // Balance covers the total: for example, 40.0 against 50 heitu sets
                    // consumeHeitu to 40.0 and the total to 0.0 when switched on.
                    consumeHeitu = currentTotalPrice        // 余额足够抵扣全部价格
                    findViewById<TextView>(R.id.txt_heitu_balance).text = "余额：" + getString(R.string.rmb2, heitubi)

                    findViewById<TextView>(R.id.txt_heitu_deduction).text = "抵扣：- " + currentTotalPrice
                    if (findViewById<Switch>(R.id.heitu_switch).isChecked) {
                        currentTotalPrice = 0.0
                        findViewById<TextView>(R.id.txt_heitu_deduction).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.txt_heitu_deduction).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.txt_heitu_balance).setTextColor(resources.getColor(R.color.red_F23727))
                }
                // 设置一些默认选项
                if (!initHeituInfo) {
                    // 使用黑豆币
                    findViewById<Switch>(R.id.heitu_switch).setChecked(true)
                    // The setChecked call above fires onCheckedChanged when the switch was off, so
                    // syncView runs again with the deduction applied; the flag makes this default
                    // apply only once.
                    initHeituInfo = true
                }
            } else {
                findViewById<ConstraintLayout>(R.id.safepay_heitu_linear).visibility = View.GONE
            }
        }

    }


    /**
     * 选择银行卡
     */
    private fun startActivityForSelectBankcard() {

        // The coupon-reduced aggregatePrice is used only when a CouponListActivity coupon is set;
        // otherwise the plain price is shown to the picker.
        var useWhichPrice: String? = aggregatePrice

        // 仅仅时算了优惠卡的才要使用内部计算后的总价
        if (pTypeCouponSelected != null) {
            useWhichPrice = aggregatePrice
        } else {
            useWhichPrice = price
        }
        // Request 224; a 225 result in onActivityResult counts as paid. Needs a created order,
        // since transfer_no is forced with !!.
        startActivityForResult(BankcardListActivity::class.java, 224, "string1" to pOrderRecord!!.transfer_no!!, "string2" to useWhichPrice!!)
    }


    /**
     * 同步综合价格
     */
    private fun syncAggregateView() {
        // The last step of NORMAL: from here the confirm view may create an order.
        allowPay = true
        if (type == 228) {
            pOrderRecord?.let {
                val quantity = it.quantity
                if (quantity != null) {
                    val packNum = quantity.toInt()
                    quantityTextView.text = "X $packNum"
                }
            }
        }
    }


    /**
     * 同步优惠卡信息
     */
    private fun syncCouponView() {
        // Shows the chosen coupon and the price after it; without a selection, couponPrice stays
        // null and aggregatePrice keeps its earlier value.
        var couponPrice: String? = null
        if (this.pTypeCouponSelected != null) {
            val coupon = this.pTypeCouponSelected!!.coupon
            if (coupon != null) {
                couponPrice = coupon.amount
                //计算综合价格
                var couponPriceBD: BigDecimal = BigDecimal(price!!).subtract(BigDecimal(couponPrice!!))
                // compareTo below 1 covers zero and negative. For example, price "30" with coupon
                // "30" gives "0.00", and "30" with "10" gives "20".
                if (couponPriceBD.compareTo(BigDecimal(0)) < 1) {
                    //如果是负数或为零
                    aggregatePrice = "0.00"
                } else {
                    //如果是正数
                    aggregatePrice = couponPriceBD.toString()
                }
            }
        }
        couponpromptTv.text = getString(R.string.discount) + "  " + getString(R.string.rmb) + "  " + couponPrice
        aggregateTv.text = getString(R.string.rmb) + "  " + aggregatePrice
        vertifyTv.text = getString(R.string.rmb) + " " + aggregatePrice + " " + getString(R.string.vertify_pay)
    }


    /**
     * 处理页面返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every returning screen refreshes the cached user first, so later reads of the balance or
        // VIP flag see server data.
        super.onActivityResult(requestCode, resultCode, data)
        // Each pair matches one launch here: 222 binding, 234 coupon list, 224 card payment and
        // 240 result or gift page; any other pair is ignored.
        requestUserInfo()
        // After a card is bound, the flow goes straight to card selection without reloading the
        // card list.
        if (requestCode == 222 && resultCode == 223) {
            //选择银行卡
            startActivityForSelectBankcard()
        } else if (requestCode == 234 && resultCode == 235) //优惠卡选择返回
        {
            this.pTypeCouponSelected = data?.getParcelableExtra<PTypeCoupon>("entity")
            //同步价格
            syncCouponView()
        } else if (requestCode == 224 && resultCode == 225) {
            paySuccess()
        } else if (requestCode == 240 && resultCode == 241) {
            // 从赠送界面返回
            setResult(223)
            finish()
        }
    }


    /**
     * 支付成功
     */
    private fun paySuccess() {
        // Marks the cached user as VIP locally right away, before any server refresh.
        if (type == 241) {
            val userInfo = UserInfo.getInstance().pUserInfo
            userInfo?.is_vip = 1
        }

        // Gift purchases always open the gift list (request 240), whose 241 result closes this
        // screen with 223.
        if (giftNum > 0) {
            startActivityForResult(GiftManageListActivity::class.java, 240)
        } else {
            // Types 226, 228, 230 and 253 open PayCallbackActivity with the entity; 228 sends
            // pSceneDetails, the rest send pCourseDetails. The price is overwritten with
            // addupPrice for 226, 228 and 253 only.
            if (type == 226 || type == 228 ||
                    type == 230 || type == 253) {
                if (type != 226) {
                    if (type == 228) {
                        pSceneDetails!!.price = addupPrice
                    } else if (type == 253) {
                        pCourseDetails!!.price = addupPrice
                    }
                } else {
                    pCourseDetails!!.price = addupPrice
                }
                if (type != 228) {
                    startActivityForResult(PayCallbackActivity::class.java, 240, "type" to type, "entity" to pCourseDetails!!)
                } else {
                    startActivityForResult(PayCallbackActivity::class.java, 240, "type" to type, "entity" to pSceneDetails!!)
                }
            } else if (type == 241) {
                startActivityForResult(PayCallbackActivity::class.java, 240, "type" to type, "entity" to pVipSub!!)
            } else {
                // No result page for other products (e.g. a pack): back to the details, as from gifting.
                setResult(223)
                finish()
            }
        }
    }


    /**
     * Order matters: receiveData fills type, sku and price, which syncView, getCouponList and the
     * NORMAL step read; the WeChat API and failure toast must exist before any payment; EventBus
     * registers last.
     */
    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.order_page)
        receiveData()
        registWechat()
        syncView()
        syncPayView()

        initDialog()

        getCouponList()
        requestType = NORMAL
        getProgressData()
        EventBus.getDefault().register(this)
    }


    /**
     * 接收数据
     */
    private fun receiveData() {
        // Missing extras throw here. A "courseType" string wins over the "type" int, and a
        // non-numeric string makes parseInt throw.
        val bundle = intent.extras!!
        val courseType = bundle.getString("courseType")
        if (null != courseType) {
            type = Integer.parseInt(courseType)
        } else {
            type = bundle.getInt("type")
        }

        // Both default to 0 when absent, which means no gift and no live id.
        giftNum = bundle.getInt("gift_count", 0)
        liveId = bundle.getInt("live_id", 0)

        // Each branch loads one entity, takes its sku and price, and sets the reminder text; a
        // null entity leaves sku and price null, so later steps skip their requests.
        when (type) {
            226, 253, 230 -> {
                pCourseDetails = bundle.getParcelable("entity")
                if (pCourseDetails != null) {
                    sku = pCourseDetails?.sku
                    //如果正在限时打折,则用打折后的价格
                    if (pCourseDetails?.time_discount?.end_time != null) {
                        // An end_time on time_discount means a running discount, so discount_price
                        // replaces the list price.
                        price = "${pCourseDetails?.time_discount?.discount_price}"
                    } else {
                        price = pCourseDetails?.price
                    }
                    addupPrice = price
                }
                payPromptTextView.text = getString(R.string.pay_reminder)
            }
            241 -> {
                pVipSub = bundle.getParcelable("entity")
                if (pVipSub != null) {
                    sku = pVipSub?.sku
                    price = pVipSub?.price
                }
                payPromptTextView.text = getString(R.string.pay_reminder)
            }
            228 -> {
                pSceneDetails = bundle.getParcelable("entity")
                if (pSceneDetails != null) {
                    sku = pSceneDetails?.sku
                    // The scene price becomes ticketNum times the unit price; for example, 3
                    // tickets at 25.5 give 76.5, passed through Utils.toString.
                    if (pSceneDetails?.time_discount?.end_time != null) {
                        price = "${pSceneDetails?.time_discount?.discount_price}"
                    } else {
                        price = pSceneDetails?.price
                    }
                    //价格需要乘以 人数
                    price = Utils.toString(pSceneDetails!!.ticketNum * Utils.toFloat(price))
                    addupPrice = price
                    quantityTextView.text = "X${pSceneDetails!!.ticketNum}"
                }
                payPromptTextView.text = getString(R.string.pay_reminder_scene)
            }
            else -> {
                pPack = bundle.getParcelable("entity")
                if (pPack != null) {
                    sku = pPack?.sku
                    price = pPack?.price
                }
                payPromptTextView.text = getString(R.string.pay_reminder)
            }
        }
    }

    /**
     * 注册微信
     */
    private fun registWechat() {
        // The app id from resources both creates the API and registers it with WeChat before any
        // PayReq is sent.
        api = WXAPIFactory.createWXAPI(this, resources.getString(R.string.WECHAT_APPKEY))
        api?.registerApp(resources.getString(R.string.WECHAT_APPKEY))
    }


    /**
     * 初始化支付界面
     */
    private fun initDialog() {
        // Created once and reused by both the Alipay and WeChat failure paths.
        payFailedToast = CToast(this, R.drawable.play_failure_icon, R.string.pay_failed)
    }

    /**
     * One listener serves all the views bound in initView; a null view would throw at the !!.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.safepay_wechat_linear -> {
                userChoosePayType = WECHAT
                syncPayView()
            }
            R.id.safepay_alipay_linear -> {
                userChoosePayType = ALIPAY
                syncPayView()
            }
            R.id.safepay_bankcard_linear -> {
                userChoosePayType = BANKCARD
                syncPayView()
            }
            R.id.safepay_vertify_tv -> {
                // Blocks ordering until the NORMAL step has completed and set allowPay.
                if (!allowPay) {
                    toast(R.string.wait_to_account)
                    return
                }
                requestType = SPECIFY_1
                getProgressData()
            }
            R.id.safepay_couponprompt_linear -> {
                // 点击使用优惠卡
                if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(price)) {
                    return
                }
                // Request 234; the returned coupon arrives in onActivityResult as a PTypeCoupon.
                startActivityForResult(CouponListActivity::class.java, 234, "type" to 1,
                        "string1" to sku!!,
                        "string2" to price!!)
            }
            R.id.img_share_apply -> {
                // Flips the activated state the order builders read and updates the image to
                // match.
                findViewById<ImageButton>(R.id.img_share_apply).isActivated = !findViewById<ImageButton>(R.id.img_share_apply).isActivated
                switchImgShareApplyChecked(findViewById<ImageButton>(R.id.img_share_apply).isActivated)
            }
            R.id.txt_question -> {
                // 弹出问号提示
                showNoneEffect()
            }
            R.id.coupon_price -> {
                // 点击优惠卡
                if (Utils.notNullWithListSize(list)) {
                    // This picker reports back through a CouonpSelectEvent, handled by
                    // onEventMainThread, not onActivityResult.
                    CouponActivity.start(this, act, sku, price, coupon)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(couponSelectEvent: CouonpSelectEvent?) {
        // A null event or coupon clears the discount; the three steps then rebuild the total from
        // price in the same order syncView uses.
        coupon = couponSelectEvent?.coupon
        //优惠卡抵扣价格
        couponUse()
        //黑豆抵扣
        syncHeitu()
        //体现
        showPrice()
    }


    /**
     * Fills the page for the current type and resets currentTotalPrice from price, then applies
     * coupon and heitu deductions. Because it starts from price each time, onCheckedChanged can
     * call it again without stacking deductions.
     */
    private fun syncView() {
        val userInfo = UserInfo.getInstance().pUserInfo
        userInfo?.let {
            usernameTv.text = it.name
            usermobileTv.text = it.mobile
        }
        // Any failure, such as a null price hitting !!, is only printed, and the later coupon,
        // heitu and total steps are skipped.
        try {
            countLinear.visibility = View.GONE
            courseLinear.visibility = View.VISIBLE
            when (type) {
                226, 230 -> {
                    pCourseDetails?.let {
                        // Gift purchases use the count panel with a quantity line and unit price;
                        // for example, price "30.00" and 3 gifts give 90.0 after rounding half up
                        // to two places.
                        if (giftNum > 0) {
                            countLinear.visibility = View.VISIBLE
                            courseLinear.visibility = View.GONE
                            GlideLoadUtil.getInstance().displayCenterCornerImage(this, pCourseDetails?.cover_img, scenethumbIv)
                            scenenameTv.text = pCourseDetails?.name

                            quantityTextView.text = "X $giftNum"
                            var doubleNum: Double = price?.toDouble()!!
                            // BigDecimal from the double product rounds away binary noise in the
                            // product before it is shown and compared.
                            currentTotalPrice = BigDecimal(doubleNum * giftNum).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                            // 补充单价
                            unitPriceTextview.text = "¥ " + price
                            priceTv.text = getString(R.string.rmb) + " " + currentTotalPrice
                            if (pCourseDetails?.teacher_list != null) {
                                if (!pCourseDetails?.teacher_list!!.isEmpty()) {
                                    scenementorTv.visibility = View.VISIBLE
                                    scenementorTv.text = getString(R.string.hint_mentor) + " " + pCourseDetails?.teacher_list!![0].name
                                }
                            }
                        } else {
                            GlideLoadUtil.getInstance().displayCenterCornerImage(this, pCourseDetails?.cover_img, goodsthumbIv)
                            goodsbelongTv.text = pCourseDetails?.vcategory_name
                            goodsnameTv.text = pCourseDetails?.name
                            priceTv.text = getString(R.string.rmb) + " " + price
                            // Single purchase: the total starts at the unit price.
                            currentTotalPrice = price?.toDouble()!!
                            goodsmentorTv.visibility = View.GONE
                            if (pCourseDetails?.teacher_list != null) {
                                if (!pCourseDetails?.teacher_list!!.isEmpty()) {
                                    goodsmentorTv.visibility = View.VISIBLE
                                    goodsmentorTv.text = getString(R.string.hint_mentor) + " " + pCourseDetails?.teacher_list!![0].name
                                }
                            }
                        }
                        // 备注
                        if (pCourseDetails?.is_order_remarks == 1) {
                            findViewById<LinearLayout>(R.id.ll_order_remarks).visibility = View.VISIBLE
                            if (pCourseDetails!!.default_remarks != null) {
                                findViewById<EditText>(R.id.edt_order_remarks).setHint(pCourseDetails!!.default_remarks)
                            }
                        }
                    }
                }
                241 -> {
                    pVipSub?.let {
                        GlideLoadUtil.getInstance().displayCenterCornerImage(this, it.cover_img, goodsthumbIv)
                        goodsbelongTv.text = it.name
                        goodsnameTv.text = it.name
                        priceTv.text = getString(R.string.rmb) + " " + price
                        currentTotalPrice = price?.toDouble()!!
                    }
                }
                253 -> {
                    // 参加线上的课程
                    countLinear.visibility = View.VISIBLE
                    courseLinear.visibility = View.GONE
                    sceneonlineLinear.visibility = View.VISIBLE
                    pCourseDetails?.let {
                        GlideLoadUtil.getInstance().displayCenterCornerImage(this, pCourseDetails?.cover_img, scenethumbIv)
                        scenenameTv.text = pCourseDetails?.name
                        scenementorTv.text = getString(R.string.hint_mentor) + " " + pCourseDetails?.teacher_name
                        if (giftNum > 0) {
                            quantityTextView.text = "X $giftNum"
                            var doubleNum = price?.toDouble()!!
                            currentTotalPrice = BigDecimal(doubleNum * giftNum).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                            // 补充单价
                            unitPriceTextview.text = "¥ " + price
                            priceTv.text = getString(R.string.rmb) + " " + currentTotalPrice
                        } else {
                            priceTv.text = getString(R.string.rmb) + " " + price
                            currentTotalPrice = price?.toDouble()!!
                        }
                        sceneonlinetimeTv.text = pCourseDetails?.start_time
                        // 备注
                        if (pCourseDetails?.is_order_remarks == 1) {
                            findViewById<LinearLayout>(R.id.ll_order_remarks).visibility = View.VISIBLE
                            if (pCourseDetails!!.default_remarks != null) {
                                findViewById<EditText>(R.id.edt_order_remarks).setHint(pCourseDetails!!.default_remarks)
                            }
                        }
                    }
                }
                228 -> {
                    countLinear.visibility = View.VISIBLE
                    sceneofflineLinear.visibility = View.VISIBLE
                    courseLinear.visibility = View.GONE
                    if (pSceneDetails != null) {
                        GlideLoadUtil.getInstance().displayCenterCornerImage(this, pSceneDetails?.cover_img, scenethumbIv)
                        scenenameTv.text = pSceneDetails?.title
                        scenementorTv.text = getString(R.string.hint_mentor) + " " + pSceneDetails?.teacher
                        // price already holds the ticket-multiplied value from receiveData, while
                        // the unit-price line re-reads the entity's own or discounted price.
                        val sPrice = BigDecimal(price!!)
                        currentTotalPrice = sPrice.toDouble()
                        priceTv.text = getString(R.string.rmb) + " " + currentTotalPrice
                        // 补充单价
                        unitPriceTextview.text = "¥ " + (if (pSceneDetails?.time_discount?.end_time != null) "${pSceneDetails?.time_discount?.discount_price}" else pSceneDetails?.price)
                        sceneofflinedressTv.text = pSceneDetails?.address
                        sceneofflinetimeTv.text = pSceneDetails?.start_time
                        // 备注
                        if (pSceneDetails?.is_order_remarks == 1) {
                            findViewById<LinearLayout>(R.id.ll_order_remarks).visibility = View.VISIBLE
                            if (pSceneDetails!!.default_remarks != null) {
                                findViewById<EditText>(R.id.edt_order_remarks).setHint(pSceneDetails!!.default_remarks)
                            }
                        }
                    }
                }
                else -> {
                    pPack?.let {
                        GlideLoadUtil.getInstance().displayCenterCornerImage(this, it.cover_img, goodsthumbIv)
                        goodsbelongTv.text = it.vcategory_name
                        goodsnameTv.text = it.name
                        priceTv.text = getString(R.string.rmb) + " " + price
                        currentTotalPrice = price?.toDouble()!!
                        aggregateTv.text = getString(R.string.rmb) + " " + price
                        vertifyTv.text = getString(R.string.rmb) + " " + price + "  " + getString(R.string.vertify_pay)
                        goodsvalidityTv.text = getString(R.string.hint_validity) + " " + it.valid_month + " " + getString(R.string.month_number)

                    }
                }
            }
            // Deduction order is fixed: the coupon first, heitu on what remains, then the
            // displayed total.
            couponUse()
            //黑豆抵扣
            syncHeitu()
            //体现
            showPrice()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 显示合计价格
     */
    private fun showPrice() {
        // The total shown comes from currentTotalPrice, not from price or aggregatePrice.
        addupTv.text = "${getString(R.string.rmb2, currentTotalPrice)}"
    }


    /**
     * Exactly one icon is shown as selected; any value besides the three codes leaves the icons
     * unchanged.
     */
    private fun syncPayView() {
        if (userChoosePayType == ALIPAY) {
            alipayIv.setImageResource(R.drawable.pay_select_btn)
            wechatIv.setImageResource(R.drawable.cbd_gray_979797)
            bankcardIv.setImageResource(R.drawable.cbd_gray_979797)
        } else if (userChoosePayType == WECHAT) {
            alipayIv.setImageResource(R.drawable.cbd_gray_979797)
            wechatIv.setImageResource(R.drawable.pay_select_btn)
            bankcardIv.setImageResource(R.drawable.cbd_gray_979797)
        } else if (userChoosePayType == BANKCARD) {
            alipayIv.setImageResource(R.drawable.cbd_gray_979797)
            wechatIv.setImageResource(R.drawable.cbd_gray_979797)
            bankcardIv.setImageResource(R.drawable.pay_select_btn)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(pay: WechatPayEvent) {
        // WeChat results arrive here on the main thread from EventBus; any other action value is
        // ignored.
        if (pay.action == WechatPayEvent.PAY_SUCCESS) {
            paySuccess()
        } else if (pay.action == WechatPayEvent.PAY_FAILED) {
            payFailedToast?.show()
        } else if (pay.action == WechatPayEvent.PAY_CANCEL) {
            toast(R.string.pay_cancel)
        }
    }


    /**
     * The click listener covers the payment rows, confirm view, coupon views, sharer button and
     * help text; the heitu switch uses onCheckedChanged instead.
     */
    override fun initView() {
        usernameTv = findViewById(R.id.safepay_username_tv)
        usermobileTv = findViewById(R.id.safepay_usermobile_tv)
        goodsbelongTv = findViewById(R.id.safepay_goodsbelong_tv)
        goodsthumbIv = findViewById(R.id.safepay_goodsthumb_iv)
        goodsnameTv = findViewById(R.id.safepay_goodsname_tv)
        goodsvalidityTv = findViewById(R.id.safepay_goodsvalidity_tv)
        priceTv = findViewById(R.id.safepay_sprice_tv)
        unitPriceTextview = findViewById(R.id.unit_price_tv)
        couponPrice = findViewById(R.id.coupon_price)

        couponpromptLinear = findViewById(R.id.safepay_couponprompt_linear)
        couponpromptTv = findViewById(R.id.safepay_couponprompt_tv)
        aggregateTv = findViewById(R.id.safepay_couponaggregate_tv)
        alipayLinear = findViewById(R.id.safepay_alipay_linear)
        alipayIv = findViewById(R.id.safepay_alipay_iv)
        wechatLinear = findViewById(R.id.safepay_wechat_linear)
        wechatIv = findViewById(R.id.safepay_wechat_iv)
        courseLinear = findViewById(R.id.safepay_normal_linear)

        bankcardLinear = findViewById(R.id.safepay_bankcard_linear)
        bankcardIv = findViewById(R.id.safepay_bankcard_iv)
        vertifyTv = findViewById(R.id.safepay_vertify_tv)

        goodsmentorTv = findViewById(R.id.safepay_goodsmentor_tv)

        countLinear = findViewById(R.id.safepay_count_linear)
        scenethumbIv = findViewById(R.id.safepay_scenethumb_iv)
        scenenameTv = findViewById(R.id.safepay_scenename_tv)
        scenementorTv = findViewById(R.id.safepay_scenementor_tv)
        sceneofflinetimeTv = findViewById(R.id.safepay_sceneofflinetime_tv)
        sceneofflinedressTv = findViewById(R.id.safepay_sceneofflinedress_tv)
        sceneofflineLinear = findViewById(R.id.safepay_sceneoffline_linear)
        sceneonlineLinear = findViewById(R.id.safepay_sceneonline_linear)
        sceneonlinetimeTv = findViewById(R.id.safepay_sceneonlinetime_tv)
        addupTv = findViewById(R.id.safepay_addup_tv)
        payPromptTextView = findViewById(R.id.txt_pay_prompt)

        quantityTextView = findViewById(R.id.item_size_tv)

        //初始化点击事件
        couponpromptLinear.setOnClickListener(this)
        alipayLinear.setOnClickListener(this)
        wechatLinear.setOnClickListener(this)
        bankcardLinear.setOnClickListener(this)
        vertifyTv.setOnClickListener(this)

        findViewById<ImageButton>(R.id.img_share_apply).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_question).setOnClickListener(this)

        findViewById<Switch>(R.id.heitu_switch).setOnCheckedChangeListener(this)
        couponPrice.setOnClickListener(this)
    }


    private fun showNoneEffect() {
        // Shows a focusable popup, so a tap outside dismisses it.
        val li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = li.inflate(R.layout.dialog_sharer_discount, null, false)

        val mPopupWindow = PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        var positionCounsel = IntArray(2)//0是X,1是Y
        findViewById<TextView>(R.id.txt_question).getLocationInWindow(positionCounsel)
        var positionCounselTitle = IntArray(2)
        findViewById<TextView>(R.id.txt_sharer_title).getLocationInWindow(positionCounselTitle)
        // The popup's left edge lines up with the sharer title, and its top sits just below the
        // question text, from their window positions.
        mPopupWindow.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent), Gravity.TOP or Gravity.LEFT, positionCounselTitle[0], positionCounsel[1] + findViewById<TextView>(R.id.txt_question).height)
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            // Toggling the switch rebuilds the whole page so that the heitu deduction is added to
            // or removed from a total recomputed from price.
            findViewById<Switch>(R.id.heitu_switch) -> {
                // 选择使用黑豆币
                syncView()
            }
        }
    }

}
