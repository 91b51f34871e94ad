/*
 * Tests the invite-friends screen opened from the home banner. It covers the inviter ranking, the
 * signed-in user's rank and own invitation records, and sharing through the share dialog. A guest
 * still sees the ranking. For a guest, both the rank and record lines read the no-records message,
 * the record list is hidden, and the share button leads to login. text reads a TextView of the
 * screen as a string.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.meditation.InviteFriendsActivity
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Inviting friends (InviteFriendsActivity). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InviteTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    private fun text(screen: InviteFriendsActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun theHomeBannerOpensTheRankingAndMyInvitationsAndSharesThem() {
        Meditation.signIn("13800000004")
        val main = Meditation.main()
        main.findViewById<View>(R.id.invite_friends).performClick()
        val invite = Meditation.next(main, InviteFriendsActivity::class.java)
        // Ranked by friends who signed up: 会员学员 3, 分享员 2, 普通学员 1; each friend is worth 7 days.
        assertEquals(3, invite.findViewById<RecyclerView>(R.id.invite_rank_recyclerView).adapter!!.itemCount)
        val ranking = Meditation.shown(invite.window.decorView)
        assertTrue(ranking.toString(), ranking.containsAll(listOf("会员学员", "3", "21", "分享员", "2", "14", "普通学员", "1", "7")))
        // The signed-in account sits second in that ranking.
        assertEquals("您当前排名第2名", text(invite, R.id.current_invite_rank_tv))

        invite.findViewById<View>(R.id.my_invite).performClick()
        Meditation.settle()
        // The reward line reads 14 days, matching the two records listed below at 7 days each.
        assertEquals("已获得14天奖励", text(invite, R.id.current_invite_record_tv))
        val records = Meditation.shown(invite.window.decorView)
        assertTrue(records.toString(), records.containsAll(listOf("2026-11-08", "2026-11-03")))
        assertEquals(2, invite.findViewById<RecyclerView>(R.id.invite_record_recyclerView).adapter!!.itemCount)

        // Sharing hands the invitation to WeChat, which takes it: the app says it was shared.
        invite.findViewById<View>(R.id.ok_btn).performClick()
        Meditation.settle()
        // The cast fails the test if the latest dialog is anything but the app's ShareDialog.
        val share = ShadowDialog.getLatestDialog() as ShareDialog
        assertTrue(share.isShowing)
        share.findViewById<View>(R.id.img_wechat).performClick()
        Meditation.settle()
        assertEquals(invite.getString(R.string.share_successed), Meditation.lastToast())
    }

    @Test
    fun aGuestSeesTheRankingButNoRecordsAndMustLogInToShare() {
        Meditation.prefs.edit().remove("token").commit()
        // The guest's screen is built directly, without the main screen, and settled so the
        // ranking can arrive.
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        Meditation.settle()
        assertEquals(3, invite.findViewById<RecyclerView>(R.id.invite_rank_recyclerView).adapter!!.itemCount)
        assertEquals("您还没有邀请记录", text(invite, R.id.current_invite_rank_tv))
        assertEquals("您还没有邀请记录", text(invite, R.id.current_invite_record_tv))
        // With no records the record list is hidden rather than shown empty.
        assertEquals(View.GONE, invite.findViewById<View>(R.id.invite_record_recyclerView).visibility)
        invite.findViewById<View>(R.id.ok_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(invite).nextStartedActivity.component!!.className)
    }
}
