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

/** J42: my coupons from the Mine tab; an expired one is deleted with a tap. */
@RunWith(RobolectricTestRunner::class)
class CouponListTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun titles(list: RecyclerView) = rows(list).map {
        (it.findViewById<TextView>(R.id.icouponnormallist_title_tv) ?: it.findViewById(R.id.icouponoverduelist_title_tv)).text.toString()
    }

    @Test
    fun myCouponsAreListedAndAnExpiredOneIsDeletedByATap() {
        val main = mineTab("13800000001")
        main.findViewById<View>(R.id.fusercenter_mycoupones_tv).performClick()
        val coupons = opened(main, CouponListActivity::class.java)
        val list = coupons.findViewById<RecyclerView>(R.id.list_rv)
        println("DEBUG n=" + coupons.adapter.data.size + " toast=" + Account.lastToast() + " children=" + list.childCount + " vis=" + list.isShown + " h=" + list.height)
        assertEquals(listOf("新人立减券", "亲子课专享券", "年终返场券"), titles(list))

        rows(list)[0].performClick()   // a usable coupon stays
        Account.settle()
        assertEquals(3, titles(list).size)
        rows(list)[2].performClick()
        Account.settle()
        assertEquals("删除成功", Account.lastToast())
        assertEquals(listOf("新人立减券", "亲子课专享券"), titles(list))
    }
}
