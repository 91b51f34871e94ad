/*
 * Robolectric tests run the search screen opened from the home search bar. They cover the tags
 * shown on open, a keyword submitted through the editor's search action opening the results
 * screen, the keyword kept in history, and an empty keyword being refused. search types the
 * keyword, fires IME_ACTION_SEARCH as the keyboard's search key would, and settles.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.SearchV2Activity
import com.gartenix.moreschool.functions.meditation.SearchV2ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Searching meditation content from the home search bar. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    private fun search(screen: SearchV2Activity, keyword: String) {
        val edit = screen.findViewById<EditText>(R.id.edit_text)
        edit.setText(keyword)
        // Passes the search action to the field's editor listener, as pressing the search key
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Meditation.settle()
    }

    @Test
    fun searchShowsResultsAndKeepsTheKeywordInHistory() {
        val main = Meditation.main()
        main.findViewById<View>(R.id.search_layout).performClick()
        val screen = Meditation.next(main, SearchV2Activity::class.java)
        // The four tags shown when the screen opens.
        assertTrue(Meditation.shown(screen.window.decorView).containsAll(listOf("睡眠", "减压", "专注", "呼吸")))
        search(screen, "引导")
        val results = Meditation.next(screen, SearchV2ResultActivity::class.java)
        assertTrue(Meditation.shown(results.window.decorView).containsAll(listOf("七天正念入门", "深度睡眠引导")))
        // The next visit lists the keyword under the history.
        val again = Robolectric.buildActivity(SearchV2Activity::class.java, android.content.Intent().putExtra("type", 0)).setup().get()
        Meditation.settle()
        assertTrue(Meditation.shown(again.findViewById(R.id.history_flow)).contains("引导"))
    }

    @Test
    fun anEmptyKeywordIsNotSearched() {
        val screen = Robolectric.buildActivity(SearchV2Activity::class.java, android.content.Intent().putExtra("type", 0)).setup().get()
        // An empty keyword only shows a prompt and starts no screen.
        search(screen, "")
        assertEquals("请输入关键字", Meditation.lastToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
