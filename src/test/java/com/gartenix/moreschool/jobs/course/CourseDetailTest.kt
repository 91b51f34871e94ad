package com.gartenix.moreschool.jobs.course

import android.content.Intent
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J27: a course's detail page — intro, teacher, catalogue, recommendations, buy/start. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
class CourseDetailTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun open(sku: String): MoreCourseLearnActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MoreCourseLearnActivity::class.java)
            .putExtra("string", sku).putExtra("int1", -1)
        val activity = Robolectric.buildActivity(MoreCourseLearnActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    @Test
    fun detailPageShowsCourseAndCatalogue() {
        val page = open("C2001")
        val texts = shownTexts(page.window.decorView)
        println("detail: $texts")
        val n = page.findViewById<android.widget.TextView>(com.gartenix.moreschool.R.id.coursedeatails_name_tv)
        println("name: ${n.text} ${n.isShown} ${n.height} ${n.top} ${(n.parent as android.view.View).height} rv=${page.findViewById<android.view.View>(com.gartenix.moreschool.R.id.rv_course_learn).height}")
        draw("detail", page.window.decorView)
        assertTrue(texts.containsAll(listOf("高效沟通七讲", "第一讲 倾听", "第二讲 提问", "第三讲 表达")))
    }
}
