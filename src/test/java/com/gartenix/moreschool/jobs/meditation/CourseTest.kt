/*
 * Covers the meditation course screen: reaching it from a home floor item, what it shows, and
 * where tapping a track leads. A signed-in user goes to the player with the sku and track ids. A
 * guest goes to login with the sku. A non-member on a members-only course goes nowhere until a
 * member signs in. The course helper builds the screen straight from an intent carrying skuId
 * rather than through the home screen.
 */
package com.gartenix.moreschool.jobs.meditation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity
import com.gartenix.moreschool.functions.meditation.PlayDetailsActivity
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

/** A meditation course page and picking a track. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    /**
     * setup drives the activity to resumed; settle afterwards lets the course's data arrive before
     * any row is looked up.
     */
    private fun course(sku: String) = Robolectric.buildActivity(MoreDetailsActivity::class.java,
        android.content.Intent().putExtra("skuId", sku)).setup().get().also { Meditation.settle() }

    @Test
    fun floorItemOpensTheCourseAndATrackOpensThePlayer() {
        Meditation.signIn("13800000001")
        val main = Meditation.main()
        Meditation.tapRow(main.findViewById(R.id.floor_recyclerview), "七天正念入门")
        val details = Meditation.next(main, MoreDetailsActivity::class.java)
        val texts = Meditation.shown(details.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("七天正念入门", "零基础开始冥想", "正念", "入门", "林静", "正念导师",
            "第一天 觉察呼吸", "第二天 身体扫描", "第三天 观察念头")))
        // Course M1001 keeps the member tag hidden, unlike M1002 below.
        assertEquals(View.GONE, details.findViewById<View>(R.id.member_tag).visibility)

        Meditation.tapRow(details.findViewById(R.id.course_list_recyclerview), "第二天 身体扫描")
        // nextStartedActivity takes the intent the row tap started, so the player is checked
        // without being launched.
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(PlayDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("M1001", intent.getStringExtra("skuId"))
        assertEquals("10012", intent.getStringExtra("resourceId"))
    }

    @Test
    fun aGuestPickingATrackIsSentToLogin() {
        // Removing the stored token makes the app see a guest; commit writes it before the screen
        // is built.
        Meditation.prefs.edit().remove("token").commit()
        val details = course("M1001")
        Meditation.tapRow(details.findViewById(R.id.course_list_recyclerview), "第一天 觉察呼吸")
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertEquals("M1001", intent.getStringExtra("sku"))
    }

    @Test
    fun membersOnlyTracksAreLockedForNonMembersAndOpenForMembers() {
        Meditation.signIn("13800000001")
        var details = course("M1002")
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.member_tag).visibility)
        Meditation.tapRow(details.findViewById(R.id.course_list_recyclerview), "数息入眠")
        // A null intent means the locked row's tap started nothing; signIn then overwrites the
        // stored token, and the rebuilt course opens the player for the member.
        assertNull(shadowOf(details).nextStartedActivity)

        Meditation.signIn("13800000002")
        details = course("M1002")
        Meditation.tapRow(details.findViewById(R.id.course_list_recyclerview), "数息入眠")
        assertEquals(PlayDetailsActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }
}
