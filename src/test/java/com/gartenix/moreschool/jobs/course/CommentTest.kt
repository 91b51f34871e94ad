/*
 * Drives the comment screen of the lesson that a course page has selected. Pressing the page's
 * comment entry records an intent to CourseCommentActivity, and the test builds the screen from
 * that intent. Text is typed into the latest dialog's input and sent. Replies and likes are found
 * by their visible text and judged by what the screen shows afterwards. A second test checks that
 * input made only of whitespace is refused.
 */
package com.gartenix.moreschool.jobs.course

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.CourseCommentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A lesson's comments from the course page — write one, reply to it, like it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CommentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun send(text: String) {
        // Works on whichever dialog was shown last, so it must run while the comment input dialog
        // is the latest one. A reply click made just before makes the reply's dialog the latest.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input).setText(text)
        dialog.findViewById<View>(R.id.tv_send_btn).performClick()
        settle()
    }

    /** The comment screen of the lesson the course page has selected. */
    private fun comments(sku: String): CourseCommentActivity {
        val course = openCourse(sku).get()
        course.findViewById<View>(R.id.ll_comment).performClick()
        // Robolectric does not launch the activity from the click. The recorded intent, which
        // carries the selected lesson, is what the comment screen is built from here.
        return Robolectric.buildActivity(CourseCommentActivity::class.java, shadowOf(course).nextStartedActivity).setup().get().also { settle() }
    }

    @Test
    fun writeACommentReplyToItAndLikeIt() {
        signedIn("13717000003")
        val page = comments("C2002")
        send("讲得很清楚")
        send("第二条评论")
        var texts = shownTexts(page.window.decorView)
        // The comment list must show the signed-in user's display name together with both sent
        // comments.
        assertTrue(texts.toString(), texts.containsAll(listOf("学员0003", "讲得很清楚", "第二条评论")))

        // Presses the last reply link. The later check only needs the reply text to appear
        // somewhere below the first comment, not under one particular comment.
        findAll(page.window.decorView, "回复").last().performClick()
        send("同意")
        texts = shownTexts(page.window.decorView)
        assertTrue(texts.toString(), texts.indexOf("同意") > texts.indexOf("讲得很清楚"))

        // The first view that shows "0" is taken to be a like count. After the click, the screen
        // must show "1" somewhere.
        val like = findAll(page.window.decorView, "0").first()
        like.performClick()
        settle()
        assertTrue(shownTexts(page.window.decorView).toString(), shownTexts(page.window.decorView).contains("1"))
    }

    @Test
    fun emptyCommentIsNotSent() {
        signedIn("13717000004")
        val page = comments("C2001")
        // Spaces alone count as empty input: a toast refuses it, and the empty-discussion
        // placeholder stays on screen.
        send("   ")
        assertEquals(page.getString(R.string.comment_input_empty), lastToast())
        assertTrue(shownTexts(page.window.decorView).contains(page.getString(R.string.discuss_blank)))
    }
}
