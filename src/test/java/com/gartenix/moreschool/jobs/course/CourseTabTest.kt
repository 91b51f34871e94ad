/*
 * Opens MainActivity, switches to the course tab and inspects the CourseFrament's view. The first
 * test checks the module tab titles, the floors and their courses, and that a tapped course starts
 * MoreCourseLearnActivity with its sku. The second test moves the module ViewPager in two ways: by
 * tapping a tab, and by posting a CourseModleTagEvent on the default EventBus. It checks the
 * selected page after each. Both tests press the course tab and settle before looking for the
 * fragment.
 */
package com.gartenix.moreschool.jobs.course

import android.view.View
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.meditation.frament.CourseFrament
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.gartenix.moreschool.adapters.ModuelTabAdapter
import com.gartenix.moreschool.event.CourseModleTagEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The course tab shows the module tabs and the floors with their courses; a course opens its page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CourseTabTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun courseTabShowsModulesAndFloorsAndOpensACourse() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_course_relative).performClick()
        settle()
        // The fragment is found by type among the activity's fragments. requireView throws if the
        // fragment has no view yet, which is why the tab is pressed and settled first.
        val tab = main.supportFragmentManager.fragments.first { it is CourseFrament }.requireView()
        val texts = shownTexts(tab)
        // Expects the module tab titles, the floor titles and the courses under them to appear
        // together in the tab's view.
        assertTrue(texts.toString(), texts.containsAll(listOf("推荐", "职场", "家庭", "热门课程", "会员专区", "高效沟通七讲", "时间管理入门", "亲子沟通工作坊")))

        findText(tab, "时间管理入门").performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(MoreCourseLearnActivity::class.java.name, opened.component!!.className)
        // The course page receives the course's sku under the extra key "string".
        assertEquals("C2002", opened.getStringExtra("string"))
    }

    @Test
    fun moduleTabShowsThatModulesCoursesAndADeepLinkTagSelectsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_course_relative).performClick()
        settle()
        val tab = main.supportFragmentManager.fragments.first { it is CourseFrament }.requireView()
        val pager = tab.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        findText(tab, "职场").performClick()
        settle()
        assertEquals(1, pager.currentItem)
        // Reads the second page straight from the adapter. It holds only that module's courses, so
        // a course from another module must be absent.
        val career = shownTexts((pager.adapter as ModuelTabAdapter).getItem(1))
        assertTrue(career.toString(), career.containsAll(listOf("高效沟通七讲", "时间管理入门")))
        assertFalse(career.contains("亲子沟通工作坊"))

        // Posting the tag alone, with no click, must move the pager to the third page.
        EventBus.getDefault().post(CourseModleTagEvent("family"))
        settle()
        assertEquals(2, pager.currentItem)
    }
}
