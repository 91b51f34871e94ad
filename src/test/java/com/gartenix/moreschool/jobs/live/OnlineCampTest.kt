/*
 * Tests of an online camp's page, sku K1101, and its two classes, K1101A and K1101B. A signed-in
 * user picks a class and reaches the checkout, or buys gift copies through the WeChat callback to
 * the gift list. A user who owns a class is offered to learn it, cannot choose it again for a
 * gift, clocks in on the camp's web page and copies the service's WeChat id; a guest is sent to
 * login. openOwning gives ownership by creating an order on the server and marking it paid before
 * the page opens.
 */
package com.gartenix.moreschool.jobs.live

import android.content.ClipboardManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.GiftManageListActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.jobs.live.Live.settle
import com.gartenix.moreschool.jobs.live.Live.text
import com.gartenix.moreschool.jobs.live.Live.v
import com.gartenix.moreschool.widgets.dialog.OnlineCampGoLearnDialog
import com.gartenix.moreschool.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An online camp: view, choose a class, enrol (to the checkout), gift copies, clock in, contact service. */
@RunWith(RobolectricTestRunner::class)
class OnlineCampTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun chooseAClassAndEnrol() {
        Live.start("13800000001")
        val page = Live.open(SceneOnlineDetailsActivity::class.java, "string" to "K1101")
        assertTrue(Live.texts(page.window.decorView).containsAll(listOf("21天正念训练营", "导师：林静", "坚持下来很有收获", "打卡氛围很好")))
        page.v<View>(R.id.coursedeatail_purchase_profit_tv).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        // The class dialog lists each class's start time.
        assertTrue(Live.texts(dialog.window!!.decorView).containsAll(listOf("2027-01-04 20:00:00", "2027-02-01 20:00:00")))

