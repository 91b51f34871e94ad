/*
 * Opens course pages by sku against the test backend and checks what a page shows and where its
 * buttons lead. A guest or a signed-in user is set before each page opens. Navigation is checked
 * through the next started activity that Robolectric records, without running that activity. The
 * last test adds a temporary course with no lessons to the server's live catalogue and removes it
 * in a finally block, so other tests never see it.
 */
package com.gartenix.moreschool.jobs.course

import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A course's page — intro, teacher, catalogue, recommendations; buy and start behind their gates. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CourseDetailTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun pageShowsCourseTeacherCatalogueAndRecommendations() {
        signedIn(null)
        val page = openCourse("C2001").get()
        val texts = shownTexts(page.window.decorView)
        // The page must show the course name, the teacher line, the catalogue header with all
        // three lesson titles, and a recommendation section listing other courses.
        assertTrue(texts.toString(), texts.containsAll(listOf("高效沟通七讲", "导师：周远", "课程目录", "第一讲 倾听", "第二讲 提问", "第三讲 表达",
            "相关推荐", "时间管理入门", "亲子沟通工作坊")))
    }

    @Test
    fun guestStartingIsSentToLogin() {
        signedIn(null)
        val page = openCourse("C2002").get()
        com.gartenix.moreschool.jobs.account.Account.onTop(page.javaClass)
        page.findViewById<android.view.View>(R.id.coursedeatails_control_iv).performClick()
        // A guest who presses start is sent to LoginActivity rather than being given playback.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun lockedLessonIsRefusedAndBuyGoesToPayment() {
        signedIn("13717000005")
        val page = openCourse("C2001").get()
        // For a user who has not bought the course, the first lesson is locked, and tapping it
        // only shows a toast.
        findText(page.window.decorView, "第一讲 倾听").performClick()
        assertEquals("请先购买课程", lastToast())

        page.findViewById<android.view.View>(R.id.coursedetails_buy_tv).performClick()
        val pay = shadowOf(page).nextStartedActivity
        assertEquals(SafePayActivity::class.java.name, pay.component!!.className)
        // The payment screen gets the purchase kind through the "type" extra. The default of 0
        // makes a missing extra fail this check instead of passing by accident.
        assertEquals(226, pay.getIntExtra("type", 0))
    }

    @Test
    fun memberCourseBuyGoesToMemberCentreForNonMembers() {
        signedIn("13717000006")
        val page = openCourse("C2003").get()
        page.findViewById<android.view.View>(R.id.coursedetails_buy_tv).performClick()
        // A member-only course sends a non-member to the member centre rather than to the payment
        // screen.
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCourseWithNoLessonsYetStillOpens() {
        signedIn(null)
        val courses = Backend.server.catalog().getAsJsonArray("courses")
        // Copies an existing course so every other field stays valid. It then gets a new sku, id
        // and name and an empty lesson array.
        val empty = courses.first { it.asJsonObject["sku"].asString == "C2002" }.asJsonObject.deepCopy().apply {
            addProperty("sku", "C2099"); addProperty("id", 299); addProperty("name", "即将开课"); add("lessons", JsonArray())
        }
        // The catalogue array is changed in place, so the backend serves the new course until it
        // is removed. The finally block removes it even when the assertion fails.
        courses.add(empty)
        try {
            val page = openCourse("C2099").get()
            val texts = shownTexts(page.window.decorView)
            assertTrue(texts.toString(), texts.containsAll(listOf("即将开课", "课程目录")))
        } finally {
            courses.remove(empty)
        }
    }
}
