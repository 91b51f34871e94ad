/*
 * Uses Robolectric to drive the main screen's Mine tab, the settings screen and the About screen
 * against a local server that is started once for the class, with Account reset before each test.
 * Each test signs in through Account (or stays a guest), opens the Mine tab and then the settings,
 * and after each action calls Account.settle before it reads screens, stored prefs or server
 * answers. The cases cover a session that the server ends, logging out, cancelling the log-out,
 * and the push and recommend switches, the cache, the service page and the About page.
 */
package com.gartenix.moreschool.jobs.account

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.meditation.WebViewActivity
import com.gartenix.moreschool.functions.set.AboutAppActivity
import com.gartenix.moreschool.functions.set.SetActivity
import com.gartenix.moreschool.jobs.account.Account.lastToast
import com.gartenix.moreschool.jobs.account.Account.next
import com.gartenix.moreschool.utils.basics.LogUtil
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

/** Staying signed in, log out, the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun reset() = Account.reset()

    /** The main screen of a signed-in user, on the Mine tab. */
    private fun mine(): MainActivity {
        val main = Account.main().get()
        main.findViewById<View>(R.id.main_mine_relative).performClick()
        // The tab switch is settled so the user center shows the signed-in data before it is read.
        Account.settle()
        return main
    }

    private fun settings(main: MainActivity): SetActivity {
        main.findViewById<View>(R.id.fusercenter_set_tv).performClick()
        // next returns the SetActivity that the click on the settings entry started from main.
        return next(main, SetActivity::class.java)
    }

    @Test
    fun staysSignedInUntilTheServerEndsTheSession() {
        val token = Account.signIn("13800000001")
        val main = mine()
        assertEquals("普通学员", main.findViewById<TextView>(R.id.fusercenter_username_tv).text.toString())

        // The session ends on the server (signed out elsewhere); the next call with the old token sends the user to login.
        Account.call("GET", "v2/users/1001/logout", token)
        Account.onTop(SetActivity::class.java)
        val set = settings(main)
        // The login screen is started from the settings activity itself, after the old token was
        // refused.
        assertEquals(LoginActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)
        // The stored token is emptied to "" rather than removed: with a null default, a missing
        // key would read as null and fail this check.
        assertEquals("", Account.prefs.getString("token", null))
    }

    @Test
    fun aReleaseBuildAlsoSendsTheUserToLoginWhenTheServerEndsTheSession() {
        // The same scenario runs again with the debug flag off. finally puts the flag back, so
        // later tests still see true even if this one fails.
        LogUtil.isDebug = false
        try {
            staysSignedInUntilTheServerEndsTheSession()
        } finally {
            LogUtil.isDebug = true
        }
    }

    @Test
    fun logOutFromSettings() {
        val token = Account.signIn("13800000001")
        val main = mine()
        assertEquals("普通学员", main.findViewById<TextView>(R.id.fusercenter_username_tv).text.toString())
        val set = settings(main)
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.set_exitaccount_tv).visibility)

        set.findViewById<View>(R.id.set_exitaccount_tv).performClick()
        Account.clickText(ShadowDialog.getLatestDialog().window!!.decorView, set.getString(R.string.confirme))
        assertTrue(set.isFinishing)
        // Settings finishes with result code 239, and returnResult then delivers that result to
        // main, whose Mine tab switches to the login prompt.
        assertEquals(239, shadowOf(set).resultCode)
        assertEquals("", Account.prefs.getString("token", null))
        assertNull(UserInfo.getInstance().pUserInfo)
        Account.returnResult(main, set)
        assertEquals(main.getString(R.string.login_soon), main.findViewById<TextView>(R.id.fusercenter_username_tv).text.toString())
        // With the user logged out, the server answers the old token with code 1110 in the body.
        assertTrue(Account.call("GET", "v2/users", token).contains("\"code\":1110"))
    }

    @Test
    fun cancellingTheLogOutKeepsTheUser() {
        Account.signIn("13800000001")
        val set = settings(mine())
        set.findViewById<View>(R.id.set_exitaccount_tv).performClick()
        Account.clickText(ShadowDialog.getLatestDialog().window!!.decorView, set.getString(R.string.cancel))
        assertFalse(set.isFinishing)
        // The default "" makes a missing token fail isNotEmpty as surely as an empty one.
        assertTrue(Account.prefs.getString("token", "")!!.isNotEmpty())
    }

    @Test
    fun aGuestHasNoLogOut() {
        // No sign-in here, so the settings show a guest: the log-out entry is gone and the push
        // switch starts checked.
        val set = settings(mine())
        assertEquals(View.GONE, set.findViewById<View>(R.id.set_exitaccount_tv).visibility)
        assertTrue(set.findViewById<CheckBox>(R.id.push_switch).isChecked)
    }

    @Test
    fun switchesCacheServiceAndAbout() {
        val token = Account.signIn("13700000051")
        val main = mine()
        val set = settings(main)
        val push = set.findViewById<CheckBox>(R.id.push_switch)
        assertTrue(push.isChecked)
        push.performClick()
        Account.settle()
        // apply performs the click and settles on the switch, then isChecked is read from that
        // same view.
        assertFalse(set.findViewById<CheckBox>(R.id.recommend_switch).apply { performClick(); Account.settle() }.isChecked)
        // A fresh SetActivity reads both switches back as off, so the two changes outlived the
        // first screen.
        val again = Robolectric.buildActivity(SetActivity::class.java).setup().get().also { Account.settle() }
        assertFalse(again.findViewById<CheckBox>(R.id.push_switch).isChecked)
        assertFalse(again.findViewById<CheckBox>(R.id.recommend_switch).isChecked)

        set.findViewById<View>(R.id.set_clearchache_tv).performClick()
        Account.settle()
        assertEquals("缓存已清除", lastToast())

        set.findViewById<View>(R.id.set_service_tv).performClick()
        val service = shadowOf(set).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, service.component!!.className)
        // The service page gets the signed-in user's token as its final query parameter.
        assertTrue(service.getStringExtra("url")!!.endsWith("?token=$token"))

        set.findViewById<View>(R.id.set_aboutapp_tv).performClick()
        val about = next(set, AboutAppActivity::class.java)
        assertEquals(about.getString(R.string.hint_service) + "400-000-0000", about.findViewById<TextView>(R.id.aboutapp_service_tv).text.toString())
        assertEquals(about.getString(R.string.hint_mail) + "service@moreschool.example", about.findViewById<TextView>(R.id.aboutapp_email_tv).text.toString())
        val agreement = about.findViewById<TextView>(R.id.txt_agreement).text as Spanned
        // The agreement text carries at least two clickable spans; the second one opens the
        // privacy page in WebActivity with the privacy title as "string2".
        agreement.getSpans(0, agreement.length, ClickableSpan::class.java)[1].onClick(about.findViewById(R.id.txt_agreement))
        val privacy = shadowOf(about).nextStartedActivity
        assertEquals(WebActivity::class.java.name, privacy.component!!.className)
        assertEquals(about.getString(R.string.privacy), privacy.getStringExtra("string2"))
    }
}
