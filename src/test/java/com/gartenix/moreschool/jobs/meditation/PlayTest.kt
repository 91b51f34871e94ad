/*
 * Robolectric tests open the player for tracks of course M1001 and check playback through the
 * shared player from Meditation.player. They also cover the home's mini-player bar, the sleep
 * timer, the volume bar, and favourites and likes, reading the backend for what was stored. Every
 * test signs in first. play opens the home screen before the player, so the mini-player can be
 * checked while a track runs. Looper time advanced with ShadowLooper stands for a track running to
 * its end or a timer reaching its deadline, and Meditation.settle lets pending work finish before
 * each assertion.
 */
package com.gartenix.moreschool.jobs.meditation

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.PlayDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Playing a meditation track through MusicService. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun setUp() = Meditation.media()

    /** Home open, then the player for [resourceId] of M1001 as a track row opens it. */
    private fun play(resourceId: String): Pair<com.gartenix.moreschool.functions.main.MainActivity, PlayDetailsActivity> {
        // The home opens first; its mini-player bar is checked while the player runs.
        val main = Meditation.main()
        // Starts the player from the home with the course and resource ids, as a track row would;
        // Meditation.next returns the player started from the home.
        PlayDetailsActivity.start(main, "M1001", resourceId)
        return main to Meditation.next(main, PlayDetailsActivity::class.java)
    }

    /**
     * Today's clock-in poster for the user; its today_duration field is how the test sees the
     * logged listening time.
     */
    private fun poster(token: String) = Meditation.call("GET", "v3/meditation/clock/in/poster", token = token)

    @Test
    fun trackPlaysShowsInTheMiniPlayerAndItsListeningTimeIsLogged() {
        val token = Meditation.signIn("13800000003")
        val (main, player) = play("10011")
        assertTrue(Meditation.shown(player.window.decorView).containsAll(listOf("第一天 觉察呼吸", "每天一段引导，七天养成习惯。")))
        assertTrue(Meditation.player().isPlaying)
        // Meditation.plays checks that the player's source is the track's file.
        assertTrue(Meditation.plays(Meditation.player(), "track-10011.mp3"))
        // The home screen's mini-player bar shows the track.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.play_layout).visibility)
        assertEquals("第一天 觉察呼吸", main.findViewById<TextView>(R.id.name_tv).text.toString())

        // Pause and play again.
        player.findViewById<View>(R.id.play_btn).performClick()
        assertFalse(Meditation.player().isPlaying)
        player.findViewById<View>(R.id.play_btn).performClick()
        assertTrue(Meditation.player().isPlaying)

        // Play in order instead of looping one track: at its end the next track plays, and the
        // the time listened to it (12 s or more) goes to the listening log (today's clock-in poster counts them).
        player.findViewById<View>(R.id.time_loop_btn).performClick()
        // Lets the dialog announcing the new play mode show.
        Meditation.settle()
        assertTrue(Meditation.shown(ShadowDialog.getLatestDialog().window!!.decorView).contains("当前播放模式为顺序播放"))
        // Thirteen seconds of looper time run the first track to its end, so the next track starts
        // and the listened time is logged.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS)
        Meditation.settle()
        assertEquals("第二天 身体扫描", player.findViewById<TextView>(R.id.title_tv).text.toString())
        assertTrue(Meditation.plays(Meditation.player(), "track-10012.mp3"))
        // Pulls the digits after "today_duration": out of the poster's JSON text; for example,
        // "today_duration":14 gives 14.
        val seconds = Regex("\"today_duration\":(\\d+)").find(poster(token))!!.groupValues[1].toInt()
        // The whole poster text is the failure message, so a failing run shows what the server
        // returned.
        assertTrue(poster(token), seconds >= 12)
    }

    @Test
    fun aLoopedTrackStartsAgainAtItsEnd() {
        Meditation.signIn("13800000001")
        // Sets singleLoop before the player opens, so the player finds it already saved; commit
        // writes it synchronously.
        Meditation.prefs.edit().putBoolean("singleLoop", true).commit()
        val (_, player) = play("10013")
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS)
        Meditation.settle()
        // After 13 s the third-day track is still shown and playing, so it started again rather
        // than moving on.
        assertEquals("第三天 观察念头", player.findViewById<TextView>(R.id.title_tv).text.toString())
        assertTrue(Meditation.player().isPlaying)
    }

    @Test
    fun sleepTimerStopsPlaybackAfterThePlayerIsLeft() {
        Meditation.signIn("13800000001")
        val (main, player) = play("10011")
        // Opens the timer list; picking five minutes closes it, as the GONE check shows.
        player.findViewById<View>(R.id.time_down_btn).performClick()
        Meditation.settle()
        Meditation.tapRow(player.findViewById(R.id.timer_down_recyclerview), "5分钟后")
        assertEquals(View.GONE, player.findViewById<View>(R.id.timer_down_layout).visibility)
        // Leaves the player and destroys its activity, so the timer must keep running without the
        // screen.
        player.findViewById<View>(R.id.goblack_iv).performClick()
        Meditation.last!!.pause().stop().destroy()
        // Playback still runs at four minutes; one more minute reaches the five-minute mark, after
        // which playback has stopped and the home hides its mini-player.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES)
        assertTrue(Meditation.player().isPlaying)
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        Meditation.settle()
        assertFalse(Meditation.player().isPlaying)
        assertEquals(View.GONE, main.findViewById<View>(R.id.play_layout).visibility)
    }

    @Test
    fun volumeBarSetsTheMusicStream() {
        Meditation.signIn("13800000001")
        val (_, player) = play("10011")
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The shadow NotificationManager reports notification-policy access as granted before the
        // volume is changed.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true)
        player.findViewById<View>(R.id.play_setting_btn).performClick()
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.play_layout).visibility)
        val bar = player.findViewById<SeekBar>(R.id.setting_seekbar)
        // Calls the bar's listener directly with progress 3 and fromUser true, as a drag would, so
        // the music stream must then read 3.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 3, true)
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    /** Favourite the course and like the track, and take both back. */
    @Test
    fun favoriteAndLikeToggle() {
        Meditation.signIn("13800000001")
        val (_, player) = play("10011")
        // Each tap toggles the course favourite, and the toast shows which way it went.
        player.findViewById<View>(R.id.collect_iv).performClick()
        Meditation.settle()
        assertEquals("收藏成功", Meditation.lastToast())
        player.findViewById<View>(R.id.collect_iv).performClick()
        Meditation.settle()
        assertEquals("取消收藏成功", Meditation.lastToast())
        val like = player.findViewById<TextView>(R.id.like_btn)
        like.performClick()
        Meditation.settle()
        assertEquals("点赞成功", Meditation.lastToast())
        // The player opened again counts the like.
        assertEquals("1", play("10011").second.findViewById<TextView>(R.id.like_btn).text.toString())
        like.performClick()
        Meditation.settle()
        assertEquals("取消点赞成功", Meditation.lastToast())
    }
}
