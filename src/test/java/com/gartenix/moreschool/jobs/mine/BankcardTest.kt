/*
 * Drives bank-card checkout through Robolectric against a backend shared by the whole class.
 * cardList starts a SafePayActivity checkout, picks the bank-card option, fills the bind form and
 * ends on BankcardListActivity. From that list, BankcardVerifyActivity takes an SMS code read
 * straight from Backend.server. A result moves up only when Account.returnResult hands each
 * child's result code to its parent, child before parent. Bound cards stay on the server, so each
 * test signs in with its own mobile number and never sees another test's card.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.pay.BankcardBindActivity
import com.gartenix.moreschool.functions.pay.BankcardListActivity
import com.gartenix.moreschool.functions.pay.BankcardVerifyActivity
import com.gartenix.moreschool.functions.pay.PayCallbackActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Paying by bank card: bind a card, verify by SMS (the bank answers unpaid), unbind. */
@RunWith(RobolectricTestRunner::class)
class BankcardTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * Fills the bind form and taps verify, with one settle after the card number and another after
     * the tap; cardList then asserts the bank name shown for that number. Passing agree = false
     * leaves the agreement box unticked so the tap is refused.
     */
    private fun BankcardBindActivity.fill(card: String, agree: Boolean = true) {
        findViewById<EditText>(R.id.bankcardbind_bankcardnumber_et).setText(card)
        Account.settle()
        findViewById<EditText>(R.id.bankcardbind_name_et).setText("王小明")
        findViewById<EditText>(R.id.bankcardbind_mobile_et).setText("13900001111")
        findViewById<EditText>(R.id.bankcardbind_identitycard_et).setText("11010519900307123X")
        findViewById<CheckBox>(R.id.bankcardbind_agreenment_cb).isChecked = agree
        findViewById<View>(R.id.bankcardbind_verify_tv).performClick()
        Account.settle()
    }

    /** Checkout by bank card without a card: binds one and comes to the card list. */
    private fun cardList(mobile: String): Pair<SafePayActivity, BankcardListActivity> {
        // Course C2001 at 99.00 is the order amount that the verify screen later shows as ¥99.00.
        val pay = checkout(mobile, "C2001", "高效沟通七讲", "99.00")
        pay.pay(R.id.safepay_bankcard_linear)
        val bind = opened(pay, BankcardBindActivity::class.java)
        bind.fill("6222020200112233445")
        assertEquals("工商银行", bind.findViewById<TextView>(R.id.bankcardbind_bankcardbelong_tv).text.toString())
        // The bind screen must already carry result 223 when returnResult passes it to pay; only
        // after that does pay open the card list.
        assertEquals(223, shadowOf(bind).resultCode)
        Account.returnResult(pay, bind)
        return pay to opened(pay, BankcardListActivity::class.java)
    }

    @Test
    fun aBoundCardIsVerifiedBySmsAndTheBankAnswersUnpaid() {
        val (pay, cards) = cardList("13800000001")  // each test its own user: bound cards stay on the server
        val rows = rows(cards.findViewById<RecyclerView>(R.id.list_rv))
        assertEquals("尾号3445", rows[0].findViewById<TextView>(R.id.ibankcardlist_name_tv).text.toString())
        assertEquals(2, rows.size)   // the card and the "add a card" row
        rows[0].performClick()
        val verify = opened(cards, BankcardVerifyActivity::class.java)
        assertEquals("验证码已发送至手机：139 0000 1111", verify.findViewById<TextView>(R.id.bankcardpay_receivemobie_tv).text.toString())
        assertEquals("¥99.00", verify.findViewById<TextView>(R.id.bankcardpay_paysum_tv).text.toString())

        // The code is fetched for the mobile typed into the bind form (13900001111), not the
        // sign-in mobile, with FASTPAY as its purpose.
        verify.findViewById<EditText>(R.id.bankcardpay_captcha_et).setText(Backend.server.smsCode("86", "13900001111", "FASTPAY"))
        verify.findViewById<View>(R.id.bankcardpay_verify_tv).performClick()
        Account.settle()
        // A correct code still leaves the order unpaid while the server has not marked it paid, so
        // the verify screen stays open and pay starts nothing.
        assertEquals("银行未确认付款，订单未支付", Account.lastToast())
        assertFalse(verify.isFinishing)
        assertNull(shadowOf(pay).nextStartedActivity)
    }

    @Test
    fun onceTheOrderIsPaidTheSmsConfirmationCompletesThePurchase() {
        val (pay, cards) = cardList("13700000001")
        rows(cards.findViewById(R.id.list_rv))[0].performClick()
        val verify = opened(cards, BankcardVerifyActivity::class.java)
        assertTrue(Backend.server.markOrderPaid(pay.pOrderRecord!!.transfer_no!!))   // the bank, as only a test may
        verify.findViewById<EditText>(R.id.bankcardpay_captcha_et).setText(Backend.server.smsCode("86", "13900001111", "FASTPAY"))
        verify.findViewById<View>(R.id.bankcardpay_verify_tv).performClick()
        Account.settle()
        // The result climbs in two hops, verify to cards and cards to pay, and only after both
        // does pay start PayCallbackActivity.
        assertEquals(225, shadowOf(verify).resultCode)
        Account.returnResult(cards, verify)
        Account.returnResult(pay, cards)
        assertEquals(PayCallbackActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWrongSmsCodeIsRefused() {
        val (_, cards) = cardList("13800000003")
        rows(cards.findViewById(R.id.list_rv))[0].performClick()
        val verify = opened(cards, BankcardVerifyActivity::class.java)
        val code = Backend.server.smsCode("86", "13900001111", "FASTPAY")!!
        // Picks whichever of 000000 and 111111 differs from the real code, so the typed code is
        // always wrong; a real code of 000000 gets 111111 typed.
        verify.findViewById<EditText>(R.id.bankcardpay_captcha_et).setText(if (code == "000000") "111111" else "000000")
        verify.findViewById<View>(R.id.bankcardpay_verify_tv).performClick()
        Account.settle()
        assertEquals("验证码错误", Account.lastToast())
    }

    @Test
    fun aCardIsUnbound() {
        val (_, cards) = cardList("13800000004")
        // After helper_tv the list shows only the card, 1 row instead of 2, and tapping it brings
        // up a confirm dialog for unbinding.
        cards.findViewById<View>(R.id.helper_tv).performClick()
        assertEquals(1, rows(cards.findViewById(R.id.list_rv)).size)
        rows(cards.findViewById(R.id.list_rv))[0].performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_tv).performClick()
        Account.settle()
        // Once the confirm is settled, the only card is gone and the list is empty.
        assertEquals(0, rows(cards.findViewById(R.id.list_rv)).size)
    }

    @Test
    fun bindingNeedsTheAgreement() {
        // This user has no card, so picking bank card goes straight to the bind screen.
        val pay = checkout("13800000002", "C2001", "高效沟通七讲", "99.00")
        pay.pay(R.id.safepay_bankcard_linear)
        val bind = opened(pay, BankcardBindActivity::class.java)
        bind.fill("6222020200112233445", agree = false)
        assertEquals("请先阅读并同意协议", Account.lastToast())
        // The refusal keeps the bind screen open rather than finishing it.
        assertTrue(!bind.isFinishing)
    }
}
