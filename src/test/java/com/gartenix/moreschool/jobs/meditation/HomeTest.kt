package com.gartenix.moreschool.jobs.meditation

import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.utils.DateHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** J8: the meditation home page (tab 0). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    @Test
    fun homeShowsGreetingDailyPickUpdatesFloorsAndLive() {
        val main = Meditation.main()
        val surface = main.findViewById<SurfaceView>(R.id.sv_bg)
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        Meditation.settle()
        val home = main.findViewById<View>(R.id.scrollView).parent as View
        val texts = Meditation.shown(home)
        Meditation.draw("home", main.window.decorView)
        // Greeting and the daily pick, one of the catalogue's meditations.
        assertTrue(texts.toString(), texts.contains(DateHelp.getSayHello()))
        val pick = main.findViewById<TextView>(R.id.day_recommend_name_tv).text.toString()
        assertTrue(pick, pick in listOf("七天正念入门", "深度睡眠引导", "职场减压课"))
        // Daily updates (newest first), the live banner, the floors with their items.
        val updates = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.day_update_recyclerview)
        assertEquals(3, updates.adapter!!.itemCount)
        assertTrue(texts.toString(), texts.containsAll(listOf("零基础开始冥想", "正念答疑直播", "直播中", "导师：林静",
            "新手必听", "好眠计划", "精选课程", "七天正念入门", "深度睡眠引导", "职场减压课")))
        // Nothing plays yet: no mini-player bar.
        assertEquals(View.GONE, main.findViewById<View>(R.id.play_layout).visibility)
    }
}
