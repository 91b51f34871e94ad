package com.gartenix.moreschool.jobs.meditation

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.meditation.frament.HomeFrament
import com.gartenix.moreschool.serice.MusicService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Steps the meditation tests share. */
object Meditation {
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE)

    /** The app's MusicService, run as Android would run it: bound by the screens, started by their intents. */
    var music: MusicService? = null

    /**
     * Every sound and video the app opens is 12 s long and ready after 10 ms (Robolectric's player
     * knows no file otherwise); MusicService is created and its binder handed to bindService.
     * Frames are drawn only as the test's clock moves on, as on a device (the player's endless
     * background animation would otherwise keep the main looper busy for ever).
     */
    fun media() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(12_000, 10) }
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        music = service
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(null))
    }

    /** The player inside MusicService. */
    fun player(): android.media.MediaPlayer =
        MusicService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(music) as android.media.MediaPlayer

    /** The home screen's background video player. */
    fun homeVideo(main: MainActivity): android.media.MediaPlayer {
        val home = main.supportFragmentManager.fragments.first { it is HomeFrament }
        return HomeFrament::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(home) as android.media.MediaPlayer
    }

    /** Lets the app's network answers, started services and posted work run. */
    fun settle() = Backend.settle {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className == MusicService::class.java.name) music?.onStartCommand(intent, 0, 0)
        }
    }

    /** The main screen on its home tab, whose background video surface comes up as on a device. */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
        settle()
        val surface = main.findViewById<android.view.SurfaceView>(com.gartenix.moreschool.R.id.sv_bg)
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        settle()
    }

    /** Opens the activity [from] started last, as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        require(intent.component!!.className == cls.name) { "started ${intent.component} instead of $cls" }
        val controller = Robolectric.buildActivity(cls, intent)
        last = controller
        return controller.setup().get().also { settle() }
    }

    /** The controller of the activity [next] opened last (to close it as Android would). */
    var last: org.robolectric.android.controller.ActivityController<*>? = null

    /** The activity [next] opened last as the system recreates it: its state saved, it destroyed, a new one built from that state. */
    fun recreateLast(): Activity {
        val screen = last!!.get()
        val state = Bundle()
        last!!.saveInstanceState(state).pause().stop().destroy()
        return Robolectric.buildActivity(screen.javaClass, screen.intent).setup(state).get().also { settle() }
    }

    /** Taps the list row (RecyclerView child) under [root] that shows [text]. */
    fun tapRow(root: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text && v.isShown) {
                var row: View = v
                while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
                return row
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        requireNotNull(find(root)) { "no row shows $text" }.performClick()
        settle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Whether [player] was given the catalogue's media file [name]. */
    fun plays(player: android.media.MediaPlayer, name: String) =
        shadowOf(player).dataSource == DataSource.toDataSource(Backend.server.url() + "media/" + name)

    /** What [player] was given, for messages. */
    fun source(player: android.media.MediaPlayer): String? = shadowOf(player).dataSource?.let { d ->
        DataSource::class.java.declaredFields.firstOrNull { it.type == String::class.java }?.apply { isAccessible = true }?.get(d) as String?
    }

    /** The texts shown under [root], also those the user scrolls to. */
    fun shown(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank() && v.width > 0 && v.height > 0) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        return texts
    }

    /** Signs [mobile] in on the server as the phone would (code, then login) and stores the user the app keeps. */
    fun signIn(mobile: String): String {
        call("POST", "v2/users/code", """{"nationcode":"86","mobile":"$mobile","action":"LOGIN"}""")
        val code = Backend.server.smsCode("86", mobile, "LOGIN")
        val answer = call("POST", "v2/users/login", """{"nationcode":"86","mobile":"$mobile","code":"$code"}""")
        val token = Regex("\"token\":\"(\\w+)\"").find(answer)!!.groupValues[1]
        prefs.edit().putString("token", token).putString("account", mobile).commit()
        return token
    }

    /** A call to the server as another client would make it; the answer's text. */
    fun call(verb: String, path: String, json: String? = null, token: String? = null) = Backend.call(verb, path, json, token)
}
