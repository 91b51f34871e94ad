/*
 * Tests of the live room. One test reaches it through the details page of a live on air; two open
 * it directly with a replay or an on-air extra. They check the stream URL, chat through the IM
 * SDK's relay, likes, the goods dialog and following the tutor. A follow is saved on the backend
 * the class shares, so the on-air test removes it again.
 */
package com.gartenix.moreschool.jobs.live

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.LivePlayWithGoodsActivity
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.jobs.live.Live.settle
import com.gartenix.moreschool.jobs.live.Live.text
import com.gartenix.moreschool.jobs.live.Live.v
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The live room: stream, group chat through the IM relay, likes, tutor follow, goods. */
@RunWith(RobolectricTestRunner::class)
class LivePlayTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun watchALiveAndChat() {
        Live.start("13800000001")
        val details = Live.open(LiveDetailsWithGoodsActivity::class.java, "string" to "L3001")
        // Live.next takes the player intent that the on-air details page starts on open.
        val room = Live.next(details, LivePlayWithGoodsActivity::class.java)
        assertTrue(room.v<SuperPlayerView>(R.id.livedeatails_player_spv).playURL.endsWith("live-3001.flv"))
        assertEquals("林静", room.text(R.id.livedeatails_name_tv))

        room.v<EditText>(R.id.edt_reply_content).setText("老师好")
        room.v<View>(R.id.txt_send).performClick()
        V2TIMManager.getInstance().sendGroupTextMessage("欢迎大家", "live-301", 2, null) // another member, through the relay
        settle()
        room.v<View>(R.id.img_like).performClick()
        settle()
        val shown = Live.texts(room.window.decorView)
        // Chat lines show a sender prefix, a full-width colon and the text, so only the ending is
        // matched.
        assertTrue(shown.any { it.endsWith("：老师好") } && shown.any { it.endsWith("：欢迎大家") })
        assertEquals("1", room.text(R.id.txt_like_count))

        room.v<View>(R.id.fl_course).performClick()
        settle()
        // The goods list opens in a dialog whose rows show each course with its price; the first
        // row opens that course's page with its sku.
        val goods = ShadowDialog.getLatestDialog()
        val list = goods.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(Live.texts(list).containsAll(listOf("高效沟通七讲", "99.00", "时间管理入门", "0.00")))
        list.getChildAt(0).performClick()
        val course = shadowOf(room).nextStartedActivity
        assertEquals(MoreCourseLearnActivity::class.java.name, course.component!!.className)
        assertEquals("C2001", course.getStringExtra("string"))
    }

    @Test
    fun aMemberWatchesTheReplayWithItsChatAndFollowsTheTutor() {
        Live.start("13800000002")
        // Opened directly with the live's sku and an int1 extra, the room shows the replay's chat
        // history and its like count of 56.
        val room = Live.open(LivePlayWithGoodsActivity::class.java, "string" to "L3003", "int1" to 3031)
        val shown = Live.texts(room.window.decorView)
        assertTrue(shown.containsAll(listOf("妈妈A：孩子不爱说话怎么办？", "爸爸B：谢谢老师的建议")))
        assertEquals("56", room.text(R.id.txt_like_count))

        assertEquals(View.VISIBLE, room.v<View>(R.id.img_attention).visibility)
        room.v<View>(R.id.img_attention).performClick() // follow the tutor
        settle()
        assertEquals(View.GONE, room.v<View>(R.id.img_attention).visibility)
        // A second room opened the same way still hides the follow button, so the follow state
        // came from the server and not from the first room's view.
        val again = Live.open(LivePlayWithGoodsActivity::class.java, "string" to "L3003", "int1" to 3031)
        assertEquals(View.GONE, again.v<View>(R.id.img_attention).visibility)
    }

    @Test
    fun theTutorOfALiveOnAirCanBeFollowed() {
        Live.start("13800000003")
        val room = Live.open(LivePlayWithGoodsActivity::class.java, "string" to "L3001", "int" to 301)
        try {
            assertEquals(View.VISIBLE, room.v<View>(R.id.img_attention).visibility)
            room.v<View>(R.id.img_attention).performClick() // follow the tutor
            settle()
            assertEquals(View.GONE, room.v<View>(R.id.img_attention).visibility)
        } finally {
            // Unfollows tutor 1 through the server even when an assertion fails, so the shared
            // backend does not keep this follow for later tests.
            Live.call("POST", "v2/tutor/live/follow?id=1&is_follow=0")
        }
    }
}
