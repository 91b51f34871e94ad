/*
 * Exercises the short-video screen. A tap on like or favourite raises that counter by one and
 * activates its icon. A second tap takes it back. A comment typed in the reply screen is sent only
 * when it is not empty, and once the reply hands back its result, the page's comment count rises.
 * Tapping a recommended video reloads the same page with that video's details. Each test signs in
 * and opens the screen for a video id, and it calls settle after taps so the screen's updates have
 * run before anything is asserted.
 */
package com.gartenix.moreschool.jobs.live

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.ShortVideoLearnActivity
import com.gartenix.moreschool.functions.discuss.ShortVideoReplyActivity
import com.gartenix.moreschool.jobs.live.Live.settle
import com.gartenix.moreschool.jobs.live.Live.text
import com.gartenix.moreschool.jobs.live.Live.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A short video: like, favorite, comment, the recommended next videos. */
@RunWith(RobolectricTestRunner::class)
class ShortVideoTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun likeFavoriteAndCommentAShortVideo() {
        Live.start("13800000001")
        val page = Live.open(ShortVideoLearnActivity::class.java, "int" to 601)
        assertTrue(Live.texts(page.window.decorView).containsAll(listOf("一分钟呼吸法", "随时随地放松", "林静", "评论 2")))
        // The like count is read from the same view that is tapped, so that view is both button
        // and counter: 12 before the tap, 13 after.
        assertEquals("12", page.text(R.id.coursedetails_like_iv))

        page.v<View>(R.id.coursedetails_like_iv).performClick()
        page.v<View>(R.id.coursedetails_collect_iv).performClick()
        // Both taps go in before a single settle, and the counts and activated states are checked
        // only after it.
        settle()
        assertEquals("13", page.text(R.id.coursedetails_like_iv))
        assertTrue(page.v<View>(R.id.coursedetails_like_iv).isActivated)
        assertEquals("4", page.text(R.id.coursedetails_collect_iv))
        assertTrue(page.v<View>(R.id.coursedetails_collect_iv).isActivated)

        page.v<View>(R.id.idiscusslistmodel_discuss_layout).performClick()
        val reply = Live.next(page, ShortVideoReplyActivity::class.java)
        reply.v<EditText>(R.id.activityreply_reply_et).setText("练完很放松")
        reply.v<View>(R.id.helper_tv).performClick()
        settle()
        // A sent reply finishes the reply screen, and Live.returnResult then hands its result to
        // the video page, which afterwards shows 3 comments where it showed 2.
        assertTrue(reply.isFinishing)
        Live.returnResult(page, reply)
        assertTrue(Live.texts(page.window.decorView).contains("评论 3"))
    }

    @Test
    fun aSecondTapTakesTheLikeAndFavoriteBack() {
        Live.start("13800000001")
        val page = Live.open(ShortVideoLearnActivity::class.java, "int" to 602)
        // Two rounds of like then favourite, each settled, end with like inactive again and the
        // favourite's second tap answered by the cancel toast; 40 and 9 are the counts expected
        // once both are taken back.
        repeat(2) {
            page.v<View>(R.id.coursedetails_like_iv).performClick()
            settle()
            page.v<View>(R.id.coursedetails_collect_iv).performClick()
            settle()
        }
        assertEquals("40", page.text(R.id.coursedetails_like_iv))
        assertFalse(page.v<View>(R.id.coursedetails_like_iv).isActivated)
        assertEquals("9", page.text(R.id.coursedetails_collect_iv))
        assertEquals("已取消收藏", Live.lastToast())
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        Live.start("13800000001")
        val page = Live.open(ShortVideoLearnActivity::class.java, "int" to 602)
        page.v<View>(R.id.idiscusslistmodel_discuss_layout).performClick()
        val reply = Live.next(page, ShortVideoReplyActivity::class.java)
        // Sending with nothing typed keeps the reply screen open, and the toast is compared with
        // the app's own string resource.
        reply.v<View>(R.id.helper_tv).performClick()
        settle()
        assertFalse(reply.isFinishing)
        assertEquals(reply.getString(R.string.replay_cannot_empty), Live.lastToast())
    }

    @Test
    fun aRecommendedVideoPlaysNextInPlace() {
        Live.start("13800000001")
        val page = Live.open(ShortVideoLearnActivity::class.java, "int" to 601)
        val grid = page.v<RecyclerView>(R.id.rv_commend)
        // Reads the first text of each row the grid has laid out, in order, so this also requires
        // exactly two rows.
        assertEquals(listOf("倾听的三个层次", "三分钟身体扫描"), (0 until grid.childCount).map { Live.texts(grid.getChildAt(it))[0] })
        grid.getChildAt(1).performClick()
        settle()
        // After the tap the same page shows the second recommendation's title, subtitle and author
        // with a like count of 7, and the first video's title now appears among its texts.
        assertTrue(Live.texts(page.window.decorView).containsAll(listOf("三分钟身体扫描", "睡前小练习", "陈可", "一分钟呼吸法")))
        assertEquals("7", page.text(R.id.coursedetails_like_iv))
    }
}
