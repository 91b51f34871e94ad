/*
 * Tests of a live course's details page, opened by sku through the string extra, in each state a
 * live can have: free and bookable, paid, ended, on air, and clicked by a guest. The backend is
 * started once per class, so a booking made in one test is still there in the next. Each test sets
 * up its own app state with Live.start and settles after every click that calls the server.
 */
package com.gartenix.moreschool.jobs.live

import android.view.View
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.LivePlayWithGoodsActivity
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.jobs.live.Live.settle
import com.gartenix.moreschool.jobs.live.Live.text
import com.gartenix.moreschool.jobs.live.Live.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A live course's page, booking a free live and the way to buy a paid one. */
@RunWith(RobolectricTestRunner::class)
class LiveDetailsTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun details(sku: String) = Live.open(LiveDetailsWithGoodsActivity::class.java, "string" to sku)

    @Test
    fun bookAFreeLive() {
        Live.start("13800000001")
        val page = details("L3004")
        assertEquals("睡前放松直播", page.text(R.id.livedeatails_name_tv))
        assertEquals("林静", page.text(R.id.livedeatails_content_tv))
        assertEquals(page.getString(R.string.book_free), page.text(R.id.livedeatails_vertify_tv))

        page.v<View>(R.id.livedeatails_vertify_tv).performClick()
        settle()
        assertEquals(page.getString(R.string.booked), page.text(R.id.livedeatails_vertify_tv))
        // Leaving after a booking sets result code 237 on the page.
        page.onBackPressed()
        assertEquals(237, shadowOf(page).resultCode)
    }
    @Test
    fun aPaidLiveIsBoughtThroughTheCheckout() {
        Live.start("13800000001")
        val page = details("L3002")
        assertEquals(page.getString(R.string.live_need_buy), page.text(R.id.livedeatails_vertify_tv))
        assertEquals(page.getString(R.string.live_buy) + "29.00", page.text(R.id.coursedeatails_purchas_tv))
        page.v<View>(R.id.livedeatails_vertify_tv).performClick()   // not bookable
        settle()
        assertEquals(page.getString(R.string.live_need_buy), page.text(R.id.livedeatails_vertify_tv))

        page.v<View>(R.id.coursedeatails_purchas_tv).performClick()
        // The purchase button starts the checkout for a result, with the int extra type 226.
        val pay = shadowOf(page).nextStartedActivityForResult
        assertEquals(SafePayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(226, pay.intent.getIntExtra("type", 0))

        // the provider pays the order the checkout made; the page reloads on the checkout's result
        val order = Regex("\"out_trade_no\":\"(\\w+)\"").find(Live.call("POST", "v2/orders", """{"sku":"L3002","transfer_way":1}"""))!!.groupValues[1]
        // The order was made through the server with the user's token; the regex takes the first
        // out_trade_no in its JSON answer, and \w+ stops at any character other than a letter,
        // digit or underscore.
        Backend.server.markOrderPaid(order)
        // Result code 223 is handed back as if the checkout had returned it.
        shadowOf(page).receiveResult(pay.intent, 223, null)
        // Runs main-looper work delayed by up to three seconds, then settle lets the requests that
        // work started answer, before the page shows purchased and hides the purchase button.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        settle()
        assertEquals(page.getString(R.string.purchased), page.text(R.id.livedeatails_vertify_tv))
        assertEquals(View.GONE, page.v<View>(R.id.coursedeatails_purchas_tv).visibility)
    }

    @Test
    fun aGuestIsSentToLoginToBook() {
        Live.start()
        val page = details("L3004")
        page.v<View>(R.id.livedeatails_vertify_tv).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEndedLiveIsNoLongerBookable() {
        Live.start("13800000001")
        val page = details("L3003")
        assertEquals(page.getString(R.string.ended_of_activite), page.text(R.id.livedeatails_vertify_tv))
        page.v<View>(R.id.livedeatails_vertify_tv).performClick()
        settle()
        assertEquals(page.getString(R.string.ended_of_activite), page.text(R.id.livedeatails_vertify_tv))
    }

    @Test
    fun aLiveOnAirOpensThePlayer() {
        Live.start("13800000001")
        val page = details("L3001")
        assertEquals(page.getString(R.string.living), page.text(R.id.livedeatails_vertify_tv))
        // No click here: opening a live that is on air starts the player for a result at once,
        // with the int extra 301.
        val play = shadowOf(page).nextStartedActivityForResult
        assertEquals(LivePlayWithGoodsActivity::class.java.name, play.intent.component!!.className)
        assertEquals(301, play.intent.getIntExtra("int", 0))
    }

    @Test
    fun theBackIconAlsoReportsTheBooking() {
        Live.start("13800000004") // 13800000001 books L3004 in bookAFreeLive
        val page = details("L3004")
        page.v<View>(R.id.livedeatails_vertify_tv).performClick()
        settle()
        assertEquals(page.getString(R.string.booked), page.text(R.id.livedeatails_vertify_tv))
        page.v<View>(R.id.livedeatails_back_iv).performClick()
        assertEquals(237, shadowOf(page).resultCode)
        // The back icon gives the same result code as the back key and also finishes the page.
        assertTrue(page.isFinishing)
    }
}
