/*
 * Steps shared by the account tests. A typical test calls reset in @Before, signIn to create the
 * account and store its token, then main to build the main screen. It then moves between screens
 * with next, clickText and returnResult, each of which ends with settle so server answers have
 * arrived before the next check. The helpers reach the server both through the app and directly
 * with call, so a test can check on the server what the app changed. lastToast and forgetLastToast
 * read and reset the app's toast text.
 */
package com.gartenix.moreschool.jobs.account

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Steps the account tests share: the app after the privacy agreement, a user signed in on the server, waiting for answers. */
object Account {
    /**
     * This is the same "sp_data" file the welcome screen writes its privacy and first-start flags
     * to.
     */
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE)

    /** A fresh start in this sandbox: privacy agreed, nobody signed in. */
    fun reset() {
        // clear drops any token or account left by an earlier test. commit writes at once, so the
        // app sees the values on its next read.
        prefs.edit().clear().putBoolean("pref_is_agree_privacy", true).putBoolean("app_startup", false).commit()
        UserInfo.getInstance().pUserInfo = null
        // init runs after the signed-in user is cleared, so the app starts again from the reset
        // state.
        App.getInstance().init()
    }

    /** Lets the app's network answers and posted work run, until no request of the app is under way. */
    fun settle() = Backend.settle(rounds = 4)

    fun main(intent: Intent? = null): ActivityController<MainActivity> =
        (if (intent == null) Robolectric.buildActivity(MainActivity::class.java) else Robolectric.buildActivity(MainActivity::class.java, intent))
            .setup().also { settle() }

    /** Opens the activity [from] started last, as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // nextStartedActivity takes the intent off the shadow's list, so each start can be opened
        // only once. require fails with both class names when another screen was started.
        require(intent.component!!.className == cls.name) { "started ${intent.component} instead of $cls" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    /** Hands [child]'s result back to [parent] , as Android does when the child finishes. */
    fun returnResult(parent: Activity, child: Activity) {
        val c = shadowOf(child)
        // An intent naming only the child's class is enough for the shadow to match the request
        // the parent made, and it passes on the child's code and result data.
        shadowOf(parent).receiveResult(Intent(parent, child.javaClass), c.resultCode, c.resultIntent)
        settle()
    }

    /** Signs [mobile] in on the login screen as the user does: phone layout, code by SMS, agreement, log in. */
    fun logIn(login: LoginActivity, mobile: String) {
        login.findViewById<View>(R.id.login_switch_tv).performClick()
        login.findViewById<EditText>(R.id.login_mobile_et).setText(mobile)
        login.findViewById<View>(R.id.login_captcha_bt).performClick()
        settle()
        // The code is read from the server for this number and the LOGIN action. It exists only
        // because the captcha request above was settled first.
        login.findViewById<EditText>(R.id.login_captcha_et).setText(Backend.server.smsCode("86", mobile, "LOGIN"))
        login.findViewById<CheckBox>(R.id.rb_notice).isChecked = true
        login.findViewById<View>(R.id.login_mobile_tv).performClick()
        settle()
    }

    /** Clicks the shown view under [root] whose text is [text]. */
    fun clickText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The search is depth first and takes the first text match in child order; !! fails the
        // test if no view has that text.
        find(root)!!.performClick()
        settle()
    }

    /** Android's task list, with [top] on top (the app asks it before opening the login screen). */
    fun onTop(top: Class<out Activity>) {
        val app = RuntimeEnvironment.getApplication()
        // The task list holds just this one task, whose top activity is the given class.
        val task = ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, top) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
    }

    /** As [returnResult], with [parent] going through the pause and resume Android gives the screen below. */
    fun returnResult(parent: ActivityController<out Activity>, child: Activity) {
        // The parent is paused, stopped and restarted before the result arrives and resumed after
        // it, which is the order a device uses when a child screen closes.
        parent.pause().stop().restart()
        returnResult(parent.get(), child)
        parent.resume()
        settle()
    }

    /**
     * Returns null when no toast has been shown or its view is not a TextView.
     */
    fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * The app's Toast skips a text shown less than a second before, and a test ends before that second
     * passes: forget the last text so a test may expect the text an earlier test showed.
     */
    fun forgetLastToast() {
        // The private field is set by reflection on the object instance itself, since Toast is a
        // Kotlin object.
        com.gartenix.moreschool.widgets.ui.Toast::class.java.getDeclaredField("lastText").apply { isAccessible = true }.set(com.gartenix.moreschool.widgets.ui.Toast, "")
    }

    /** Signs [mobile] in on the server as the phone would (code, then login) and stores the token the app keeps. */
    fun signIn(mobile: String): String {
        // The code request comes first so the server has a code to give smsCode.
        post("v2/users/code", """{"nationcode":"86","mobile":"$mobile","action":"LOGIN"}""")
        val code = Backend.server.smsCode("86", mobile, "LOGIN")
        val answer = post("v2/users/login", """{"nationcode":"86","mobile":"$mobile","code":"$code"}""")
        // The token's word characters are taken from the login answer; !! fails if the answer has
        // no token.
        val token = Regex("\"token\":\"(\\w+)\"").find(answer)!!.groupValues[1]
        // Storing both token and account makes the next main screen start as this signed-in user.
        prefs.edit().putString("token", token).putString("account", mobile).commit()
        return token
    }

    /**
     * These posts carry no token, which is what sign-in before login needs.
     */
    private fun post(path: String, json: String) = call("POST", path, null, json)

    /** One request to the server as the app would send it; the answer's text. */
    fun call(verb: String, path: String, token: String?, json: String? = null) = Backend.call(verb, path, json, token)
}
