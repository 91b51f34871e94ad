/*
 * Checks the course list screen MoreCourseMoreActivity, reached from the course tab in two ways: a
 * floor's "更多" link and a course label. fromCourseTab taps the view with the given text and builds
 * the screen from the intent Robolectric recorded. The tests check the title, which courses are
 * listed, and whether sharing is offered for each kind of list. A third test opens the screen with
 * a direct intent for a floor id the backend does not have.
 */
package com.gartenix.moreschool.jobs.course

import android.content.Intent
import android.view.View
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.meditation.MoreCourseMoreActivity
import com.gartenix.moreschool.functions.meditation.frament.CourseFrament
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A course floor's "more" list, and the list of a course label. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FloorMoreTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /** The course tab; [text] tapped on it; the screen that opens. */
    private fun fromCourseTab(text: String, index: Int = 0): MoreCourseMoreActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_course_relative).performClick()
        settle()
        val tab = main.supportFragmentManager.fragments.first { it is CourseFrament }.requireView()
        // index chooses among several views showing the same text; the default takes the first one
        // found.
        findAll(tab, text)[index].performClick()
        return Robolectric.buildActivity(MoreCourseMoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { settle() }
    }

    @Test
    fun floorMoreListsEveryCourseOfTheFloor() {
        val more = fromCourseTab("更多")
        val texts = shownTexts(more.window.decorView)
        // The floor's name becomes the screen's title.
        assertEquals("热门课程", more.findViewById<android.widget.TextView>(R.id.title_tv).text.toString())
        assertTrue(texts.toString(), texts.containsAll(listOf("高效沟通七讲", "时间管理入门", "亲子沟通工作坊")))
        // A floor's list offers sharing; the label test below shows that a label's list hides it.
        assertEquals(View.VISIBLE, more.findViewById<View>(R.id.share_iv).visibility)
    }

    @Test
    fun labelListShowsTheLabelsCoursesWithoutSharing() {
        val more = fromCourseTab("沟通")
        val texts = shownTexts(more.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("沟通", "高效沟通七讲", "亲子沟通工作坊")))
        // Only courses that carry the label are listed, so a course without it must be absent.
        assertFalse(texts.contains("时间管理入门"))
        assertEquals(View.GONE, more.findViewById<View>(R.id.share_iv).visibility)
    }

    @Test
    fun unknownFloorHidesTheList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MoreCourseMoreActivity::class.java).putExtra("id", 999).putExtra("title", "榜单")
        val more = Robolectric.buildActivity(MoreCourseMoreActivity::class.java, intent).setup().get()
        settle()
        // With an id the backend has no floor for, the list view is hidden instead of being shown
        // empty.
        assertEquals(View.GONE, more.findViewById<View>(R.id.pull_refresh_list).visibility)
    }
}
