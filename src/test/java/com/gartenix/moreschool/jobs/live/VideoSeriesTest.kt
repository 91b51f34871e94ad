/*
 * Opens the series screens with the extras each one reads: a string id or an int id, plus a type.
 * The test then checks which video titles each screen lists. A full series and a talk show must
 * list both videos. A teacher special, opened with type 2, lists only that teacher's videos,
 * including a teacher who has short videos but no courses.
 */
package com.gartenix.moreschool.jobs.live

import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.functions.course.TalkShowDetailsActivity
import com.gartenix.moreschool.functions.meditation.MoreShortVideoDetailsActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A video series: a short-course series, a talk show, a teacher special. */
@RunWith(RobolectricTestRunner::class)
class VideoSeriesTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * Texts that every full listing here must show, checked with containsAll so their order and
     * any other texts do not matter.
     */
    private val bothVideos = listOf("一分钟呼吸法", "随时随地放松", "倾听的三个层次", "沟通小课")

    @Test
    fun aShortCourseSeriesListsItsVideos() {
        Live.start("13800000001")
        val page = Live.open(MoreShortVideoDetailsActivity::class.java, "string1" to "S7001", "type" to 1)
        assertTrue(Live.texts(page.window.decorView).containsAll(bothVideos))
    }

    @Test
    fun aTalkShowAndATeacherSpecial() {
        Live.start("13800000001")
        val talk = Live.open(TalkShowDetailsActivity::class.java, "int1" to 71, "type" to 1)
        assertTrue(Live.texts(talk.window.decorView).containsAll(bothVideos))
        // The same activity serves both listings; with type 2, teacher 2's special shows the
        // second video's texts but not the first title.
        val special = Live.open(TalkShowDetailsActivity::class.java, "int1" to 2, "type" to 2)
        val shown = Live.texts(special.window.decorView)
        assertTrue(shown.containsAll(listOf("倾听的三个层次", "沟通小课")) && "一分钟呼吸法" !in shown)
    }

    @Test
    fun aTeacherSpecialWithShortVideosButNoCoursesListsThem() {
        Live.start("13800000001")
        val special = Live.open(TalkShowDetailsActivity::class.java, "int1" to 1, "type" to 2) // 林静: short video 601, no courses
        assertTrue(Live.texts(special.window.decorView).containsAll(listOf("一分钟呼吸法", "随时随地放松")))
    }
}
