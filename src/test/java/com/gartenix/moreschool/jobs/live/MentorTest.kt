/*
 * Tests of the mentor pages for a guest: a mentor's profile shows their name, title and courses
 * and opens a course from its list, and a consult item in a mentor's area opens the offline
 * activity's page.
 */
package com.gartenix.moreschool.jobs.live

import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.SpecialAreaSceneOfflineMoreListAdapter
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.mentor.MentorDetailsActivity
import com.gartenix.moreschool.functions.scene.ActivitySubClassListActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A mentor's profile and courses. */
@RunWith(RobolectricTestRunner::class)
class MentorTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun aMentorsProfileListsTheirCourses() {
        Live.start()
        val page = Live.open(MentorDetailsActivity::class.java, "string" to "2")
        val shown = Live.texts(page.window.decorView)
        assertTrue(shown.containsAll(listOf("周远", "沟通教练", "好好说话", "高效沟通七讲", "时间管理入门")))

        // Index 1 is the second course row, which opens the course page with sku C2002.
        page.findViewById<RecyclerView>(R.id.rv).getChildAt(1).performClick()
        val course = shadowOf(page).nextStartedActivity
        assertEquals(MoreCourseLearnActivity::class.java.name, course.component!!.className)
        assertEquals("C2002", course.getStringExtra("string"))
    }

    @Test
    fun aConsultItemOfAMentorsAreaOpensItsPage() {
        Live.start()
        val list = Live.open(ActivitySubClassListActivity::class.java, "type" to 30, "int" to 2)
        val rv = list.findViewById<RecyclerView>(R.id.list_rv)
        // the stand-in serves the mentor's items without the page link a consult item carries
        (rv.adapter as SpecialAreaSceneOfflineMoreListAdapter).data[0].apply {
            // The adapter's row data is changed before the click, so the click reads the act_id
            // and page link set here.
            act_id = 94; web_view_url = "https://wap.school.example/act_ticket?act_id=94"
        }
        rv.getChildAt(0).performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(SceneOfflineDetailsH5Activity::class.java.name, opened.component!!.className)
        // The activity id reaches the page as its int extra.
        assertEquals(94, opened.getIntExtra("int", 0))
    }
}
