/*
 * Exercises login against Backend: phone and SMS-code login reached from the Mine tab with a
 * country code chosen in LocationListActivity, the login screen's refusals, and WeChat login that
 * binds a phone for a new user. Each flow clicks views by id and calls settle() after any click
 * that goes to the server. Finished screens hand their results back to their callers through
 * Account.returnResult before the caller's views are checked. Valid codes are read from
 * Backend.server.smsCode rather than written into the tests.
 */
package com.gartenix.moreschool.jobs.account

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.login.MobileBind1Activity
import com.gartenix.moreschool.functions.login.MobileBind2Activity
import com.gartenix.moreschool.functions.set.LocationListActivity
import com.gartenix.moreschool.jobs.account.Account.lastToast
import com.gartenix.moreschool.jobs.account.Account.next
import com.gartenix.moreschool.jobs.account.Account.settle
import com.umeng.socialize.UMShareAPI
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Phone + SMS login from the Mine tab, with the country code picker; the login screen's rules. WeChat login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun reset() = Account.reset()

    /**
     * Builds a bare login screen and settles it, so that its start-up work has run before the test
     * types into it.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }

    /**
     * Switches the screen to phone login before typing. A null code leaves the code field
     * untouched, so the send-code button can be tested on its own.
     */
    private fun LoginActivity.type(mobile: String, code: String?) {
        findViewById<View>(R.id.login_switch_tv).performClick()
        findViewById<EditText>(R.id.login_mobile_et).setText(mobile)
        if (code != null) findViewById<EditText>(R.id.login_captcha_et).setText(code)
    }

    @Test
    fun phoneLoginFromTheMineTabWithAnotherCountryCode() {
        val main = Account.main().get()
        main.findViewById<View>(R.id.main_mine_relative).performClick()
        main.findViewById<View>(R.id.user_layout).performClick()
        val login = next(main, LoginActivity::class.java)
        // The phone form starts hidden, and login_switch_tv reveals it.
        assertEquals(View.GONE, login.findViewById<View>(R.id.login_main2_linear).visibility)
        login.findViewById<View>(R.id.login_switch_tv).performClick()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.login_main2_linear).visibility)

        login.findViewById<View>(R.id.login_nationcode_tv).performClick()
        val picker = next(login, LocationListActivity::class.java)
        val rows = picker.findViewById<RecyclerView>(R.id.locationlist_rv)
        assertTrue(rows.adapter!!.itemCount > 5)
        // Only rows the RecyclerView has laid out are searched, and first() fails if the +852 row
        // is not among them.
        val hongKong = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.home_location_code_tv).text == "+852" }
        hongKong.performClick()
        // The code label changes only after the picker's result is delivered to the login screen.
        Account.returnResult(login, picker)
        assertEquals("+852", login.findViewById<TextView>(R.id.login_nationcode_tv).text.toString())

        login.findViewById<EditText>(R.id.login_mobile_et).setText("61234567")
        login.findViewById<View>(R.id.login_captcha_bt).performClick()
        settle()
        assertEquals("验证码已发送", lastToast())
        // Sending a code disables the button, so a second click cannot resend straight away.
        assertFalse(login.findViewById<Button>(R.id.login_captcha_bt).isEnabled)
        // The valid code is taken from the test server, asked for by country 852 without the plus
        // sign, the number and the purpose LOGIN.
        login.findViewById<EditText>(R.id.login_captcha_et).setText(Backend.server.smsCode("852", "61234567", "LOGIN"))
        // The agreement box must be ticked, or the login stops at a toast, as
        // withoutTheAgreementNothingIsSent shows.
        login.findViewById<CheckBox>(R.id.rb_notice).isChecked = true
        login.findViewById<View>(R.id.login_mobile_tv).performClick()
        settle()

        assertTrue(login.isFinishing)
        // This result code is what MainActivity receives when the result is handed back on the
        // next line.
        assertEquals(237, shadowOf(login).resultCode)
        Account.returnResult(main, login)
        // A new account is named with a fixed prefix plus the last four digits of its number, 4567
        // here.
        assertEquals("学员4567", main.findViewById<TextView>(R.id.fusercenter_username_tv).text.toString())
        // The number is stored in prefs under account without its country code.
        assertEquals("61234567", Account.prefs.getString("account", ""))
    }

    @Test
    fun aWrongCodeIsRefused() {
        val login = login()
        login.type("13800000001", null)
        login.findViewById<View>(R.id.login_captcha_bt).performClick()
        settle()
        // Types 000000 unless that happens to be the real code, in which case it types 111111, so
        // the code entered is always wrong.
        login.findViewById<EditText>(R.id.login_captcha_et).setText("000000".takeIf { it != Backend.server.smsCode("86", "13800000001", "LOGIN") } ?: "111111")
        login.findViewById<CheckBox>(R.id.rb_notice).isChecked = true
        login.findViewById<View>(R.id.login_mobile_tv).performClick()
        settle()
        assertEquals("验证码错误", lastToast())
        assertFalse(login.isFinishing)
        // A refused code leaves no user loaded.
        assertNull(UserInfo.getInstance().pUserInfo)
    }

    @Test
    fun withoutTheAgreementNothingIsSent() {
        val login = login()
        // A code is typed but the agreement box stays unticked, so the login must stop at the
        // agreement toast.
        login.type("13800000001", "123456")
        login.findViewById<View>(R.id.login_mobile_tv).performClick()
        settle()
        assertEquals("请同意用户协议和隐私政策", lastToast())
        assertFalse(login.isFinishing)
    }

    /** A new WeChat user binds a phone (MobileBind1, MobileBind2) and is signed in; next time WeChat alone signs in. */
    @Test
    fun weChatLoginOfANewUserBindsAPhoneThenSignsInAtOnce() {
        // Passes the WeChat user's name to UMShareAPI through this system property; the same name
        // is expected later as the display name.
        System.setProperty(UMShareAPI.USER_PROPERTY, "微信新朋友")
        val main = Account.main().get()
        main.findViewById<View>(R.id.main_mine_relative).performClick()
        main.findViewById<View>(R.id.user_layout).performClick()
        val login = next(main, LoginActivity::class.java)
        // With the agreement unticked, the WeChat button only shows the agreement toast.
        login.findViewById<View>(R.id.login_wechat_tv).performClick()
        assertEquals("请同意用户协议和隐私政策", lastToast())
        login.findViewById<CheckBox>(R.id.rb_notice).isChecked = true
        login.findViewById<View>(R.id.login_wechat_tv).performClick()
        settle()
        // A WeChat account with no phone is sent to MobileBind1Activity.
        val bind1 = next(login, MobileBind1Activity::class.java)
        bind1.findViewById<EditText>(R.id.mobilebind1_mobile_et).setText("13700000061")
        bind1.findViewById<View>(R.id.mobilebind1_vertify_bt).performClick()
        settle()
        val bind2 = next(bind1, MobileBind2Activity::class.java)
        // The bind code is asked for with the purpose BINDPHONE, not LOGIN.
        bind2.findViewById<EditText>(R.id.mobilebind2_captcha_et).setText(Backend.server.smsCode("86", "13700000061", "BINDPHONE"))
        bind2.findViewById<View>(R.id.mobilebind2_vertify_tv).performClick()
        settle()
        // Results are handed back up the chain one screen at a time, innermost first, so each
        // caller has its child's result before its own is read.
        Account.returnResult(bind1, bind2)
        Account.returnResult(login, bind1)
        assertEquals(237, shadowOf(login).resultCode)
        Account.returnResult(main, login)
        assertEquals("微信新朋友", main.findViewById<TextView>(R.id.fusercenter_username_tv).text.toString())
        assertEquals("13700000061", UserInfo.getInstance().pUserInfo!!.mobile)

        // After a reset, a fresh login screen signs the same WeChat user in directly: no bind
        // screen is started, and the phone bound above is still on the account.
        Account.reset()
        val again = login()
        again.findViewById<CheckBox>(R.id.rb_notice).isChecked = true
        again.findViewById<View>(R.id.login_wechat_tv).performClick()
        settle()
        assertTrue(again.isFinishing)
        assertNull(shadowOf(again).nextStartedActivity)
        assertEquals("13700000061", UserInfo.getInstance().pUserInfo!!.mobile)
    }

    /** The bind screen's country code can be changed, and a later send the server refuses stays on the bind screen. */
    @Test
    fun theBindScreenTakesAnotherCountryCodeAndARefusedResendStaysThere() {
        System.setProperty(UMShareAPI.USER_PROPERTY, "微信区号朋友")
        val login = login()
        login.findViewById<CheckBox>(R.id.rb_notice).isChecked = true
        login.findViewById<View>(R.id.login_wechat_tv).performClick()
        settle()
        val bind1 = next(login, MobileBind1Activity::class.java)

        bind1.findViewById<View>(R.id.mobilebind1_nationcode_tv).performClick()
        val picker = next(bind1, LocationListActivity::class.java)
        val rows = picker.findViewById<RecyclerView>(R.id.locationlist_rv)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.home_location_code_tv).text == "+852" }.performClick()
        Account.returnResult(bind1, picker)
        assertEquals("+852", bind1.findViewById<TextView>(R.id.mobilebind1_nationcode_tv).text.toString())

        bind1.findViewById<EditText>(R.id.mobilebind1_mobile_et).setText("61230062")
        bind1.findViewById<View>(R.id.mobilebind1_vertify_bt).performClick()
        settle()
        assertEquals(MobileBind2Activity::class.java.name, shadowOf(bind1).nextStartedActivity.component!!.className)

        // Back on the bind screen once the resend wait is over, a mistyped number is sent and refused.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        // A four-digit number is refused with a toast, and no second bind screen is started.
        bind1.findViewById<EditText>(R.id.mobilebind1_mobile_et).setText("6123")
        bind1.findViewById<View>(R.id.mobilebind1_vertify_bt).performClick()
        settle()
        assertEquals("请输入正确的手机号", lastToast())
        assertNull(shadowOf(bind1).nextStartedActivity)
    }

    @Test
    fun anEmptyNumberAsksForOne() {
        val login = login()
        login.type("", null)
        login.findViewById<View>(R.id.login_captcha_bt).performClick()
        // An empty number is caught before any request, so no settle() is needed, and the button
        // stays enabled.
        assertEquals(login.getString(R.string.mobile_cannot_empty), lastToast())
        assertTrue(login.findViewById<Button>(R.id.login_captcha_bt).isEnabled)
    }
}
