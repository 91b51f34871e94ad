/*
 * Exercises the member centre that a member-only course's buy button opens for a non-member. A
 * plan is bought through a payment DialogFragment, where a payment method must be chosen first. By
 * default Alipay answers unpaid. AliPayUtil.succeedNextPaymentForTest makes the next payment
 * succeed, and the test then marks the order paid on the backend itself. Membership is checked on
 * the server or in a freshly built member centre, and the member course is checked to see whether
 * it still gates or now plays. Exchange codes are tried empty, unknown, padded with spaces and
 * reused.
 */
package com.gartenix.moreschool.jobs.course

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.alipay.AliPayUtil
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity
import com.gartenix.moreschool.functions.meditation.MemberCenterExchangeActivity
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Buying the meditation membership and redeeming an exchange card, in the member centre. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MembershipTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /** The member centre as a member course's buy button opens it for a non-member. */
    private fun memberCentre(): MemberCenterActivity {
        // Relies on the signed-in user not being a member, which is the case in which the buy
        // button starts the member centre. The recorded intent is then used to build that screen.
        val course = openCourse("C2003").get()
        course.findViewById<View>(R.id.coursedetails_buy_tv).performClick()
        return Robolectric.buildActivity(MemberCenterActivity::class.java, shadowOf(course).nextStartedActivity).setup().get().also { settle() }
    }

    @Test
    fun buyingAPlanCreatesAnOrderThatStaysUnpaidAndTheGateStays() {
        val token = signedIn("13717000009")!!
        val centre = memberCentre()
        val texts = shownTexts(centre.window.decorView)
        // By default the renewing monthly plan is shown with its price and renewal note. The
        // non-member layout is visible because the user has no membership yet.
        assertTrue(texts.toString(), texts.containsAll(listOf("连续包月", "年度会员", "￥25.00", "每月自动续费，可随时取消")))
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.no_member_layout).visibility)

        findText(centre.window.decorView, "年度会员").performClick()
        // Selecting the yearly plan changes the price shown on the buy text.
        assertEquals("￥198.00", centre.findViewById<android.widget.TextView>(R.id.buy_text).text.toString())
        centre.findViewById<View>(R.id.buy_btn).performClick()
        settle()
        val dialog = centre.supportFragmentManager.fragments.first { it is DialogFragment }.requireView()
        dialog.findViewById<View>(R.id.pay_btn).performClick()
        // Pressing pay before choosing a payment method is refused with a toast, and no order is
        // made.
        assertEquals("请选择支付方式", lastToast())
        dialog.findViewById<CheckBox>(R.id.alipay_checkbox).isChecked = true
        dialog.findViewById<View>(R.id.pay_btn).performClick()
        settle()
        // Order created and its payment asked of Alipay, which answers unpaid.
        assertEquals(centre.getString(R.string.pay_cancel), lastToast())

        // The member gate stays: still no member on the server, and the member course still sends here.
        val member = Account.call("GET", "v3/meditation/memberInfo", token)
        // Account.call returns the raw response body, so membership is checked with a plain
        // substring. The body serves as the failure message.
        assertTrue(member, member.contains("\"isVip\":false"))
        val course = openCourse("C2003").get()
        course.findViewById<View>(R.id.coursedetails_buy_tv).performClick()
        // A course page opened again still sends the buy press to the member centre, so paying was
        // never recorded.
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(course).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPaidRenewingPlanShowsAsSubscribed() {
        val token = signedIn("13717000010")!!
        // Creates an order for the plan directly on the backend. The transfer_no is taken from the
        // response with a word-character regex: for example "transfer_no":"T123" yields T123.
        val order = Account.call("POST", "v2/orders", token, """{"sku":"V8001","transfer_way":2}""")
        Backend.server.markOrderPaid(Regex("\"transfer_no\":\"(\\w+)\"").find(order)!!.groupValues[1])
        val centre = memberCentre()
        centre.findViewById<View>(R.id.buy_btn).performClick()
        // Once a renewing plan is paid, the buy button only toasts that the user is already
        // subscribed.
        assertEquals("已订阅", lastToast())
    }

    @Test
    fun aPaidPlanMakesTheUserAMemberAndUnlocksAMemberLesson() {
        signedIn("13717000013")
        val centre = memberCentre()
        findText(centre.window.decorView, "年度会员").performClick()
        centre.findViewById<View>(R.id.buy_btn).performClick()
        settle()
        val pay = centre.supportFragmentManager.fragments.first { it is DialogFragment }
        pay.requireView().findViewById<CheckBox>(R.id.alipay_checkbox).isChecked = true
        // Arms a successful answer for the next payment only, so it must come before the pay
        // click.
        AliPayUtil.succeedNextPaymentForTest()
        pay.requireView().findViewById<View>(R.id.pay_btn).performClick()
        settle()
        // Alipay answered paid; its notice marking the order paid on the server is the test's to give.
        val order = pay.javaClass.getDeclaredField("pOrderRecord").apply { isAccessible = true }.get(pay) as POrderRecord
        Backend.server.markOrderPaid(order.transfer_no!!)

        // A new centre is built so that it fetches the membership from the server again.
        val again = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get().also { settle() }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.member_layout).visibility)
        val end = again.findViewById<android.widget.TextView>(R.id.end_date).text.toString()
        // A yearly plan bought in year Y must show an end date that starts with Y+1 followed by a
        // dash.
        assertTrue(end, end.startsWith("${java.time.LocalDate.now().year + 1}-"))
        val course = openCourse("C2003").get()
        findText(course.window.decorView, "看见孩子").performClick()
        course.findViewById<View>(R.id.coursedeatails_control_iv).performClick()
        // After payment, the member lesson that was gated now plays its video.
        assertEquals(Backend.server.url() + "media/lesson-20031.mp4", course.playerSpv.playURL)
    }

    @Test
    fun anExchangeCardMakesTheUserAMemberOnce() {
        signedIn("13717000011")
        val centre = memberCentre()
        centre.findViewById<View>(R.id.exchange_btn).performClick()
        val exchange = Robolectric.buildActivity(MemberCenterExchangeActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        exchange.findViewById<View>(R.id.ok_btn).performClick()
        assertEquals("请输入兑换码", lastToast())
        // An answer to an earlier test's request may toast after the one expected: each step looks
        // among the toasts it showed.
        ShadowToast.reset()
        // An unknown code is refused.
        exchange.findViewById<EditText>(R.id.edit_text).setText("MS-CARD-9999")
        exchange.findViewById<View>(R.id.ok_btn).performClick()
        settle()
        assertTrue(ShadowToast.showedToast("兑换失败"))
        ShadowToast.reset()
        // Spaces around a valid code still succeed. After success the exchange screen finishes.
        exchange.findViewById<EditText>(R.id.edit_text).setText(" MS-CARD-0030 ")
        exchange.findViewById<View>(R.id.ok_btn).performClick()
        settle()
        assertTrue(ShadowToast.showedToast("兑换成功"))
        assertTrue(exchange.isFinishing)

        // A fresh centre shows the member layout and a non-empty end date.
        val again = Robolectric.buildActivity(MemberCenterActivity::class.java).setup().get().also { settle() }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.member_layout).visibility)
        assertFalse(again.findViewById<android.widget.TextView>(R.id.end_date).text.isNullOrEmpty())

        // Entering the same code on a new exchange screen fails, so a card redeems only once.
        val second = Robolectric.buildActivity(MemberCenterExchangeActivity::class.java).setup().get()
        ShadowToast.reset()
        second.findViewById<EditText>(R.id.edit_text).setText("MS-CARD-0030")
        second.findViewById<View>(R.id.ok_btn).performClick()
        settle()
        assertTrue(ShadowToast.showedToast("兑换失败"))
    }
}
