/*
 * Tests the coupon list from two entry points. From a checkout, a tapped row sets a result that
 * Account.returnResult hands back to SafePayActivity, which then shows the discount and the new
 * total. From the Mine tab, a tap deletes only an expired coupon. Usable and expired rows use
 * different title views, so titles reads whichever one a row has.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.coupon.CouponListActivity
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My coupons from the Mine tab (an expired one is deleted with a tap); choosing one at checkout. */
@RunWith(RobolectricTestRunner::class)
class CouponListTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * A row holds either the normal or the overdue title view; the normal one is tried first and
     * the overdue one is read when it is absent.
     */
    private fun titles(list: RecyclerView) = rows(list).map {
        (it.findViewById<TextView>(R.id.icouponnormallist_title_tv) ?: it.findViewById(R.id.icouponoverduelist_title_tv)).text.toString()
    }

    @Test
    fun atCheckoutTheCouponsShowWhetherTheyApplyAndTheChosenOneLowersThePrice() {
        val pay = checkout("13800000003", "C2001", "高效沟通七讲", "99.00")
        pay.findViewById<View>(R.id.safepay_couponprompt_linear).performClick()
        val coupons = opened(pay, CouponListActivity::class.java)
        val rows = rows(coupons.findViewById(R.id.list_rv))
        // At checkout the first row has the normal layout and the second the overdue layout.
        assertEquals(listOf(R.id.icouponnormallist_title_tv, R.id.icouponoverduelist_title_tv), rows.map {
            if (it.findViewById<View>(R.id.icouponnormallist_title_tv) != null) R.id.icouponnormallist_title_tv else R.id.icouponoverduelist_title_tv
        })
        rows[0].performClick()
        assertEquals(235, org.robolectric.Shadows.shadowOf(coupons).resultCode)
        Account.returnResult(pay, coupons)
        // A 15 discount on the 99.00 order gives a total of 84.00.
        assertEquals("优惠  ¥  15", pay.findViewById<TextView>(R.id.safepay_couponprompt_tv).text.toString())
        assertEquals("¥  84.00", pay.findViewById<TextView>(R.id.safepay_couponaggregate_tv).text.toString())
    }

    @Test
    fun myCouponsAreListedAndAnExpiredOneIsDeletedByATap() {
        val main = mineTab("13800000001")
        main.findViewById<View>(R.id.fusercenter_mycoupones_tv).performClick()
        val coupons = opened(main, CouponListActivity::class.java)
        val list = coupons.findViewById<RecyclerView>(R.id.list_rv)
        assertEquals(listOf("新人立减券", "亲子课专享券", "年终返场券"), titles(list))

        rows(list)[0].performClick()   // a usable coupon stays
        Account.settle()
        assertEquals(3, titles(list).size)
        // The third row is the expired one: after settle it is deleted with a toast and the list
        // keeps only the first two titles.
        rows(list)[2].performClick()
        Account.settle()
        assertEquals("删除成功", Account.lastToast())
        assertEquals(listOf("新人立减券", "亲子课专享券"), titles(list))
    }
}
