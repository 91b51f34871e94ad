/*
 * Robolectric tests that walk the meditation timer from the home screen's timer entry through the
 * timer, session, details and result screens, against the server Backend runs. Each test signs a
 * user in through Meditation.signIn or stays a guest. It then builds each screen from the intent
 * the previous one started, stopping the one behind it as a device would. Time passes second by
 * second on the main looper, so the countdown and its four media players run on the 12 s sounds
 * that Meditation.media sets up. Preset tests reach the server both through the screens and
 * directly through Meditation.call, and check what the lists show by the texts Meditation.shown
 * collects.
 */
package com.gartenix.moreschool.jobs.meditation

import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.TimerPlayBean
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.meditation.TimerDetailsActivity
import com.gartenix.moreschool.functions.meditation.TimerFinishActivity
import com.gartenix.moreschool.functions.meditation.TimerMainActivity
import com.gartenix.moreschool.functions.meditation.TimerPlayActivity
import com.gartenix.moreschool.functions.meditation.dialog.TimerContinuedTimeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A meditation timer session (the catalogue's default: 5 minutes, chime every 60 s); timer presets. */
@RunWith(RobolectricTestRunner::class)
class TimerTest {
    companion object {
        /**
         * Started once for the class, before any setUp, since every screen here loads from this
         * server and signIn and call reach it directly.
         */
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    /** Media as in the other meditation tests; no one signed in (the app keeps its user in a static). */
    @Before fun setUp() {
        // Must come before any screen is built: it gives every player a 12 s length and hands out
        // a fresh MusicService for the screens to bind, and the sound timings below rely on both.
        Meditation.media()
        // Each test starts as a guest; tests that need a user call signIn before building the
        // screens, so the screens load with that user.
        UserInfo.getInstance().pUserInfo = null
    }

    /** The timer screen from the home's timer entry; the home stops behind it, as on a device. */
    private fun timer(): TimerMainActivity {
        // Built through its controller rather than Meditation.main, so it can be paused and
        // stopped once the timer screen is open.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        Meditation.settle()
        // next checks that this click started the timer screen and records its controller in
        // Meditation.last, which start and recreateLast rely on.
        home.get().findViewById<View>(R.id.learn_layout).performClick()
        return Meditation.next(home.get(), TimerMainActivity::class.java).also { home.pause().stop() }
    }

    /** The session screen from the timer's start button; the timer screen stops behind it. */
    private fun start(timer: TimerMainActivity): TimerPlayActivity {
        // Read before next replaces Meditation.last with the session's controller, so the screen
        // stopped here is the timer screen.
        val behind = Meditation.last!!
        timer.findViewById<View>(R.id.review_iv).performClick()
        return Meditation.next(timer, TimerPlayActivity::class.java).also { behind.pause().stop() }
    }

    /** Lets [seconds] pass second by second, as the countdown ticks on a device. */
    private fun pass(seconds: Int) = repeat(seconds) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }

    /**
     * Reads one of the session screen's players by field name (startMediaPlayer, bgMediaPlayer,
     * intervalMediaPlayer, endMediaPlayer); a field still null fails the cast.
     */
    private fun player(play: TimerPlayActivity, name: String) =
        TimerPlayActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(play) as MediaPlayer

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Picks the background music at [position] in the timer's music dialog (0 none, 1 rain, 2 forest for members). */
    private fun pickMusic(screen: android.app.Activity, position: Int) {
        // Opens the music dialog; the settle lets it show before ShadowDialog is asked for it.
        screen.findViewById<View>(R.id.bg_sound_layout).performClick()
        Meditation.settle()
        // The holder lookup gives null for a row that is not laid out, so a position past the
        // dialog's laid-out rows fails here.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close_btn).performClick()
        // Lets the closed dialog's choice reach the screen before a test reads bg_sound_tv.
        Meditation.settle()
    }

    /** Saves the timer's current choice as preset [name] through the save dialog. */
    private fun save(timer: TimerMainActivity, name: String) {
        timer.findViewById<View>(R.id.save_scheme).performClick()
        Meditation.settle()
        val dialog = ShadowDialog.getLatestDialog()
        // The login check sits on save_btn, as savingNeedsLoginAndAName shows; the name goes into
        // edit_name only after it.
        dialog.findViewById<View>(R.id.save_btn).performClick()
        dialog.findViewById<EditText>(R.id.edit_name).setText(name)
        // An empty name leaves the dialog open with a toast instead of saving.
        dialog.findViewById<View>(R.id.confirm_save_btn).performClick()
        Meditation.settle()
    }

    /** The presets tab on its page [page] (0 recommended, 1 mine). */
    private fun presets(timer: TimerMainActivity, page: Int): View {
        // Page 1 of the outer pager is the presets tab; the returned sub pager holds the rows that
        // tapRow, row and shown search.
        timer.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        timer.findViewById<ViewPager>(R.id.sub_view_pager).currentItem = page
        Meditation.settle()
        return timer.findViewById(R.id.sub_view_pager)
    }

    /** The list row under [root] that shows [name]. */
    /** Saves a 10-minute preset with bowl, gong and no music for the signed-in user, through the server. */
    private fun addPreset(token: String, name: String, activityType: String) =
        Meditation.call("POST", "v3/meditation/addPreset", """{"name":"$name","user_selected":{"activity_type":"$activityType","continued_time":600,
            "interval_time":0,"start_sound":"颂钵","end_sound":"铜磬","background_music":"无"}}""", token)

    private fun row(root: View, name: String): View {
        // Finds the first shown TextView with exactly that text, depth first; unlike tapRow it
        // returns the row without clicking, so a test can press its menu buttons.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == name && v.isShown) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v: View = requireNotNull(find(root)) { "no row shows $name" }
        // Climbs to the direct child of the RecyclerView, the row that holds menu_layout_update
        // and menu_layout_delete.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Traced on the 12 s media: the start sound ends before 13 s, so rain plays; 13 + 47 = 60 s
     * brings the 60 s chime; 60 + 240 = 300 s, the 5 minutes, brings the gong and stops the music;
     * 13 s more lets the gong end before the result screen opens.
     */
    @Test
    fun sessionPlaysItsSoundsCountsDownAndShowsTheResult() {
        Meditation.signIn("13800000001")
        val timer = timer()
        assertTrue(Meditation.shown(timer.window.decorView).containsAll(listOf("静坐", "5分钟", "颂钵", "雨声", "铜磬")))
        val play = start(timer)
        assertEquals("静坐", text(play, R.id.title_tv))
        assertTrue(Meditation.plays(player(play, "startMediaPlayer"), "timer-bowl.mp3") && player(play, "startMediaPlayer").isPlaying)
        // The background music follows the start sound; the interval chime sounds at one minute.
        pass(13)
        assertTrue(Meditation.plays(player(play, "bgMediaPlayer"), "timer-rain.mp3") && player(play, "bgMediaPlayer").isPlaying)
        pass(47)
        assertTrue(Meditation.plays(player(play, "intervalMediaPlayer"), "timer-wood.mp3") && player(play, "intervalMediaPlayer").isPlaying)
        // At the end the end sound plays, then the result page reports the 5 minutes.
        pass(240)
        assertTrue(Meditation.plays(player(play, "endMediaPlayer"), "timer-gong.mp3") && player(play, "endMediaPlayer").isPlaying)
        assertFalse(player(play, "bgMediaPlayer").isPlaying)
        pass(13)
        val finish = Meditation.next(play, TimerFinishActivity::class.java)
        // The 5 minutes earn 5 points here.
        assertEquals("本次获得5个经验值\n\n累计已完成5分钟", text(finish, R.id.countdown_text))
    }

    /**
     * The pause comes at 90 s; 30 s paused leave the countdown unchanged, and finishing then
     * credits 1 minute and 1 point for the 90 s run.
     */
    @Test
    fun pausedSessionCanBeFinishedEarly() {
        Meditation.signIn("13800000004")
        val play = start(timer())
        pass(90)
        play.findViewById<View>(R.id.play_btn).performClick()
        assertFalse(player(play, "bgMediaPlayer").isPlaying)
        val left = text(play, R.id.countdown_text)
        pass(30)
        assertEquals(left, text(play, R.id.countdown_text))
        play.findViewById<View>(R.id.finish_btn).performClick()
        // Waits out the end sound, 12 s like every sound here, before the result screen is
        // started.
        pass(13)
        val finish = Meditation.next(play, TimerFinishActivity::class.java)
        assertEquals("本次获得1个经验值\n\n累计已完成1分钟", text(finish, R.id.countdown_text))
    }

    @Test
    fun startNeedsLoginAndMembersOnlySoundsShowTheGate() {
        // A guest is sent to login.
        val guest = timer()
        guest.findViewById<View>(R.id.review_iv).performClick()
        // The started intent is read directly, since no login screen is built.
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        // A user whose membership has ended picks the members-only background music: the gate shows, no session starts.
        Meditation.signIn("13800000003")
        val timer = timer()
        // Position 2 is the members-only forest music; 13800000003 is a user whose membership has
        // ended, so the gate shows instead of the session.
        pickMusic(timer, 2)
        assertEquals("深林", text(timer, R.id.bg_sound_tv))
        timer.findViewById<View>(R.id.review_iv).performClick()
        Meditation.settle()
        assertTrue(Meditation.shown(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("背景音乐为会员专属定制") })
        // Null: the gate kept this timer screen from starting the session.
        assertNull(shadowOf(timer).nextStartedActivity)
    }

    /**
     * The first save keeps the default rain music, the second follows pickMusic(0), none; the mine
     * page lists the later save first, and the filter keeps only texts ending in 静坐.
     */
    @Test
    fun savedPresetsAreListedAndOneOpensWithItsSettings() {
        Meditation.signIn("13800000002")
        val timer = timer()
        save(timer, "晚间静坐")
        assertEquals("保存成功", Meditation.lastToast())
        pickMusic(timer, 0)
        save(timer, "无声静坐")
        assertTrue(Meditation.shown(presets(timer, 0)).containsAll(listOf("晨间十分钟", "午间行禅", "深林入眠")))
        assertEquals(listOf("无声静坐", "晚间静坐"), Meditation.shown(presets(timer, 1)).filter { it.endsWith("静坐") })
        Meditation.tapRow(timer.findViewById(R.id.sub_view_pager), "无声静坐")
        val details = Meditation.next(timer, TimerDetailsActivity::class.java)
        // Opened by tapping a row, details is view-only and hides save_tv; opened from the update
        // menu it shows save_tv, as in presetIsEditedAndDeleted.
        assertEquals(View.GONE, details.findViewById<View>(R.id.save_tv).visibility)
        assertTrue(Meditation.shown(details.window.decorView).containsAll(listOf("无声静坐", "静坐", "5分钟", "颂钵", "无")))
        // Started from the preset, the session runs with its choices under its id.
        details.findViewById<View>(R.id.review_iv).performClick()
        // The session's choices arrive as the TimerPlayBean in the "result" extra; a pid other
        // than "0" ties it to the preset.
        val session = shadowOf(details).nextStartedActivity.getSerializableExtra("result") as TimerPlayBean
        assertTrue(session.selectBgSoundBean.key == "无" && session.pid != "0")
    }

    @Test
    fun presetIsEditedAndDeleted() {
        // The preset is made through the server, so the timer screen built after it lists it on
        // the mine page.
        val token = Meditation.signIn("13800000001")
        addPreset(token, "午后", "walk")
        val timer = timer()
        val mine = presets(timer, 1)
        row(mine, "午后").findViewById<View>(R.id.menu_layout_update).performClick()
        val edit = Meditation.next(timer, TimerDetailsActivity::class.java)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.save_tv).visibility)
        assertTrue(Meditation.shown(edit.window.decorView).containsAll(listOf("行禅", "10分钟", "无")))
        pickMusic(edit, 1)
        edit.findViewById<View>(R.id.save_tv).performClick()
        Meditation.settle()
        assertEquals("修改成功", Meditation.lastToast())
        // Saving an edit toasts and closes the details screen; tapping the row then opens a new
        // details screen that shows the rain music.
        assertTrue(edit.isFinishing)
        Meditation.tapRow(mine, "午后")
        assertEquals("雨声", text(Meditation.next(timer, TimerDetailsActivity::class.java), R.id.bg_sound_tv))
        row(mine, "午后").findViewById<View>(R.id.menu_layout_delete).performClick()
        // Deleting is checked by the row's text vanishing from the same page.
        Meditation.settle()
        assertFalse(Meditation.shown(mine).contains("午后"))
    }

    @Test
    fun savingNeedsLoginAndAName() {
        val guest = timer()
        // A guest reaches login only at save_btn, after the save dialog is already open.
        guest.findViewById<View>(R.id.save_scheme).performClick()
        Meditation.settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        Meditation.signIn("13800000003")
        val timer = timer()
        // An empty name is refused on the phone: the toast shows and the dialog stays up.
        save(timer, "")
        assertEquals("请输入预设方案名称", Meditation.lastToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Traced: with 10 s of lead-in, pass(12) covers the lead-in and 2 s of countdown, so the clock
     * reads 04:58 and begins with 04:5, and the 12 s start sound begun at 10 s still plays. The
     * play_btn press during the lead-in must not pause anything.
     */
    @Test
    fun pauseDuringTheLeadInIsIgnoredAndTheSessionGoesOn() {
        Meditation.signIn("13800000001")
        val timer = timer()
        // A 10 s lead-in: the prepare list is swiped two steps on (0, 5, 10 s), then the dialog closed.
        timer.findViewById<View>(R.id.keep_layout).performClick()
        Meditation.settle()
        val dialog = ShadowDialog.getLatestDialog()
        val lead = dialog.findViewById<RecyclerView>(R.id.recyclerview)
        // Swipes the list two fifths of its width, taken here as two steps on.
        lead.smoothScrollBy(2 * lead.width / 5, 0)
        Meditation.settle()
        dialog.findViewById<View>(R.id.close_btn).performClick()
        Meditation.settle()
        val play = start(timer)
        // This text shows while the lead-in runs; once it ends, tips goes INVISIBLE.
        assertEquals("开始倒计时", text(play, R.id.tips))
        play.findViewById<View>(R.id.play_btn).performClick()
        // The lead-in ends and the 5 minutes count down, the start sound playing.
        pass(12)
        assertEquals(View.INVISIBLE, play.findViewById<View>(R.id.tips).visibility)
        assertTrue(text(play, R.id.countdown_text), text(play, R.id.countdown_text).startsWith("04:5"))
        assertTrue(Meditation.plays(player(play, "startMediaPlayer"), "timer-bowl.mp3") && player(play, "startMediaPlayer").isPlaying)
    }

    /**
     * The row stays listed after the server deletes the preset, so details loads nothing; the
     * three setting rows must then open no dialog fragment under the details fragment.
     */
    @Test
    fun aPresetThatFailsToLoadIgnoresTapsOnItsRows() {
        val token = Meditation.signIn("13800000001")
        addPreset(token, "睡前", "sit")
        val timer = timer()
        val mine = presets(timer, 1)
        // Deleted on another phone while this list still shows it.
        val list = Meditation.call("GET", "v3/meditation/insightTimeList?type=2&page=1&rows=20", token = token)
        // Takes the preset's id from the list answer by its name, since the DELETE needs it.
        val id = Regex("\\{\"id\":(\\d+),\"name\":\"睡前\"").find(list)!!.groupValues[1]
        Meditation.call("DELETE", "v3/meditation/deletePreset?p_id=$id", token = token)
        Meditation.tapRow(mine, "睡前")
        val details = Meditation.next(timer, TimerDetailsActivity::class.java)
        for (row in listOf(R.id.activity_type_layout, R.id.start_sound_layout, R.id.bg_sound_layout))
            details.findViewById<View>(row).performClick()
        Meditation.settle()
        assertTrue(details.supportFragmentManager.fragments.single().childFragmentManager.fragments.isEmpty())
    }

    /**
     * The duration dialog is open when recreateLast saves state and destroys the timer screen,
     * found through Meditation.last as timer() set it; the rebuilt screen must stay open and hold
     * no TimerContinuedTimeDialog among its fragments' children.
     */
    @Test
    fun theDurationDialogOpenWhenTheScreenIsRecreatedClosesAndTheTimerStays() {
        val timer = timer()
        timer.findViewById<View>(R.id.keep_layout).performClick()
        Meditation.settle()
        val again = Meditation.recreateLast() as TimerMainActivity
        assertFalse(again.isFinishing)
        assertTrue(again.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.none { it is TimerContinuedTimeDialog })
    }
}