        // Row index 1 is the second class; confirming sends it to the checkout for a result with
        // type 253 and sku K1101B.
        dialog.findViewById<RecyclerView>(R.id.dialog_rv).getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.dialog_confirm_tv).performClick()
        val pay = shadowOf(page).nextStartedActivityForResult
        assertEquals(SafePayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(253, pay.intent.getIntExtra("type", 0))
        assertEquals("K1101B", pay.intent.getParcelableExtra<PCourseDetails>("entity")!!.sku)
    }

    /** [mobile] signed in, owning the camp class [sku] (an order the provider paid). */
    private fun openOwning(mobile: String, sku: String): SceneOnlineDetailsActivity {
        Live.start(mobile)
        // The order is made and marked paid before the page opens, so the page loads the class as
        // owned.
        val order = Live.call("POST", "v2/orders", """{"sku":"$sku","transfer_way":1}""")
        // Takes the first out_trade_no in the order's answer; \w+ stops at any character other
        // than a letter, digit or underscore.
        Backend.server.markOrderPaid(Regex("\"out_trade_no\":\"(\\w+)\"").find(order)!!.groupValues[1])
        return Live.open(SceneOnlineDetailsActivity::class.java, "string" to "K1101")
    }

    @Test
    fun giftCopiesOfAClassArePaidAndListed() {
        Live.start("13800000011")
        val page = Live.open(SceneOnlineDetailsActivity::class.java, "string" to "K1101")
        page.v<View>(R.id.coursedeatails_gift_iv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Two clicks on add take the count from one copy to three, and the confirm button shows
        // their total, 897.0, which is 299.0 a copy.
        repeat(2) { dialog.findViewById<View>(R.id.txt_add).performClick() }
        assertEquals("确认购买 ¥897.0", Live.texts(dialog.findViewById(R.id.dialog_gif_buy_confirm_tv)).single())
        dialog.findViewById<View>(R.id.dialog_gif_buy_confirm_tv).performClick()
        // The checkout gets gift_count 3 and the first class, K1101A, since no other class was
        // chosen in the dialog.
        val pay = Live.next(page, SafePayActivity::class.java)
        assertEquals(3, pay.intent.getIntExtra("gift_count", 0))
        assertEquals("K1101A", pay.intent.getParcelableExtra<PCourseDetails>("entity")!!.sku)
        // The checkout shows the count and price in its own formats: a count mark, the price with
        // one decimal, and the total with two.
        assertEquals(listOf("X 3", "¥ 897.0", "¥897.00"), listOf(pay.text(R.id.item_size_tv), pay.text(R.id.safepay_sprice_tv), pay.text(R.id.safepay_addup_tv)))

        // WeChat pays the order, and the test marks it paid on the server as the provider would
        WXAPIFactory.succeedNextPaymentForTest()
        pay.v<View>(R.id.safepay_vertify_tv).performClick()
        settle()
        assertEquals("897.00", pay.pPay!!.amount)   // three copies asked of WeChat
        Backend.server.markOrderPaid(pay.pOrderRecord!!.transfer_no!!)
        // WeChat's callback activity is built from the intent the checkout started, and the app
        // goes on from it to the gift list.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(pay).nextStartedActivity).setup()
        val gifts = Live.next(pay, GiftManageListActivity::class.java)
        val row = gifts.v<RecyclerView>(R.id.list_rv).getChildAt(0)
        // The gift row names the class bought and shows the three copies still to be claimed.
        assertTrue(Live.texts(row).containsAll(listOf("21天正念训练营·一月班", "待领取3份")))
    }

    @Test
    fun aClassAlreadyBoughtIsOfferedToLearnAndCannotBeChosenAgain() {
        val page = openOwning("13800000012", "K1101A")
        // Owning a class makes the page offer it to learn in a dialog as soon as it opens.
        assertTrue(ShadowDialog.getLatestDialog() is OnlineCampGoLearnDialog)
        page.v<View>(R.id.coursedeatails_gift_iv).performClick()
        settle()
        val gift = ShadowDialog.getLatestDialog()
        // Row 0 is the owned class K1101A: choosing it only toasts the purchased prompt, and the
        // class sent to the checkout below is K1101B.
        gift.findViewById<RecyclerView>(R.id.dialog_rv).getChildAt(0).performClick()
        assertEquals(page.getString(R.string.online_camp_item_purchased_prompt), Live.lastToast())
        gift.findViewById<View>(R.id.txt_minus).performClick()   // never below one copy
        gift.findViewById<View>(R.id.dialog_gif_buy_confirm_tv).performClick()
        val pay = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals("K1101B", pay.getParcelableExtra<PCourseDetails>("entity")!!.sku)
        assertEquals(1, pay.getIntExtra("gift_count", 0))
    }

    @Test
    fun clockInOpensTheCampsPageAndServiceShowsItsWechat() {
        val page = openOwning("13800000013", "K1101B")
        page.v<View>(R.id.coursedeatails_clock_in_tv).performClick()
        val web = Live.next(page, WebActivity::class.java)
        assertEquals(page.getString(R.string.clock_in), web.text(R.id.title_tv))
        // The clock-in URL ends with the user's token, so the page fetched with it is the one for
        // this user's class.
        val url = shadowOf(web.webV).lastLoadedUrl
        assertTrue(url, url.endsWith("&token=" + UserInfo.getInstance().pUserInfo!!.token))
        // The path is the URL without the server's base, fetched with the user's token, and its
        // HTML must hold the owned class's clock-in heading.
        val html = Live.call("GET", url.removePrefix(Backend.server.url()))
        assertTrue(html, html.contains("21天正念训练营·二月班：今日打卡"))

        page.v<View>(R.id.txt_custom_service).performClick()
        val service = ShadowDialog.getLatestDialog()
        assertTrue(Live.texts(service.window!!.decorView).containsAll(listOf("More客服", "微信号：more_service", "添加客服微信")))
        // Copying puts the service's WeChat id on the system clipboard and toasts copy_success.
        service.findViewById<View>(R.id.consult_copy_tv).performClick()
        val clip = page.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("more_service", clip.getItemAt(0).text.toString())
        assertEquals(page.getString(R.string.copy_success), Live.lastToast())
    }

    @Test
    fun aGuestIsSentToSignInToGiftOrClockIn() {
        Live.start()
        val page = Live.open(SceneOnlineDetailsActivity::class.java, "string" to "K1101")
        page.v<View>(R.id.coursedeatails_gift_iv).performClick()
        // The gift dialog opens for a guest too; only its confirm button sends them to login.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_gif_buy_confirm_tv).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.v<View>(R.id.coursedeatails_clock_in_tv).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
