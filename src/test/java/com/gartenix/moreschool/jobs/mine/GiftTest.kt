/*
 * Tests the gift copies bought by user 13800000002. gifts() opens the gift list from the Mine tab
 * and returns it with its rows, and each test opens one row's GiftDetailActivity. The detail shows
 * copy counts and who claimed them, and hides the send button once all copies are claimed. Sending
 * goes through ShareDialog to WeChat, and the test checks the share recorded last in
 * ShareAction.shared.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.main.GiftDetailActivity
import com.gartenix.moreschool.functions.main.GiftManageListActivity
import com.gartenix.moreschool.jobs.account.Account
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The gift copies I bought, from the Mine tab, who claimed them, and sending one on WeChat. */
@RunWith(RobolectricTestRunner::class)
class GiftTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun gifts(): Pair<GiftManageListActivity, List<View>> {
        val main = mineTab("13800000002")
        main.findViewById<View>(R.id.fusercenter_gift_tv).performClick()
        val gifts = opened(main, GiftManageListActivity::class.java)
        return gifts to rows(gifts.findViewById<RecyclerView>(R.id.list_rv))
    }

    /**
     * Same read-by-id helper for list rows and for the detail activity below.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun GiftDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun myGiftsAreListedAndAGiftShowsWhoClaimedIt() {
        val (list, rows) = gifts()
        assertEquals(listOf("高效沟通七讲", "职场成长套餐"), rows.map { it.text(R.id.tv_course_name) })
        // Three copies with one claimer, 小林, leave 2 waiting; the list and the detail show the
        // same count.
        assertEquals("待领取2份", rows[0].text(R.id.imainpagemsubclass_watch_number_tv))
        rows[0].performClick()
        val gift = opened(list, GiftDetailActivity::class.java)
        assertEquals("高效沟通七讲", gift.text(R.id.imainpagemsubclass_name_tv))
        assertEquals("x3", gift.text(R.id.imainpagemsubclass_count_tv))
        assertEquals("待领取2份", gift.text(R.id.imainpagemsubclass_get_tv))
        assertEquals(listOf("小林"), rows(gift.findViewById(R.id.recycler_view)).map { it.text(R.id.idetailtarget_name_tv) })
        assertEquals(View.VISIBLE, gift.findViewById<View>(R.id.txt_gift_send).visibility)
    }

    @Test
    fun aGiftClaimedByAllCanNoLongerBeSent() {
        val (list, rows) = gifts()
        rows[1].performClick()
        val gift = opened(list, GiftDetailActivity::class.java)
        // The second gift has 2 claimers and nothing left to claim, so the send button is gone.
        assertEquals("已全部领取", gift.text(R.id.imainpagemsubclass_get_tv))
        assertEquals(View.GONE, gift.findViewById<View>(R.id.txt_gift_send).visibility)
        assertEquals(2, rows(gift.findViewById(R.id.recycler_view)).size)
    }

    @Test
    fun aGiftIsSentToAFriendOnWeChat() {
        val (list, rows) = gifts()
        rows[0].performClick()
        val gift = opened(list, GiftDetailActivity::class.java)
        gift.findViewById<View>(R.id.txt_gift_send).performClick()
        val share = ShadowDialog.getLatestDialog() as ShareDialog
        share.findViewById<View>(R.id.img_wechat).performClick()
        Account.settle()
        assertEquals(gift.getString(R.string.share_successed), ShadowToast.getTextOfLatestToast())
        // The last entry of ShareAction.shared is the share just sent.
        val sent = ShareAction.shared.last()
        assertEquals(SHARE_MEDIA.WEIXIN, sent.platform)
        assertEquals("送你一份《高效沟通七讲》", sent.title)
        // The link is the server url plus gift/40002, the path for this gift.
        assertEquals(Backend.server.url() + "gift/40002", sent.url)
    }
}
