package com.gartenix.moreschool.jobs.meditation

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.serice.MusicService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** Steps the meditation tests share. */
object Meditation {
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE)

    /** The app's MusicService, run as Android would run it: bound by the screens, started by their intents. */
    var music: MusicService? = null

    /**
     * Every sound and video the app opens is 60 s long and ready after 10 ms (Robolectric's player
     * knows no file otherwise); MusicService is created and its binder handed to bindService.
     */
    fun media() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 10) }
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        music = service
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(null))
    }

    /** Lets the app's network answers, started services and posted work run. */
    fun settle() {
        val app = RuntimeEnvironment.getApplication()
        repeat(15) {
            Thread.sleep(40)
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                if (intent.component?.className == MusicService::class.java.name) music?.onStartCommand(intent, 0, 0)
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /** Opens the activity [from] started last, as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        require(intent.component!!.className == cls.name) { "started ${intent.component} instead of $cls" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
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

    fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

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

    /** Debug: draws [root] to /tmp/jobs16-[name].png. */
    fun draw(name: String, root: View) {
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        java.io.File("/tmp/jobs16-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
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
    fun call(verb: String, path: String, json: String? = null, token: String? = null): String {
        val c = URL(Backend.server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = verb
        if (token != null) c.setRequestProperty("token", token)
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return c.inputStream.use { String(it.readAllBytes()) }
    }
}
