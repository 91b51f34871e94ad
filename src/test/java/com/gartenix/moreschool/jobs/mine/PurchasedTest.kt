/*
 * Covers the purchased-courses page reached from the Mine tab, and searching from it. The
 * purchased helper follows the click into MyPurchasedActivity and returns its list fragment's
 * view. The search extension types a keyword and fires the keyboard's search action in whichever
 * activity it is called on. The texts helper walks a laid-out view tree to read the chosen ids in
 * screen order. One test places and pays orders straight on the backend and then opens a section's
 * full list directly.
 */
package com.gartenix.moreschool.jobs.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.search.SearchActivity
import com.gartenix.moreschool.functions.search.SearchVariousActivity
import com.gartenix.moreschool.jobs.account.Account
import com.gartenix.moreschool.functions.user.MyPurchasedActivity
import com.gartenix.moreschool.functions.user.PurchasedListFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What I bought, from the Mine tab; searching it (SearchActivity, then a section's full list in SearchVariousActivity). */
@RunWith(RobolectricTestRunner::class)
class PurchasedTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun purchased(mobile: String): View {
        val main = mineTab(mobile)
        main.findViewById<View>(R.id.fusercenter_purchased_tv).performClick()
        val bought = opened(main, MyPurchasedActivity::class.java)
        // first throws NoSuchElementException if the activity holds no PurchasedListFragment.
        return bought.supportFragmentManager.fragments.first { it is PurchasedListFragment }.requireView()
    }

    private fun names(page: View) = rows(page.findViewById<RecyclerView>(R.id.list_rv)).map { it.findViewById<TextView>(R.id.ipurchasedlist_name_tv).text.toString() }

    /** The texts of the views with these ids under [root], laid out on a tall screen, in screen order. */
    private fun texts(root: View, vararg ids: Int): List<String> {
        // The view is laid out at the same 1080 by 4000 size that rows uses, so list children
        // exist before the walk.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        val out = mutableListOf<String>()
        fun collect(v: View) {
            // A hidden or gone view is skipped together with its whole subtree, so invisible
            // sections add nothing.
            if (v.visibility != View.VISIBLE) return
            // The walk is depth-first with the parent before its children, which gives screen
            // order in a vertical layout; a matched id on a view that is not a TextView throws a
            // ClassCastException.
            if (v.id in ids) out.add((v as TextView).text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        return out
    }

    /** Types [keyword] and presses the keyboard's search key. */
    private fun Activity.search(keyword: String) {
        val field = findViewById<EditText>(R.id.search_searchkeyword_et)
        field.setText(keyword)
        // onEditorAction with the search action triggers the field's editor-action listener as the
        // keyboard key would, without a real keyboard.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Account.settle()
    }

    @Test
    fun myPurchasesAreListedNewestFirstAndCanBeSearched() {
        val page = purchased("13800000002")
        assertEquals(listOf("亲子沟通工作坊", "职场成长套餐"), names(page))
        page.findViewById<View>(R.id.fmainpagelist_searchkeyword_linear).performClick()
        // The page is the fragment's view, so its context is the hosting activity that the click
        // started from.
        val search = opened(page.context as Activity, SearchActivity::class.java)
        assertEquals(listOf("沟通", "时间管理", "亲子"), shown(search.findViewById(R.id.search_tfl)))

        search.search("沟通")
        val result = search.findViewById<View>(R.id.search_result_linear)
        // Section titles and item names come from four different layouts and are mixed here in
        // screen order, so the same course can appear under two sections.
        assertEquals(listOf("已购课程", "亲子沟通工作坊", "课程", "高效沟通七讲", "亲子沟通工作坊", "线下活动", "导师", "周远", "短视频"),
            texts(result, R.id.vmodeltextbar_name_tv, R.id.ipurchasedlist_name_tv, R.id.isearchresultcourse_name_tv, R.id.isearchresultmentor_name_tv))
        // The keyword is kept: the next search page lists it.
        val again = Robolectric.buildActivity(SearchActivity::class.java, Intent(search, SearchActivity::class.java).putExtra("type", 1)).setup().get()
        // Settling lets the new page load its history before the history rows are read.
        Account.settle()
        assertEquals(listOf("沟通"), texts(again.findViewById(R.id.search_history_linear), R.id.isearchhistory_tv))
    }

    @Test
    fun aSectionsFullListShowsMyMatchingPurchasesAndAKeywordWithoutMatchesShowsTheEmptyPrompt() {
        Account.reset()
        // Orders are placed and paid on the backend directly, so this account owns purchases
        // without going through the checkout screen.
        val token = Account.signIn("13719000004")
        for (sku in listOf("C2001", "C2003", "C2002")) {
            val order = Account.call("POST", "v2/orders", token, """{"sku":"$sku","transfer_way":1}""")
            // The order's transfer number is taken from the JSON reply with a regex; a reply
            // without one fails at !!.
            Backend.server.markOrderPaid(Regex("\"transfer_no\":\"(\\w+)\"").find(order)!!.groupValues[1])
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchVariousActivity::class.java).putExtra("int", 114).putExtra("string", "沟通")
        val various = Robolectric.buildActivity(SearchVariousActivity::class.java, intent).setup().get()
        Account.settle()
        // Three courses were bought, but only the two whose names contain the keyword are listed.
        assertEquals(listOf("亲子沟通工作坊", "高效沟通七讲"), texts(various.findViewById(R.id.list_rv), R.id.ipurchasedlist_name_tv))
        various.search("冥想")
        // Searching again in the same activity replaces the list; when nothing matches, the empty
        // text shows.
        assertEquals("没有找到相关内容", various.findViewById<TextView>(R.id.empty_tv).text.toString())
    }

    @Test
    fun aUserWhoBoughtNothingSeesTheEmptyPrompt() {
        val page = purchased("13800000003")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.vempty_linear).visibility)
        assertEquals("暂无已购课程", page.findViewById<TextView>(R.id.vempty_tv).text.toString())
    }
}
