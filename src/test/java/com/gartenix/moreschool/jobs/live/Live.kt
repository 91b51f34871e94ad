/*
 * Steps the live and content tests share. start resets the stored preferences and the current user
 * and can sign a user in through the server's real login; call reaches the server with that user's
 * token; open, next and returnResult drive activities as Android would start and return them. Each
 * of these ends with settle, so texts and lastToast read screens only after their requests have
 * answered.
 */
package com.gartenix.moreschool.jobs.live

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PUserInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Steps the live/content tests share: a fresh app, a signed-in user, waiting for answers, reading screens. */
object Live {
    /**
     * A getter, so each use asks the application for the preferences file again.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE)

    /** Privacy agreed and nobody signed in; with [mobile], that user signed in on the server and in the app. */
    fun start(mobile: String? = null) {
        // commit() writes synchronously, so the cleared preferences, with privacy agreed, are in
        // place before init() runs.
        prefs.edit().clear().putBoolean("pref_is_agree_privacy", true).putBoolean("app_startup", false).commit()
        UserInfo.getInstance().pUserInfo = null
        App.getInstance().init()
        if (mobile != null) signIn(mobile)
    }

    private fun signIn(mobile: String) {
        // The code must be requested first; smsCode then gives the code the server issued for that
        // number and action, which the login call sends back.
        call("POST", "v2/users/code", """{"nationcode":"86","mobile":"$mobile","action":"LOGIN"}""")
        val code = Backend.server.smsCode("86", mobile, "LOGIN")
        val answer = call("POST", "v2/users/login", """{"nationcode":"86","mobile":"$mobile","code":"$code"}""")
        // The data object of the login answer becomes the current user, and its token is stored
        // under the key call() reads.
        val user = Gson().fromJson(JsonParser.parseString(answer).asJsonObject["data"], PUserInfo::class.java)
        prefs.edit().putString("token", user.token).putString("account", mobile).commit()
        UserInfo.getInstance().pUserInfo = user
    }

    /** Calls the server as the signed-in app would (its token), for what the app's stand-ins would do. */
    fun call(verb: String, path: String, json: String? = null) = Backend.call(verb, path, json, prefs.getString("token", ""))

    /** Lets the app's network answers and posted work run. */
    fun settle() = Backend.settle()

    /**
     * Extras may only be String or Int; any other value fails with an error naming its key. The
     * activity is reported on top before settle runs the work its setup queued.
     */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        for ((k, v) in extras) when (v) {
            is String -> intent.putExtra(k, v)
            is Int -> intent.putExtra(k, v)
            else -> error("extra $k")
        }
        return Robolectric.buildActivity(cls, intent).setup().get().also { onTop(it); settle() }
    }

    /** Tells the activity manager that [a] is on top of the task, as Android would report it. */
    fun onTop(a: Activity) {
        // Replaces the reported task list with a single task whose top activity is [a].
        val task = ActivityManager.RunningTaskInfo().apply { topActivity = a.componentName }
        shadowOf(a.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
    }

    /** Opens the activity [from] started last, as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once when the last started activity is another class, naming both.
        require(intent.component!!.className == cls.name) { "started ${intent.component} instead of $cls" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { onTop(it); settle() }
    }

    /** Hands [child]'s result back to [parent], as Android does when the child finishes. */
    fun returnResult(parent: Activity, child: Activity) {
        // Delivers the child's result code and result intent; settle then lets whatever the parent
        // starts on that result answer.
        shadowOf(parent).receiveResult(Intent(parent, child.javaClass), shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle()
    }

    fun <T : View> Activity.v(id: Int): T = findViewById(id)

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Every text shown under [root]. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Only the view's own visibility is checked, but a view that is not VISIBLE ends the
            // walk for its whole subtree, so INVISIBLE and GONE both hide.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * A toast with plain text is read directly; one that shows a custom view is read from that
     * view when it is a TextView.
     */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
        ?: (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
}
