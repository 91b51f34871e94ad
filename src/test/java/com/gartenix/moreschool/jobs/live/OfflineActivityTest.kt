/*
 * Tests of an offline activity's H5 page, driven by calling the methods the app exposes to the
 * page's script through the bridge named android. Each call waits past the bridge's one-second
 * guard and then settles, and the intents it starts are popped in order: checkout, map, ticket
 * list, membership page. The second test follows a ticket purchase through the WeChat callback and
 * the pay result to the user's ticket list.
 */
package com.gartenix.moreschool.jobs.live

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.pay.PayCallbackActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.TicketListActivity
import com.gartenix.moreschool.jobs.live.Live.settle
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

/** An offline activity's H5 page: buy tickets, navigate to the venue, my tickets. */
@RunWith(RobolectricTestRunner::class)
class OfflineActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /** The page's script calling the app's "android" bridge (the app drops calls less than a second apart). */
    private fun SceneOfflineDetailsH5Activity.js(method: String, json: String) {
        // 1100 ms is past the one-second window, so back-to-back calls in a test are not dropped.
        Thread.sleep(1100)
        val bridge = shadowOf(findWebView(window.decorView)).getJavascriptInterface("android")
        // Each bridge method is looked up by name with a single String parameter and called by
        // reflection with the JSON text.
        bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, json)
        settle()
    }

    /**
     * Depth-first search returning the first WebView under [v], or null when there is none.
     */
    private fun findWebView(v: android.view.View): WebView? = v as? WebView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    @Test
    fun buyTicketsNavigateSeeMyTicketsAndReserveAsVip() {
        Live.start("13800000001")
        val page = Live.open(SceneOfflineDetailsH5Activity::class.java, "string" to "https://wap.school.example/act_ticket?act_id=91&token=", "int" to 91)
        // The page loads the URL from its string extra unchanged.
        assertEquals("https://wap.school.example/act_ticket?act_id=91&token=", shadowOf(findWebView(page.window.decorView)).lastLoadedUrl)

        page.js("payActivityTicket", """{"data":{"ticket_num":2,"activity":{"sku":"A9001","name":"正念工作坊·上海站","price":"199.00","city":"上海"}}}""")
        val pay = shadowOf(page).nextStartedActivityForResult
        // Pops the next started intent so the map check below reads the one navigateToLocation
        // starts.
        shadowOf(page).nextStartedActivity
        assertEquals(SafePayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(228, pay.intent.getIntExtra("type", 0))
        val entity = pay.intent.getParcelableExtra<PSceneDetails>("entity")!!
        assertEquals(2, entity.ticketNum)
        // The teacher is not in the script's JSON, so the page fills it from the activity details
        // it loaded.
        assertEquals("林静", entity.teacher)

        page.js("navigateToLocation", """{"data":{"locationName":"静安区示例路1号","ampCoordinate":"121.45,31.23","baiduCoordinate":"31.23,121.45","tencentCoordinate":"31.23,121.45"}}""")
        val maps = shadowOf(page).nextStartedActivity // no map app installed: the map app's store page
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("market://details?id=com.autonavi.minimap", maps.dataString)

        page.js("navigateToTicketList", "{}")
        assertEquals(TicketListActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.js("joinVIP", """{"data":{"card_sku":"V8001"}}""") // VIP reservation: the membership page
        val vip = shadowOf(page).nextStartedActivity
        assertEquals(WebActivity::class.java.name, vip.component!!.className)
        // The membership page's URL ends with the signed-in user's token.
        assertTrue(vip.getStringExtra("string1")!!.endsWith("token=" + UserInfo.getInstance().pUserInfo!!.token))
    }

    /** Two tickets bought on the activity's page (the provider paid the order) are in my ticket list. */
    @Test
    fun ticketsBoughtAreInMyTicketList() {
        Live.start("13800000031")
        val page = Live.open(SceneOfflineDetailsH5Activity::class.java, "string" to "https://wap.school.example/act_ticket?act_id=94&token=", "int" to 94)
        page.js("payActivityTicket", """{"data":{"ticket_num":2,"activity":{"sku":"A9004","name":"职场沟通工作坊·深圳站","price":"159.00","city":"深圳"}}}""")
        val pay = Live.next(page, SafePayActivity::class.java)
        // The WeChat SDK's test hook makes the next payment succeed.
        WXAPIFactory.succeedNextPaymentForTest()
        pay.findViewById<View>(R.id.safepay_vertify_tv).performClick()
        settle()
        // Two tickets at 159.00 give the amount asked of WeChat: 2 × 159.00 = 318.00.
        assertEquals("318.00", pay.pPay!!.amount)
        Backend.server.markOrderPaid(pay.pOrderRecord!!.transfer_no!!)
        // WeChat's pay entry activity is built from the intent the checkout started, and the app
        // goes on from it to the pay result page.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(pay).nextStartedActivity).setup()
        val result = Live.next(pay, PayCallbackActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.specialoffer_confirm_tv).performClick()
        val tickets = Live.next(result, TicketListActivity::class.java)
        // Each ticket is its own row, so the activity's name is shown twice.
        assertEquals(2, Live.texts(tickets.window.decorView).count { it == "职场沟通工作坊·深圳站" })
    }
}
