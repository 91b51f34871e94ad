/*
 * Opens the home screen and finds the floor row titled "新手必听", then taps its more control and
 * builds the list screen that tap started. The list must show the floor title and its meditations.
 * Tapping one of them must start the course screen with that item's skuId.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity
import com.gartenix.moreschool.functions.meditation.MoreMeditationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A floor's "more" list. */
@RunWith(RobolectricTestRunner::class)
class ListTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    @Test
    fun floorMoreListsItsMeditationsAndOpensOne() {
        val main = Meditation.main()
        val floors = main.findViewById<ViewGroup>(R.id.floor_recyclerview)
        // Only floor rows the RecyclerView has laid out as children are searched; first throws if
        // the wanted floor is not among them.
        val row = (0 until floors.childCount).map { floors.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.floor_title).text.toString() == "新手必听" }
        row.findViewById<View>(R.id.more_tv).performClick()
        val list = Meditation.next(main, MoreMeditationActivity::class.java)
        val texts = Meditation.shown(list.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("新手必听", "七天正念入门", "职场减压课")))
        Meditation.tapRow(list.window.decorView, "职场减压课")
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(MoreDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("M1003", intent.getStringExtra("skuId"))
    }
}
