/*
 * Robolectric tests choose a home scene: from the home's scene entry to the scene list, through
 * the preview screen's save, and back again. They check the scene the backend stores and the video
 * the home plays. choose builds the preview from the intent the list started, creates its surface
 * before it resumes, saves, and delivers the preview's result to the list. The server accepts a
 * members-only scene only for a member.
 */
package com.gartenix.moreschool.jobs.meditation

import android.content.Intent
import android.view.SurfaceView
import android.view.View
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.meditation.UserSceneActivity
import com.gartenix.moreschool.functions.meditation.UserSceneReviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing the home scene. */
@RunWith(RobolectricTestRunner::class)
class SceneTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    /** Home with its scene loaded, then the scene list from the home's scene entry. */
    private fun scenes(): Pair<MainActivity, UserSceneActivity> {
        val main = Meditation.main()
        main.findViewById<View>(R.id.scnen_layout).performClick()
        // The scene entry starts the scene list, which Meditation.next returns.
        return main to Meditation.next(main, UserSceneActivity::class.java)
    }

    /** Picks [name] in the list and saves it on the preview screen, which hands it back. */
    private fun choose(list: UserSceneActivity, name: String) {
        Meditation.tapRow(list.findViewById(R.id.scene_recyclerview), name)
        // The preview's video surface comes up before the screen resumes, as on a device.
        val controller = Robolectric.buildActivity(UserSceneReviewActivity::class.java, shadowOf(list).nextStartedActivity).create()
        val surface = controller.get().findViewById<SurfaceView>(R.id.sv_bg)
        // Every callback registered on the fake surface holder gets surfaceCreated before start
        // and resume.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        // postCreate(null), as on a fresh launch with no saved state.
        val review = controller.start().postCreate(null).resume().visible().get()
        Meditation.settle()
        review.findViewById<View>(R.id.save_tv).performClick()
        val result = shadowOf(review)
        // The request intent names the preview class so Robolectric can match the list's request
        // code; the list then receives the preview's result code and data as if the preview had
        // returned.
        shadowOf(list).receiveResult(Intent(list, UserSceneReviewActivity::class.java), result.resultCode, result.resultIntent)
        Meditation.settle()
    }

    @Test
    fun chosenSceneBecomesTheHomeScene() {
        val token = Meditation.signIn("13800000001")
        val (main, list) = scenes()
        // Before the change the home plays the scene-41 video; Meditation.source gives the failure
        // message.
        assertTrue(Meditation.source(Meditation.homeVideo(main)), Meditation.plays(Meditation.homeVideo(main), "scene-41-h.mp4"))
        assertEquals(3, list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.scene_recyclerview).adapter!!.itemCount)
        choose(list, "森林")
        // Going back from the list returns to the home, which then reloads its scene.
        list.findViewById<View>(R.id.goblack_iv).performClick()
        Meditation.settle()
        assertTrue(Meditation.call("GET", "v3/meditation/userScene", token = token).contains("\"name\":\"森林\""))
        // The home screen reloads its scene: the forest's background video plays.
        assertTrue(Meditation.source(Meditation.homeVideo(main)), Meditation.plays(Meditation.homeVideo(main), "scene-42-h.mp4"))
    }

    @Test
    fun membersOnlySceneIsRefusedToNonMembers() {
        val token = Meditation.signIn("13800000001")
        val (_, list) = scenes()
        choose(list, "海浪（会员）")
        // The server refuses the members-only scene for this account: the toast reports failure,
        // and the stored scene is still the rain-night one.
        assertEquals("设置失败", Meditation.lastToast())
        assertTrue(Meditation.call("GET", "v3/meditation/userScene", token = token).contains("\"name\":\"雨夜\""))
    }
}
