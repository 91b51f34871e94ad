/*
 * Robolectric tests drive the plan details screen for plan sku P3001 against the shared test
 * backend, which starts once per class, with Meditation.media run before each test. Each test
 * signs in an account, or removes the token for a guest. Some also join the plan or post play logs
 * straight to the server through Meditation.call before opening the screen. Meditation.settle then
 * lets pending work finish, and the test reads the button label, the shown texts, toasts and the
 * next started activity. Server state persists across tests, so each test uses its own account,
 * and the clock-shifting test puts the server clock back in a finally block.
 */
package com.gartenix.moreschool.jobs.meditation

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.meditation.LearnPlanDetailsActivity
import com.gartenix.moreschool.functions.meditation.PlayDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Joining and following a practice plan (LearnPlanDetailsActivity). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlanTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /**
     * Runs before every test, so each one starts from Meditation.media's setup rather than from
     * what the previous test left behind.
     */
    @Before fun setUp() = Meditation.media()

    /**
     * Puts sku P3001 in the intent and runs create, start and resume through setup(); settle lets
     * the screen's loading finish before any view is read. It returns the controller so that a
     * test can pause and resume the screen later.
     */
    private fun open() = Robolectric.buildActivity(LearnPlanDetailsActivity::class.java,
        Intent().putExtra("sku", "P3001")).setup().also { Meditation.settle() }

    /**
     * Only the activity, for tests that never cycle its lifecycle.
     */
    private fun plan() = open().get()

    /**
     * The main button's label is how these tests read the plan's state: join, start, join again
     * after failing, or finish.
     */
    private fun button(plan: LearnPlanDetailsActivity) = plan.findViewById<TextView>(R.id.learn_progress_btn).text.toString()

    /**
     * Taps the row in the stage list that shows name.
     */
    private fun tapStage(plan: LearnPlanDetailsActivity, name: String) =
        Meditation.tapRow(plan.findViewById(R.id.learn_progress_list_recyclerview), name)

    /** The text of the app's own toast (a TextView it shows as the toast's view). */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * Records 60 seconds of listening to one of P3001's resources for the user behind token,
     * directly on the server and without the player.
     */
    private fun listen(token: String, resourceId: String) =
        Meditation.call("POST", "v3/meditation/playLog", """{"sku":"P3001","resource_id":"$resourceId","playtime":60}""", token)

    @Test
    fun aFloorItemOpensThePlanWhichTheUserJoinsAndStarts() {
        // A fresh account that has not joined P3001, so the button offers to join.
        Meditation.signIn("13900000151")
        val main = Meditation.main()
        // The plan is reached from its row on the home floor list, the way a user opens it.
        Meditation.tapRow(main.findViewById(R.id.floor_recyclerview), "三阶正念修行计划")
        val plan = Meditation.next(main, LearnPlanDetailsActivity::class.java)
        // Three stage rows, matching the three stage titles checked next.
        assertEquals(3, plan.findViewById<RecyclerView>(R.id.learn_progress_list_recyclerview).adapter!!.itemCount)
        val texts = Meditation.shown(plan.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("三阶正念修行计划", "阶段一 安住呼吸", "阶段二 身体扫描", "阶段三 慈心练习", "未解锁")))
        assertEquals("加入计划", button(plan))

        // Joining changes the button to start practice and makes the synopsis show an expiry line.
        plan.findViewById<View>(R.id.learn_progress_btn).performClick()
        Meditation.settle()
        assertEquals("开始练习", button(plan))
        assertTrue(plan.findViewById<TextView>(R.id.synopsis_tv).text.startsWith("任务有效期至"))
        // The next stage stays locked and says why; the first one opens the player on its track.
        tapStage(plan, "阶段二 身体扫描")
        assertEquals("完成上一阶段后解锁", toast())
        tapStage(plan, "阶段一 安住呼吸")
        // The unlocked first stage starts the player with the plan's sku and the first stage's
        // resource id, 30011.
        val intent = shadowOf(plan).nextStartedActivity
        assertEquals(PlayDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("P3001", intent.getStringExtra("skuId"))
        assertEquals("30011", intent.getStringExtra("resourceId"))
    }

    @Test
    fun eachStageListenedToUnlocksTheNextUntilTheAward() {
        val token = Meditation.signIn("13900000152")
        // Joins through the API rather than the screen, so the test starts with the plan already
        // joined.
        Meditation.call("POST", "v3/meditation/joinStudyPlan?sku=P3001", token = token)
        // A later stage does not count before the one ahead of it.
        listen(token, "30012")
        listen(token, "30011")
        // After 30012 and then 30011 were logged, the screen shows one stage completed, one to
        // practise and one locked, so the earlier 30012 log did not complete stage two.
        val screen = open()
        val plan = screen.get()
        assertTrue(Meditation.shown(plan.window.decorView).containsAll(listOf("已完成", "待练习", "未解锁")))
        // Stages two and three are now logged in order, which finishes the plan on the server
        // while the open screen still shows the old state.
        listen(token, "30012")
        listen(token, "30013")
        // Back from the player, the screen shows the plan as it is now.
        screen.pause().resume()
        Meditation.settle()
        assertEquals("完成计划", button(plan))
        // On a finished plan, tapping the button makes parent_layout visible instead of starting
        // anything.
        plan.findViewById<View>(R.id.learn_progress_btn).performClick()
        assertEquals(View.VISIBLE, plan.findViewById<View>(R.id.parent_layout).visibility)
    }

    @Test
    fun aStageListenedToItsEndCountsAndUnlocksTheNext() {
        val token = Meditation.signIn("13900000154")
        Meditation.call("POST", "v3/meditation/joinStudyPlan?sku=P3001", token = token)
        val main = Meditation.main()
        Meditation.tapRow(main.findViewById(R.id.floor_recyclerview), "三阶正念修行计划")
        val plan = Meditation.next(main, LearnPlanDetailsActivity::class.java)
        // Taken right after the plan screen opened, so this is the plan screen's controller, used
        // below to pause and resume it.
        val screen = Meditation.last!!
        tapStage(plan, "阶段一 安住呼吸")
        val player = Meditation.next(plan, PlayDetailsActivity::class.java)
        // Played in order, the track ends instead of starting again; near its end the home saves
        // what was listened to, as its timer does every 5 s.
        player.findViewById<View>(R.id.time_loop_btn).performClick()
        // Advances the main looper in 500 ms steps, at most 30 times (15 s), until the player's
        // position passes 11,000 ms, close to the end of the track.
        repeat(30) { if (Meditation.player().currentPosition < 11_000) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) }
        // Then waits up to about 7 s of real time (70 × 100 ms) for a non-empty "playlog"
        // preference, idling the looper on each round so the home's timer task can run and save
        // it.
        repeat(70) { if (Meditation.prefs.getString("playlog", "").isNullOrEmpty()) { Thread.sleep(100); ShadowLooper.idleMainLooper() } }
        // Two more seconds of looper time let the track end and the player close, which the
        // isFinishing check below relies on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        Meditation.settle()
        assertTrue(player.isFinishing)
        // Resuming makes the plan screen reload and show stage one as completed.
        screen.pause().resume()
        Meditation.settle()
        assertTrue(Meditation.shown(plan.window.decorView).containsAll(listOf("已完成", "待练习", "未解锁")))
        tapStage(plan, "阶段二 身体扫描")
        // The second stage now opens the player on its own resource.
        assertEquals("30012", shadowOf(plan).nextStartedActivity.getStringExtra("resourceId"))
    }

    @Test
    fun aPlanNotFinishedInTimeIsJoinedAgain() {
        val token = Meditation.signIn("13900000153")
        Meditation.call("POST", "v3/meditation/joinStudyPlan?sku=P3001", token = token)
        // Moves the server clock a week ahead so the joined plan's period has passed; the finally
        // block moves it back by the same amount, so the two shifts must stay paired.
        Backend.server.advanceClock(Duration.ofDays(7))
        try {
            val plan = plan()
            assertEquals("挑战失败，重新加入", button(plan))
            tapStage(plan, "阶段一 安住呼吸")
            assertEquals("挑战失败，请重新加入计划", toast())
            // Joining again resets the plan, so the button offers to start once more.
            plan.findViewById<View>(R.id.learn_progress_btn).performClick()
            Meditation.settle()
            assertEquals("开始练习", button(plan))
        } finally {
            Backend.server.advanceClock(Duration.ofDays(-7))
        }
    }

    @Test
    fun aGuestSeesWhyStagesAreLockedAndIsSentToLoginToJoin() {
        // Without a stored token the screen treats the user as a guest; commit writes the change
        // synchronously before the screen opens.
        Meditation.prefs.edit().remove("token").commit()
        val plan = plan()
        tapStage(plan, "阶段一 安住呼吸")
        assertEquals("加入计划后即可开始练习", toast())
        // For a guest, the join button starts login instead of joining.
        plan.findViewById<View>(R.id.learn_progress_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(plan).nextStartedActivity.component!!.className)
    }
}
