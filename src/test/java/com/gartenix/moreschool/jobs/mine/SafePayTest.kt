/*
 * Exercises the payment screen built by checkout: payment methods, free and coupon-covered orders,
 * remarks, bank-card binding and the sharer opt-in. Each test confirms with pay and then reads the
 * activity's pOrderRecord and pPay fields, the last toast, or the next started activity. Payment
 * answers are replayed through wechatAnswers, which feeds the started intent into
 * WXPayEntryActivity. A finished order is checked by building PayCallbackActivity from the intent
 * the payment started.
 */
package com.gartenix.moreschool.jobs.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.CouponActivity
import com.gartenix.moreschool.functions.pay.BankcardBindActivity
import com.gartenix.moreschool.functions.pay.PayCallbackActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.jobs.account.Account
import com.gartenix.moreschool.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Check-out and payment, picking a coupon at checkout: SafePayActivity as a course's buy button opens it (type 226). */
@RunWith(RobolectricTestRunner::class)
class SafePayTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /** WeChat answers as the stand-in does (not paid) through the app's WXPayEntryActivity. */
    private fun SafePayActivity.wechatAnswers(): Intent {
        // nextStartedActivity takes the intent off Robolectric's list, so a later call on the same
        // activity sees only what started afterwards.
        val answer = shadowOf(this).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, answer.component!!.className)
        // Building WXPayEntryActivity from the very intent the payment started is how the answer
        // reaches the app's handler; settling lets its result land before the toast is read.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup()
        Account.settle()
        return answer
    }

    @Test
    fun wechatPayOfACourseStaysUnpaidAndTheAppSaysSo() {
        val pay = checkout("13800000001", "C2001", "高效沟通七讲", "99.00")
        assertEquals("普通学员", pay.findViewById<TextView>(R.id.safepay_username_tv).text.toString())
        assertEquals("¥99.00", pay.findViewById<TextView>(R.id.safepay_addup_tv).text.toString())
        pay.pay()
        assertNotNull(pay.pOrderRecord!!.transfer_no)
        assertEquals(0, pay.pPay!!.pay_type)
        // After the unpaid answer no result screen is started, which the last assertion confirms.
        assertEquals(5, pay.wechatAnswers().getIntExtra("com.tencent.mm.opensdk.standin.command", 0))
        assertEquals("支付已取消", Account.lastToast())
        assertNull(shadowOf(pay).nextStartedActivity)
    }

    @Test
    fun aMiniProgramPaymentStaysUnpaid() {
        val pay = checkout("13800000001", "C2003", "亲子沟通工作坊", "199.00")
        pay.pay()
        assertEquals(1, pay.pPay!!.pay_type)
        assertEquals(19, pay.wechatAnswers().getIntExtra("com.tencent.mm.opensdk.standin.command", 0))
        assertEquals("支付已取消", Account.lastToast())
    }

    @Test
    fun alipayStaysUnpaid() {
        val pay = checkout("13800000001", "C2001", "高效沟通七讲", "99.00")
        pay.pay(R.id.safepay_alipay_linear)
        // The order string must carry the placed order's transfer number as out_trade_no, which
        // ties the payment to that order.
        assertTrue(pay.pPay!!.pay_result!!.contains("out_trade_no=${pay.pOrderRecord!!.transfer_no}"))
        assertEquals("支付已取消", Account.lastToast())
        assertNull(shadowOf(pay).nextStartedActivity)
    }

    @Test
    fun aFreeCourseCompletesWithoutPayment() {
        val pay = checkout("13800000001", "C2002", "时间管理入门", "0.00")
        pay.pay()
        // A free order leaves pPay null: no payment request is made, and the result screen opens
        // at once with the same type passed on.
        assertNull(pay.pPay)
        val done = shadowOf(pay).nextStartedActivity
        assertEquals(PayCallbackActivity::class.java.name, done.component!!.className)
        assertEquals(226, done.getIntExtra("type", 0))
        val result = Robolectric.buildActivity(PayCallbackActivity::class.java, done).setup().get()
        assertEquals("购买成功", Account.lastToast())
        assertEquals("时间管理入门", result.findViewById<TextView>(R.id.paycallback_goodsname_tv).text.toString())
        assertEquals("¥0.00", result.findViewById<TextView>(R.id.paycallback_paysum_tv).text.toString())
    }

    @Test
    fun heituCoinsAreDeductedAndACouponPickedAtCheckoutCoversTheRest() {
        val pay = checkout("13800000002", "C2001", "高效沟通七讲", "99.00")
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.safepay_heitu_linear).visibility)
        // The 12.50 in coins that the Mine tab shows for this member is taken off: 99.00 − 12.50 =
        // 86.50.
        assertEquals("¥86.50", pay.findViewById<TextView>(R.id.safepay_addup_tv).text.toString())
        assertEquals("1张可用", pay.findViewById<TextView>(R.id.coupon_price).text.toString())

        pay.findViewById<View>(R.id.coupon_price).performClick()
        val coupons = Robolectric.buildActivity(CouponActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        Account.settle()
        rows(coupons.findViewById(R.id.recyclerView))[0].performClick()
        Account.settle()
        // The coupon covers the remaining 86.50 in full, so the total drops to 0.00 and confirming
        // goes straight to the result screen, as with a free course.
        assertEquals("-￥99.0", pay.findViewById<TextView>(R.id.coupon_price).text.toString())
        assertEquals("¥0.00", pay.findViewById<TextView>(R.id.safepay_addup_tv).text.toString())
        pay.pay()
        assertEquals(PayCallbackActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    @Test
    fun theOrderIsPricedLessTheHeituCoinsUnlessTheSwitchIsOff() {
        val pay = checkout("13800000002", "C2001", "高效沟通七讲", "99.00")
        pay.pay()
        // amount is the price the order was placed at: 86.50 with the coin switch on; turning the
        // switch off restores 99.00 on the screen and in the next order.
        assertEquals("86.50", pay.pPay!!.amount)
        pay.findViewById<android.widget.Switch>(R.id.heitu_switch).isChecked = false
        assertEquals("¥99.00", pay.findViewById<TextView>(R.id.safepay_addup_tv).text.toString())
        pay.pay()
        assertEquals("99.00", pay.pPay!!.amount)
    }

    @Test
    fun anOrderThatAsksForRemarksIsNotPlacedWithoutThem() {
        val pay = checkout("13800000001", "C2001", "高效沟通七讲", "99.00", remarks = true)
        pay.pay()
        assertEquals("请填写订单备注", Account.lastToast())
        // Without remarks the order is refused before it is placed, so pOrderRecord stays null;
        // once remarks are filled in, the same pay call places it.
        assertNull(pay.pOrderRecord)
        pay.findViewById<EditText>(R.id.edt_order_remarks).setText("发票抬头：个人")
        pay.pay()
        assertNotNull(pay.pOrderRecord)
    }

    @Test
    fun payingByBankCardWithoutACardOpensBinding() {
        val pay = checkout("13800000002", "C2001", "高效沟通七讲", "99.00")
        pay.pay(R.id.safepay_bankcard_linear)
        // This member has no bank card, so choosing the bank-card method opens binding instead of
        // paying.
        assertEquals(BankcardBindActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    /** Sharer opt-in: a sharer-store owner who is no sharer yet is offered it (checked); an order placed with it makes her one. */
    @Test
    fun aStoreOwnerBecomesASharerThroughAnOrderPlacedWithTheOptIn() {
        // Each call resets and signs in the same account again, while orders placed on the backend
        // remain between calls, which is what lets the second and third checkouts differ.
        fun freeCourse() = checkout("13800000006", "C2002", "时间管理入门", "0.00")
        fun SafePayActivity.result(): View {
            val done = Robolectric.buildActivity(PayCallbackActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
            Account.settle()
            return done.findViewById(R.id.paycallback_applayforshare_tv)
        }
        val first = freeCourse()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ll_sharer_discount).visibility)
        assertEquals("成为分享者", first.findViewById<TextView>(R.id.txt_sharer_title).text.toString())
        val optIn = first.findViewById<View>(R.id.img_share_apply)
        assertTrue(optIn.isActivated)
        // The first order is placed after this click, and its result still offers the application,
        // so she is not a sharer yet.
        optIn.performClick()
        first.pay()
        assertEquals(View.VISIBLE, first.result().visibility) // no sharer yet: the result page offers the application

        val second = freeCourse()
        assertTrue(second.findViewById<View>(R.id.img_share_apply).isActivated)
        second.pay()
        // The second order keeps the opt-in checked; after it, the result page no longer offers
        // the application, and a third checkout hides the opt-in block.
        assertEquals(View.GONE, second.result().visibility)
        assertEquals(View.GONE, freeCourse().findViewById<View>(R.id.ll_sharer_discount).visibility)
    }
}
