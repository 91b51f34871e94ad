/*
 * Checks what the Mine tab shows for three kinds of account and where its sharer entry leads. Each
 * test builds a fresh main screen with mineTab and then reads view texts and visibilities
 * directly. The sharer test follows started intents by hand through ShareApplyActivity and
 * BindInfoActivity. It then pauses and resumes the application screen so that screen reacts to the
 * binding.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.set.BindInfoActivity
import com.gartenix.moreschool.functions.set.ShareApplyActivity
import com.gartenix.moreschool.jobs.account.Account
import com.umeng.socialize.UMShareAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard on the Mine tab, for a member, a guest and a sharer. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun aMemberSeesHeaderMemberCardStatsAndEntries() {
        val main = mineTab("13800000002")
        assertEquals("会员学员", main.text(R.id.fusercenter_username_tv))
        assertEquals("ID：1002", main.text(R.id.fusercenter_userid_tv))
        // The day count depends on when the test runs, so only its shape is matched: one or more
        // digits inside fixed text.
        assertTrue(main.text(R.id.fusercenter_des).matches(Regex("More已经陪伴你度过了\\d+天")))
        assertEquals("¥12.50", main.text(R.id.img_heitu))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.member_info_layout).visibility)
        assertEquals("冥想会员", main.text(R.id.member_name))
        assertEquals("立即续费", main.text(R.id.member_btn))
        assertEquals("2099-12-31 23:59:59到期", main.text(R.id.member_des))
        // The four stat views are read in a fixed order, so one list comparison covers them all.
        assertEquals(listOf("25", "48", "25min", "6"), listOf(R.id.total_time_tv, R.id.time1_tv, R.id.time2_tv, R.id.time3_tv).map { main.text(it) })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.grade_img).visibility)
        // shown collects every text under the window's decor view, so containsAll passes whatever
        // the order and however many other texts the screen has.
        val texts = shown(main.window.decorView)
        assertTrue(texts.containsAll(listOf("我的钱包", "我的收藏", "观看历史", "消息中心", "帮助中心", "成为分享员")))
    }

    /** The sharer entry of a member without a bound WeChat leads to the application page; its badge goes; once WeChat is bound the sharer store opens. */
    @Test
    fun theSharerEntryOpensTheApplicationAndAfterBindingWeChatTheStore() {
        val main = mineTab("13800000002")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fusercenter_becomeshare_iv).visibility)
        main.findViewById<View>(R.id.fusercenter_sharer_tv).performClick()
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen later.
        val applying = Robolectric.buildActivity(ShareApplyActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val apply = applying.get()
        // The check is on the main screen after the click: the badge is hidden once the sharer
        // entry has been tapped.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fusercenter_becomeshare_iv).visibility)
        assertTrue(shown(apply.window.decorView).contains("申请成为分享者需要先绑定微信"))
        apply.findViewById<View>(R.id.shareapply_bind_tv).performClick()
        // The property is set before the bind click, so it is already in place when
        // BindInfoActivity's bind runs.
        System.setProperty(UMShareAPI.USER_PROPERTY, "会员的微信")
        val bind = opened(apply, BindInfoActivity::class.java)
        bind.findViewById<View>(R.id.bindinfo_wechatbind_linear).performClick()
        Account.settle()
        // Pausing and resuming makes the application screen run its resume path again; with WeChat
        // now bound it finishes and starts the store, as the next assertions show.
        applying.pause().resume()
        assertTrue(apply.isFinishing)
        val store = shadowOf(apply).nextStartedActivity
        assertEquals(WebActivity::class.java.name, store.component!!.className)
        // The expected store link joins the backend's base URL, the sharer path and the token
        // stored in prefs.
        assertEquals(Backend.server.url() + "h5/sharer?token=" + Account.prefs.getString("token", ""), store.getStringExtra("string1"))
    }

    @Test
    fun aGuestSeesTheLoginHeaderAndEntriesAskForLogin() {
        val main = mineTab()
        assertEquals("立即登录", main.text(R.id.fusercenter_username_tv))
        assertEquals(View.GONE, main.findViewById<View>(R.id.member_info_layout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.fusercenter_becomeshare_relative).visibility)
        main.findViewById<View>(R.id.fusercenter_userwallet_tv).performClick()
        // A guest who taps the wallet entry is sent to LoginActivity instead of the wallet.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPlainUserSeesAnOpenOfferAndNoSharerEntry() {
        val main = mineTab("13800000001")
        assertEquals("普通学员", main.text(R.id.fusercenter_username_tv))
        assertEquals("立即开通", main.text(R.id.member_btn))
        assertEquals("开通会员享专属特权", main.text(R.id.member_des))
        assertEquals(View.GONE, main.findViewById<View>(R.id.fusercenter_becomeshare_relative).visibility)
    }
}
