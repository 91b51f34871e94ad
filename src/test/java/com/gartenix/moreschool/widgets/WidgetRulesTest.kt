/*
 * Exercises the tag flow layout, the wheel-style PickerView, GlideApp and the paging base fragment
 * directly, with no screen around them. tags builds a TagFlowLayout with a selection limit and one
 * TextView per word. Taps are simulated with performClick on its children, and the selection is
 * read back from each child's isSelected state. drag sends a down, a move and an up at a fixed x,
 * then idles the main looper so that any posted settling finishes before the picker's reports are
 * checked. PagedList stands in for a discussion tab: pullDown, pullUp and answer become the
 * refresh, load-more and loadFinish calls of IPageRefreshFragment.
 */
package com.gartenix.moreschool.widgets

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import com.gartenix.moreschool.widgets.bitmap.GlideRequests
import com.gartenix.moreschool.widgets.flowlayout.FlowLayout
import com.gartenix.moreschool.widgets.flowlayout.TagAdapter
import com.gartenix.moreschool.widgets.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rules the search, timer and image screens rest on: tag selection limits, picker values, the Glide API. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The limit is set and the adapter attached before the data arrives, so the children appear
     * only through resetData.
     */
    private fun tags(max: Int, words: List<String>): TagFlowLayout {
        val flow = TagFlowLayout(context)
        flow.setMaxSelectCount(max)
        val adapter = object : TagAdapter<String>() {
            override fun getView(parent: FlowLayout, position: Int, t: String): View =
                TextView(context).apply { text = t }
        }
        flow.setAdapter(adapter)
        adapter.resetData(words)
        return flow
    }

    /**
     * Indexes of the children that are currently selected, in order.
     */
    private fun TagFlowLayout.selected() = (0 until childCount).filter { getChildAt(it).isSelected }

    @Test
    fun singleSelectTagsMoveTheSelectionAndReportEveryTap() {
        val flow = tags(1, listOf("a", "b", "c"))
        val taps = mutableListOf<Int>()
        // Records every tapped position. The listener returns true because parent is this layout.
        flow.setOnTagClickListener { _, position, parent -> taps.add(position); parent === flow }
        flow.getChildAt(0).performClick()
        // With a limit of 1, tapping c moves the selection off a.
        flow.getChildAt(2).performClick()
        assertEquals(listOf(2), flow.selected())
        // Tapping the selected tag again clears it, and the tap is still reported.
        flow.getChildAt(2).performClick()
        assertEquals(emptyList<Int>(), flow.selected())
        assertEquals(listOf(0, 2, 2), taps)
    }

    @Test
    fun aFullSelectionIgnoresFurtherTagsAndNewDataClearsIt() {
        val flow = tags(2, listOf("a", "b", "c"))
        (0..2).forEach { flow.getChildAt(it).performClick() }
        assertEquals(listOf(0, 1), flow.selected())
        (flow.getAdapter() as TagAdapter<String>).resetData(listOf("x", "y"))
        assertEquals(2, flow.childCount)
        assertEquals(emptyList<Int>(), flow.selected())
    }

    @Test
    fun flowShowsNoMoreThanMaxLines() {
        // A limit of 100 never restricts six tags.
        val flow = tags(100, List(6) { "w$it" })
        (0 until flow.childCount).forEach { flow.getChildAt(it).minimumWidth = 100 }
        flow.setItemMargin(0, 0, 0, 0)
        flow.setMaxLine(2)
        // The width is fixed at 250 and the height left free, so only maxLine limits the number of
        // lines.
        flow.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        flow.layout(0, 0, 250, flow.measuredHeight)
        // Two tags of 100 px fit a 250 px line: lines 1 and 2 hold four tags, the rest get no room.
        assertEquals(listOf(true, true, true, true, false, false), (0..5).map { flow.getChildAt(it).width > 0 })
        // Tags 0 and 1 share the first line, and tag 2 starts the second.
        assertEquals(flow.getChildAt(0).top, flow.getChildAt(1).top)
        assertTrue(flow.getChildAt(2).top > flow.getChildAt(0).top)
    }

    @Test
    fun tagPackageNamesShareTheImplementation() {
        var words = arrayListOf("a")
        val flow = com.gartenix.moreschool.widgets.tag.TagFlowLayout(context)
        val adapter = object : com.gartenix.moreschool.widgets.tag.TagAdapter<String>(words) {
            override fun getView(parent: com.gartenix.moreschool.widgets.tag.FlowLayout, position: Int, s: String): View =
                TextView(context).apply { text = s }
        }
        flow.setMaxSelectCount(1)
        flow.adapter = adapter
        flow.setOnTagClickListener { _, _, _ -> true }
        words = arrayListOf("x", "y", "z")
        // setmTagDatas only swaps the list. The layout keeps its one child until notifyDataChanged
        // rebuilds it.
        adapter.setmTagDatas(words)
        assertEquals(1, flow.childCount)
        adapter.notifyDataChanged()
        // After the notify there are three children, and the third shows z.
        assertEquals("z", (flow.getChildAt(2) as TextView).text)
    }

    private fun drag(view: View, fromY: Float, toY: Float) {
        // All three events share one down time and event time; only the action and y differ.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY).forEach { (action, y) ->
            val e = MotionEvent.obtain(t, t, action, 50f, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
        // Runs what the views posted to the main looper, such as the settling after release,
        // before the test reads the reports.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickerReportsTheRowADragSettlesOnAndLoopsRound() {
        val picker = PickerView(context)
        FrameLayout(context).addView(picker)
        picker.setData((0..59).map { "%02d".format(it) })
        val picked = mutableListOf<String>()
        picker.setOnSelectListener { picked.add(it) }
        // setSelected only moves the picker and reports nothing, as the final size check shows.
        picker.setSelected("05")
        // Laid out at 300 by 500 px, so touches at y 250 land in the middle of the view.
        picker.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY))
        picker.layout(0, 0, 300, 500)
        // Rows are 100 px: 110 px up moves one row on, 30 px is less than half a row and settles back.
        drag(picker, 250f, 140f)
        // Only 30 px down, so the wheel returns to 06 and nothing new is reported.
        drag(picker, 250f, 220f)
        assertEquals(listOf("06"), picked)
        picker.setSelected("00")
        // 110 px down from 00 wraps round to the last row, 59.
        drag(picker, 250f, 360f)
        assertEquals(listOf("06", "59"), picked)
        picker.setSelected("30")
        assertEquals(2, picked.size)
    }

    @Test
    fun glideAppHandsOutTheAppsRequestManager() {
        // The request manager handed out must be a GlideRequests.
        assertTrue(GlideApp.with(context) is GlideRequests)
    }

    /** The paging of the course discussion tabs (IPageRefreshFragment), answered without a screen. */
    class PagedList : com.gartenix.moreschool.basics.IPageRefreshFragment() {
        val items = mutableListOf<Int>()
        /**
         * No list view and no network, so only the paging state in the base class is exercised.
         */
        override fun initListView() {}
        override fun requestData() {}
        override fun syncData(): List<*> = items
        fun pullDown() = onRefresh()
        fun pullUp() = onLoadMore()
        /**
         * A reply for page 1 replaces the rows, any other page appends size more, and
         * loadFinish(page) then updates the paging state.
         */
        fun answer(page: Int, size: Int) { if (page == 1) items.clear(); repeat(size) { items += it }; loadFinish(page) }
    }

    @Test
    fun afterAPullToRefreshTheNextPageStillAllowsLoadingMore() {
        val list = PagedList()
        // A RefreshLayout must be attached, because isEnableLoadMore is read from it at the end.
        list.listRl = RefreshLayout(context)
        list.pullDown(); list.answer(1, 10)
        list.pullUp(); list.answer(2, 10)
        // The second refresh resets to page 1 with 10 rows, so the next page gives 20 rows again.
        list.pullDown(); list.answer(1, 10)
        list.pullUp(); list.answer(2, 10)   // 20 rows again, as many as before the refresh
        // Load more must still be enabled after the second page.
        assertTrue(list.listRl!!.isEnableLoadMore)
    }
}
