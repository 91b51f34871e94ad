/*
 * Robolectric tests cover the two-page interest questionnaire that the home screen opens after a
 * login event, and check what reaches the server. loggedIn posts LoginSuccessEvent on the default
 * EventBus while the home is open, and the test then looks for a started FeedbackActivity. The
 * first page allows several choices and opens FeedbackNextActivity. The second page allows one
 * choice, submits, and returns a result that makes the first page submit its own answer. answers
 * reads the options the server holds for one question label as a map from tag to chosen.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.event.LoginSuccessEvent
import com.gartenix.moreschool.functions.meditation.FeedbackActivity
import com.gartenix.moreschool.functions.meditation.FeedbackNextActivity
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.annotation.GraphicsMode

/** The interest questionnaire (FeedbackActivity, FeedbackNextActivity). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuestionnaireTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    /** The home screen as LoginActivity leaves it once the user is signed in. */
    private fun loggedIn() = Meditation.main().also {
        // The home reacts to the event as it does after a real login; settle lets the work the
        // event triggers finish before the test looks for a started activity.
        EventBus.getDefault().post(LoginSuccessEvent())
        Meditation.settle()
    }

    /** The options of question [label] as the server now has them for this user: tag to chosen. */
    private fun answers(token: String, label: String) =
        JsonParser.parseString(Meditation.call("GET", "v3/meditation/userResearchInfo?label=$label", token = token))
            .asJsonObject["data"].asJsonObject["options"].asJsonArray
            .associate { it.asJsonObject["tag"].asString to it.asJsonObject["status"].asBoolean }

    @Test
    fun afterLoginTheQuestionnaireOpensAndItsAnswersAreStored() {
        val token = Meditation.signIn("13800000007")
        val main = loggedIn()
        val first = Meditation.next(main, FeedbackActivity::class.java)
        // Three options on the first question.
        assertEquals(3, first.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        assertTrue(Meditation.shown(first.window.decorView).containsAll(listOf("1.您希望冥想帮您做到什么？", "改善睡眠", "缓解压力", "提升专注", "下一题")))
        // Two taps choose two options, and both stay chosen.
        Meditation.tapRow(first.findViewById(R.id.recyclerview), "改善睡眠")
        Meditation.tapRow(first.findViewById(R.id.recyclerview), "提升专注")
        first.findViewById<View>(R.id.save_btn).performClick()

        // The next-question button opens the second page, with the first still open beneath it.
        val second = Meditation.next(first, FeedbackNextActivity::class.java)
        assertTrue(Meditation.shown(second.window.decorView).containsAll(listOf("2.您每天能留给练习多少时间？", "15分钟", "一次完整的引导", "上一题")))
        // One choice only: the later tap replaces the earlier.
        Meditation.tapRow(second.findViewById(R.id.recyclerview), "5分钟")
        Meditation.tapRow(second.findViewById(R.id.recyclerview), "15分钟")
        second.findViewById<View>(R.id.save_btn).performClick()
        Meditation.settle()
        assertEquals("提交成功", Meditation.lastToast())
        // Submitting finishes the second page, leaving its result code.
        assertTrue(second.isFinishing)
        // Back on the first question with the result, its answer is sent too.
        shadowOf(first).receiveResult(Meditation.last!!.intent, shadowOf(second).resultCode, null)
        Meditation.settle()
        assertTrue(first.isFinishing)

        // The server keeps every option with a chosen flag: the two tapped goals are true, and
        // only the later of the two time taps is true.
        assertEquals(mapOf("sleep" to true, "stress" to false, "focus" to true), answers(token, "goal"))
        assertEquals(mapOf("5" to false, "15" to true, "30" to false), answers(token, "time"))
        // Answered: the next login does not ask again.
        assertNull(shadowOf(loggedIn()).nextStartedActivity)
    }

    @Test
    fun nothingChosenIsNotSentAndAUserWithoutTheNeedIsNotAsked() {
        // This account is not asked, so the login event starts nothing.
        val token = Meditation.signIn("13800000001")
        assertNull(shadowOf(loggedIn()).nextStartedActivity)

        // Built directly, the first page still loads its options; saving with nothing chosen only
        // shows the prompt, starts nothing and sends nothing, so every goal stays false.
        val first = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        Meditation.settle()
        first.findViewById<View>(R.id.save_btn).performClick()
        assertEquals("请至少选择一项", Meditation.lastToast())
        assertNull(shadowOf(first).nextStartedActivity)
        assertEquals(mapOf("sleep" to false, "stress" to false, "focus" to false), answers(token, "goal"))
    }
}
