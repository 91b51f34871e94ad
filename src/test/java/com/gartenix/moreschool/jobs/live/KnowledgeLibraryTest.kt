/*
 * Opens knowledge library 81 for a signed-in user, checks the points and course source it lists,
 * and toggles the favorite on the first point twice, reading the toast after each server answer.
 */
package com.gartenix.moreschool.jobs.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.KnowledgeLibraryDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Knowledge-library points; favorite one. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeLibraryTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun browseThePointsAndFavoriteOne() {
        Live.start("13800000001")
        val page = Live.open(KnowledgeLibraryDetailsActivity::class.java, "extra_target_id" to "81")
        assertTrue(Live.texts(page.window.decorView).containsAll(listOf("什么是正念", "身体扫描", "慈心练习（会员）", "课程来源：高效沟通七讲 >")))

        // The first row is looked up once; both clicks go to the same view, so the second click
        // undoes the first: favorited, then unfavorited.
        val first = page.findViewById<RecyclerView>(R.id.list_rv).getChildAt(0)
        first.findViewById<View>(R.id.img_collect).performClick()
        Live.settle()
        assertEquals("收藏成功", Live.lastToast())
        first.findViewById<View>(R.id.img_collect).performClick()
        Live.settle()
        assertEquals("已取消收藏", Live.lastToast())
    }
}
