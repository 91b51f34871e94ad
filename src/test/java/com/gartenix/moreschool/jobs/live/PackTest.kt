/*
 * Opens the package details screen for package P5001 under Robolectric against a local server that
 * is started once for the class. Each test signs in through Live.start with its own phone number,
 * and the buy bar appears or disappears according to that account. The tests check the package
 * content and pager, the buy bar's hand-off to SafePayActivity, and a complete payment: the order
 * is marked paid on the server, WXPayEntryActivity is started from the pay screen's intent, and
 * the pay screen's result goes back to the package page.
 */
package com.gartenix.moreschool.jobs.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.pack.PackDetailsActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.jobs.live.Live.text
import com.gartenix.moreschool.jobs.live.Live.v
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

/** A practice package and buying it. */
@RunWith(RobolectricTestRunner::class)
class PackTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun viewAPackageAndGoToItsCheckout() {
        Live.start("13800000001")
        val page = Live.open(PackDetailsActivity::class.java, "string" to "P5001")
        assertEquals("职场成长套餐", page.text(R.id.packdetails_name_tv))
        assertTrue(Live.texts(page.window.decorView).containsAll(listOf("2课时", "课程价值：99.00", "课程价值：159.00")))
        assertEquals(View.VISIBLE, page.v<View>(R.id.packdetails_vertify_linear).visibility)
        page.v<View>(R.id.packdetails_vertify_linear).performClick()
        // Checkout is started for a result, so the package page can react when payment returns;
        // its intent carries type 232.
        val pay = shadowOf(page).nextStartedActivityForResult
        assertEquals(SafePayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(232, pay.intent.getIntExtra("type", 0))

        // After the pager moves to its second page and settles, that page's course list shows its
        // two items.
        page.v<ViewPager>(R.id.packdetails_vp).currentItem = 1
        Live.settle()
        assertTrue(Live.texts(page.window.decorView).contains("高效沟通七讲"))
        assertEquals(2, page.findViewById<RecyclerView>(R.id.list_rv).adapter!!.itemCount) // the second below, scrolled to
    }

    @Test
    fun aBoughtPackageHasNoBuyBar() {
        Live.start("13800000002")
        val page = Live.open(PackDetailsActivity::class.java, "string" to "P5001")
        assertEquals(View.GONE, page.v<View>(R.id.packdetails_vertify_linear).visibility)
    }

    @Test
    fun aPaidPackageReturnsToItsPageWhichDropsTheBuyBar() {
        Live.start("13800000003")
        val page = Live.open(PackDetailsActivity::class.java, "string" to "P5001")
        page.v<View>(R.id.packdetails_vertify_linear).performClick()
        val pay = Live.next(page, SafePayActivity::class.java)
        // The payment setup is called before the pay button is pressed, so it applies to the
        // payment that the button starts.
        WXAPIFactory.succeedNextPaymentForTest()
        pay.v<View>(R.id.safepay_vertify_tv).performClick()
        Live.settle()
        // The server marks paid the order whose transfer number the pay screen holds. The WeChat
        // result activity is then built from the intent the pay screen started, which lets the pay
        // screen finish.
        Backend.server.markOrderPaid(pay.pOrderRecord!!.transfer_no!!)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(pay).nextStartedActivity).setup()
        Live.settle()
        assertTrue(pay.isFinishing)
        // Handing the pay screen's result to the package page is what makes it hide the buy bar.
        Live.returnResult(page, pay)
        assertEquals(View.GONE, page.v<View>(R.id.packdetails_vertify_linear).visibility)
    }
}
