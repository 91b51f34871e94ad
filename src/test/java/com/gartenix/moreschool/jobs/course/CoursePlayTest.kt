/*
 * Checks which media URL the course player is given in different access cases. Saved history is
 * posted straight to the backend through Account.call, the page is driven by clicks, and the
 * result is read from playerSpv.playURL. The savedPosition helper reads back the playback time the
 * server stored for a lesson. The tests cover resuming a partly watched lesson, trial versus
 * locked lessons for a non-buyer, a deep link to a locked lesson, and a member playing a member
 * course.
 */
package com.gartenix.moreschool.jobs.course

import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.CourseLearnActivity
import com.gartenix.moreschool.utils.ProtocolHandleHelper
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Watching a course's lessons — resume where the user left off, trial lessons, locked lessons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CoursePlayTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * Base URL under which the backend serves lesson files.
     */
    private val media get() = Backend.server.url() + "media/"

    /** The playback_time the server keeps for this lesson of the user. */
    private fun savedPosition(token: String, sku: String, lesson: Int): Int {
        val details = Account.call("GET", "v3/get/goods/info?sku=$sku&live_id=0", token)
        // Finds the lesson's JSON object by its id and captures the first playback_time after it,
        // before a closing brace. For example, given "id":20022,...,"playback_time":57 it returns
        // 57. It needs id to come before playback_time in the same flat object, and it throws if
        // the lesson is absent.
        return Regex("\"id\":$lesson,[^}]*\"playback_time\":(\\d+)").find(details)!!.groupValues[1].toInt()
    }

    @Test
    fun lessonResumesWhereTheUserLeftOffAndThePositionIsSavedOnLeaving() {
        val token = signedIn("13717000007")!!
        // This history says the user stopped the second lesson at second 42. Pressing start must
        // therefore resume that lesson's audio file rather than begin the first lesson.
        Account.call("POST", "v2/histories", token, """{"sku":"C2002","vod_id":20022,"playback_time":42,"total_play_time":0}""")
        val controller = openCourse("C2002")
        val page = controller.get()
        page.findViewById<android.view.View>(R.id.coursedeatails_control_iv).performClick()
        // Advancing the main looper by five seconds lets delayed playback-start work run before
        // the URL is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(media + "lesson-20022.mp3", page.playerSpv.playURL)

        // Taking the activity through pause, stop and destroy is what triggers the save. The
        // stored position must be past 42, which shows playback moved on from the resume point.
        controller.pause().stop().destroy()
        settle()
        assertTrue(savedPosition(token, "C2002", 20022) > 42)
    }

    @Test
    fun trialLessonPlaysAndLockedLessonIsRefusedBeforeBuying() {
        signedIn("13717000008")
        val page = openCourse("C2001").get()
        // The second lesson is a trial lesson, so a non-buyer can select it and press start to
        // play it.
        findText(page.window.decorView, "第二讲 提问").performClick()
        page.findViewById<android.view.View>(R.id.coursedeatails_control_iv).performClick()
        assertEquals(media + "lesson-20012.mp4", page.playerSpv.playURL)

        findText(page.window.decorView, "第三讲 表达").performClick()
        // Tapping the locked first lesson after selecting the third must not change the selection:
        // start still plays the third lesson.
        findText(page.window.decorView, "第一讲 倾听").performClick()
        assertEquals("请先购买课程", lastToast())
        page.findViewById<android.view.View>(R.id.coursedeatails_control_iv).performClick()
        assertEquals(media + "lesson-20013.mp4", page.playerSpv.playURL)
    }

    @Test
    fun lessonPageDoesNotPlayALockedLessonBeforeBuying() {
        signedIn("13717000014")
        val main = Account.main().get()
        // A deep link naming the locked first lesson opens CourseLearnActivity. Pressing start
        // there must leave playURL unset.
        ProtocolHandleHelper.getInstance().handleUrl(main, "moreschool://wap.sample-site.example/app/course/play?sku=C2001&vod_id=20011", "push")
        val page = Account.next(main, CourseLearnActivity::class.java)
        page.findViewById<android.view.View>(R.id.coursedeatails_control_iv).performClick()
        assertNull(page.playerSpv.playURL)
    }

    @Test
    fun memberWatchesAMemberCourseWhole() {
        signedIn("13800000002")
        val page = openCourse("C2003").get()
        // The member selects a lesson of the member course by its title, and start plays its
        // video.
        findText(page.window.decorView, "看见孩子").performClick()
        page.findViewById<android.view.View>(R.id.coursedeatails_control_iv).performClick()
        assertEquals(media + "lesson-20031.mp4", page.playerSpv.playURL)
    }
}
