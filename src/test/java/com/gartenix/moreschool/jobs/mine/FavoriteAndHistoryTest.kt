/*
 * Covers the favorites and watch-history screens opened from the Mine tab, for courses and for
 * meditations. page signs in through mineTab, taps an entry, and returns the root view of the
 * fragment of the wanted class inside the opened activity, so each test reads one tab of a tabbed
 * screen. Meditation tests first seed the server with calls made under the new user's token and
 * only then open the grid. Course tests use data the default user already has, or create it by
 * playing a lesson and sending a comment.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.CourseCommentActivity
import com.gartenix.moreschool.functions.main.NormalFavoriteListFragment
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.functions.message.MessageUserSentFragment
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity
import com.gartenix.moreschool.functions.user.MeditationCollectFrament
import com.gartenix.moreschool.functions.user.MeditationHistoryFrament
import com.gartenix.moreschool.functions.user.CourseHistoryListFragment
import com.gartenix.moreschool.functions.user.FavoriteListActivity
import com.gartenix.moreschool.functions.user.WatchHistoryListActivity
import com.gartenix.moreschool.jobs.account.Account
import com.gartenix.moreschool.jobs.course.openCourse
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** My favorites (view, remove) and my watch history, from the Mine tab; both with a meditation tab. */
@RunWith(RobolectricTestRunner::class)
class FavoriteAndHistoryTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * first {} throws if the activity holds no fragment of that class. mobile defaults to
     * 13800000001, the user whose favorites and history the tests expect to find.
     */
    private fun <T : FragmentActivity> page(entry: Int, cls: Class<T>, fragment: Class<*>, mobile: String = "13800000001"): View {
        val main = mineTab(mobile)
        main.findViewById<View>(entry).performClick()
        val screen = opened(main, cls)
        return screen.supportFragmentManager.fragments.first { fragment.isInstance(it) }.requireView()
    }

    /**
     * Reads one text per row, chosen by id, from the page's list_rv in display order.
     */
    private fun names(page: View, id: Int) = rows(page.findViewById<RecyclerView>(R.id.list_rv)).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun myFavoritesAreListedAndOneIsRemoved() {
        val page = page(R.id.fusercenter_usercollect_tv, FavoriteListActivity::class.java, NormalFavoriteListFragment::class.java)
        assertEquals(listOf("高效沟通七讲", "亲子沟通工作坊", "家庭幸福套餐"), names(page, R.id.ifavorite_name_tv))
        rows(page.findViewById(R.id.list_rv))[1].findViewById<View>(R.id.ifavorite_delete_tv).performClick()
        // Another row is tapped before the delete's answer arrives: the deleted row is still the one removed.
        rows(page.findViewById(R.id.list_rv))[0].findViewById<View>(R.id.ifavorite_linear).performClick()
        // Settling after both taps lets the delete's answer arrive before the list is read.
        Account.settle()
        assertEquals(listOf("高效沟通七讲", "家庭幸福套餐"), names(page, R.id.ifavorite_name_tv))
        // Removed on the server too: opening the list again does not bring it back.
        val again = page(R.id.fusercenter_usercollect_tv, FavoriteListActivity::class.java, NormalFavoriteListFragment::class.java)
        assertEquals(listOf("高效沟通七讲", "家庭幸福套餐"), names(again, R.id.ifavorite_name_tv))
    }

    @Test
    fun aUserWithoutFavoritesSeesTheEmptyPrompt() {
        // 13800000003 has no favorites, so the empty prompt shows instead of rows.
        val page = page(R.id.fusercenter_usercollect_tv, FavoriteListActivity::class.java, NormalFavoriteListFragment::class.java, "13800000003")
        assertEquals("暂无收藏", page.findViewById<TextView>(R.id.vempty_tv).text.toString())
    }

    @Test
    fun myWatchHistoryIsListedLatestFirst() {
        val page = page(R.id.fusercenter_watchhistory_tv, WatchHistoryListActivity::class.java, CourseHistoryListFragment::class.java)
        assertEquals(listOf("时间管理入门", "高效沟通七讲"), names(page, R.id.iwatchlist_name_tv))
    }

    @Test
    fun theLessonIJustPlayedAndTheCommentIWroteAreListed() {
        signedIn("13719000005")
        val course = openCourse("C2002")
        // Starts playback of the lesson.
        course.get().findViewById<View>(R.id.coursedeatails_control_iv).performClick()
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)   // a position past 10 s is kept
        course.get().findViewById<View>(R.id.ll_comment).performClick()
        opened(course.get(), CourseCommentActivity::class.java)
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.et_input).setText("清单真好用")
            findViewById<View>(R.id.tv_send_btn).performClick()
        }
        course.pause().stop().destroy()   // leaving the lesson saves it
        Account.settle()

        val history = page(R.id.fusercenter_watchhistory_tv, WatchHistoryListActivity::class.java, CourseHistoryListFragment::class.java, "13719000005")
        // Only the lesson just played is listed for this new user.
        assertEquals(listOf("时间管理入门"), names(history, R.id.iwatchlist_name_tv))
        val mine = mineTab("13719000005")
        mine.findViewById<View>(R.id.fusercenter_messagecenter_tv).performClick()
        // Idling one second lets the message centre add its fragments; single() then fails unless
        // exactly one sent-messages fragment exists.
        val centre = opened(mine, MessageAbandonListActivity::class.java).also { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        val sent = centre.supportFragmentManager.fragments.filterIsInstance<MessageUserSentFragment>().single().requireView()
        assertEquals(listOf("清单真好用"), names(sent, R.id.imessagedetailssentlist_reply_tv))
    }

    /** The meditation grid of a page, after [mobile] (a new user) did [seed] on the server with its token. */
    private fun meditationGrid(entry: Int, cls: Class<out FragmentActivity>, fragment: Class<*>, mobile: String, seed: (String) -> Unit): PullToRefreshRecyclerView {
        // Account.signIn returns the token that seed uses, and seeding finishes before the page
        // opens, so the grid's first load already includes it.
        seed(Account.signIn(mobile))
        return page(entry, cls, fragment, mobile).findViewById(R.id.pull_refresh_list)
    }

    /**
     * Meditation pages show a pull-to-refresh grid, and its rows live in the inner
     * refreshableView.
     */
    private fun gridNames(grid: PullToRefreshRecyclerView) = rows(grid.refreshableView)
        .map { it.findViewById<TextView>(R.id.floor_name_tv).text.toString() }

    @Test
    fun theMeditationsIFavoritedAreListedAndOpen() {
        val grid = meditationGrid(R.id.fusercenter_usercollect_tv, FavoriteListActivity::class.java, MeditationCollectFrament::class.java, "13719000001") { token ->
            for (sku in listOf("M1003", "M1001", "M1002")) Account.call("POST", "v3/meditation/favorites?sku=$sku", token)
            // After M1002 is removed, M1001, favorited later, comes before M1003, so row 1 is
            // M1003.
            Account.call("DELETE", "v3/meditation/favorites?sku=M1002", token)
        }
        assertEquals(listOf("七天正念入门", "职场减压课"), gridNames(grid))
        rows(grid.refreshableView)[1].performClick()
        // The tap starts MoreDetailsActivity from the grid's own activity, with the sku in the
        // skuId extra.
        val opened = shadowOf(grid.context as android.app.Activity).nextStartedActivity
        assertEquals(MoreDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("M1003", opened.getStringExtra("skuId"))
    }

    @Test
    fun theMeditationsIListenedToAreListedLatestFirstAndNoneHidesTheGrid() {
        val grid = meditationGrid(R.id.fusercenter_watchhistory_tv, WatchHistoryListActivity::class.java, MeditationHistoryFrament::class.java, "13719000002") { token ->
            for ((sku, track) in listOf("M1001" to "10011", "M1003" to "10031", "M1001" to "10012")) {
                Account.call("POST", "v3/meditation/playLog", token, """{"sku":"$sku","resource_id":"$track","playtime":60}""")
            }
        }
        assertEquals(listOf("七天正念入门", "职场减压课"), gridNames(grid))
        val none = meditationGrid(R.id.fusercenter_watchhistory_tv, WatchHistoryListActivity::class.java, MeditationHistoryFrament::class.java, "13719000003") {}
        // A user with no plays gets the whole grid hidden rather than an empty one.
        assertEquals(View.GONE, none.visibility)
    }
}
