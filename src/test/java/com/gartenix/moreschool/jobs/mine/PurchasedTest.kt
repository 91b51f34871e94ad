package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.search.SearchActivity
import com.gartenix.moreschool.functions.user.MyPurchasedActivity
import com.gartenix.moreschool.functions.user.PurchasedListFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J47: what I bought, from the Mine tab; its search button. */
@RunWith(RobolectricTestRunner::class)
class PurchasedTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun purchased(mobile: String): View {
        val main = mineTab(mobile)
        main.findViewById<View>(R.id.fusercenter_purchased_tv).performClick()
        val bought = opened(main, MyPurchasedActivity::class.java)
        return bought.supportFragmentManager.fragments.first { it is PurchasedListFragment }.requireView()
    }

    private fun names(page: View) = rows(page.findViewById<RecyclerView>(R.id.list_rv)).map { it.findViewById<TextView>(R.id.ipurchasedlist_name_tv).text.toString() }

    @Test
    fun myPurchasesAreListedNewestFirstAndCanBeSearched() {
        val page = purchased("13800000002")
        assertEquals(listOf("亲子沟通工作坊", "职场成长套餐"), names(page))
        page.findViewById<View>(R.id.fmainpagelist_searchkeyword_linear).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(page.context as android.app.Activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aUserWhoBoughtNothingSeesTheEmptyPrompt() {
        val page = purchased("13800000003")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.vempty_linear).visibility)
        assertEquals("暂无已购课程", page.findViewById<TextView>(R.id.vempty_tv).text.toString())
    }
}
