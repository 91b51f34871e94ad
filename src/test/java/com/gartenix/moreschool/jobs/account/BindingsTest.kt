/*
 * Signs a number in on the server and opens the bindings screen the way a user would: main screen,
 * then the mine tab, then the settings. From there it changes the mobile number or binds WeChat.
 * bindings assigns main and set, which closesToLogin reads later, so it must run first. The merge
 * tests first give the target number or WeChat user to another account, which makes the app show
 * CombineAccountConfirmDialog. Results are handed back in closing order: change, then info, then
 * bind, then set, then main.
 */
package com.gartenix.moreschool.jobs.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.set.BindInfoActivity
import com.gartenix.moreschool.functions.set.MobileBindChangeActivity
import com.gartenix.moreschool.functions.set.MobileBindChangeInfoActivity
import com.gartenix.moreschool.functions.set.SetActivity
import com.gartenix.moreschool.jobs.account.Account.lastToast
import com.gartenix.moreschool.jobs.account.Account.next
import com.gartenix.moreschool.jobs.account.Account.settle
import com.gartenix.moreschool.widgets.dialog.CombineAccountConfirmDialog
import com.umeng.socialize.UMShareAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Account bindings from the settings — change the mobile number (or merge into its account), bind WeChat (or merge into its account). */
@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun reset() = Account.reset()

    /**
     * Both are assigned in bindings and used afterwards by closesToLogin for the last two
     * hand-backs.
     */
    private lateinit var main: MainActivity
    private lateinit var set: SetActivity

    private fun bindings(mobile: String): BindInfoActivity {
        // The token is stored before the main screen is built, so it starts signed in.
        Account.signIn(mobile)
        main = Account.main().get()
        // The tab's answers are settled before its settings entry is clicked.
        main.findViewById<View>(R.id.main_mine_relative).performClick()
        settle()
        main.findViewById<View>(R.id.fusercenter_set_tv).performClick()
        set = next(main, SetActivity::class.java)
        set.findViewById<View>(R.id.set_accountbind_tv).performClick()
        return next(set, BindInfoActivity::class.java)
    }

    /** Enters [mobile] and the code the server sent it on the change screen, and confirms. */
    private fun change(bind: BindInfoActivity, mobile: String): Pair<MobileBindChangeInfoActivity, MobileBindChangeActivity> {
        bind.findViewById<View>(R.id.bindinfo_mobile_linear).performClick()
        val info = next(bind, MobileBindChangeInfoActivity::class.java)
        info.findViewById<View>(R.id.mobilebindinfo_vertify_tv).performClick()
        val change = next(info, MobileBindChangeActivity::class.java)
        change.findViewById<EditText>(R.id.bindchange_mobile_et).setText(mobile)
        // The code request is settled so the server has a code for this number and CHANGE_MOBILE
        // before smsCode reads it.
        change.findViewById<View>(R.id.bindinfo_captcha_bt).performClick()
        settle()
        change.findViewById<EditText>(R.id.bindinfo_captcha_et).setText(Backend.server.smsCode("86", mobile, "CHANGE_MOBILE"))
        change.findViewById<View>(R.id.mobilebindinfo_vertify_tv).performClick()
        settle()
        return info to change
    }

    /** The change screens close one by one and the settings end the session (the user must log in again). */
    private fun closesToLogin(bind: BindInfoActivity, info: MobileBindChangeInfoActivity, change: MobileBindChangeActivity) {
        assertEquals(250, shadowOf(change).resultCode)
        // Each returnResult passes a child's code and intent to the screen below it, going up the
        // stack one screen at a time.
        Account.returnResult(info, change)
        Account.returnResult(bind, info)
        // The bindings screen passes the need to log out up through its result extra.
        assertTrue(shadowOf(bind).resultIntent.getBooleanExtra(BindInfoActivity.EXTRA_IS_NEED_LOGOUT, false))
        Account.returnResult(set, bind)
        assertTrue(set.isFinishing)
        // The default here is null, so a result of "" shows the token key is kept but emptied
        // rather than removed.
        assertEquals("", Account.prefs.getString("token", null))
        // Main is put on top of the task list before it gets the result, because the app checks
        // that list before opening the login screen.
        Account.onTop(MainActivity::class.java)
        Account.returnResult(main, set)
        assertEquals(main.getString(R.string.relogin_prompt), lastToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun changeTheMobileNumber() {
        val bind = bindings("13700000031")
        // The number shows as its first three and last four digits around four stars:
        // "13700000031" becomes "137 **** 0031".
        assertEquals("137 **** 0031", bind.findViewById<TextView>(R.id.bindinfo_mobile_tv).text.toString())
        // The token from before the change is kept so the server can be asked afterwards what this
        // same account now has.
        val token = Account.prefs.getString("token", "")
        val (info, change) = change(bind, "13900000009")
        assertEquals("手机号更换成功", lastToast())
        assertTrue(Account.call("GET", "v2/users", token).contains("\"mobile\":\"13900000009\""))
        closesToLogin(bind, info, change)
    }

    @Test
    fun aNumberOfAnotherAccountIsMergedAfterConfirming() {
        // Signing in 42 first creates that account on the server. bindings then signs in 41, whose
        // token replaces 42's in the preferences.
        Account.signIn("13700000042")
        val bind = bindings("13700000041")
        val (info, change) = change(bind, "13700000042")
        val merge = ShadowDialog.getLatestDialog() as CombineAccountConfirmDialog
        assertTrue(merge.isShowing)
        // The change screen stays open while the merge dialog waits for an answer.
        assertFalse(change.isFinishing)
        merge.findViewById<View>(R.id.dialog_confirm_tv).performClick()
        settle()
        // The token in the preferences after the merge now answers as the account that holds
        // 13700000042.
        val merged = Account.prefs.getString("token", "")
        assertTrue(Account.call("GET", "v2/users", merged).contains("\"mobile\":\"13700000042\""))
        closesToLogin(bind, info, change)
    }

    @Test
    fun aWrongCodeChangesNothing() {
        val bind = bindings("13800000001")
        bind.findViewById<View>(R.id.bindinfo_mobile_linear).performClick()
        val info = next(bind, MobileBindChangeInfoActivity::class.java)
        info.findViewById<View>(R.id.mobilebindinfo_vertify_tv).performClick()
        val change = next(info, MobileBindChangeActivity::class.java)
        change.findViewById<EditText>(R.id.bindchange_mobile_et).setText("13900000008")
        change.findViewById<View>(R.id.bindinfo_captcha_bt).performClick()
        settle()
        // "abc" is not the code the server sent, so the request must fail.
        change.findViewById<EditText>(R.id.bindinfo_captcha_et).setText("abc")
        change.findViewById<View>(R.id.mobilebindinfo_vertify_tv).performClick()
        settle()
        // The screen stays open and the server still has the old number for this account.
        assertFalse(change.isFinishing)
        assertTrue(Account.call("GET", "v2/users", Account.prefs.getString("token", "")).contains("\"mobile\":\"13800000001\""))
    }

    /** Binds the WeChat user [name] on the bindings screen of [mobile]. */
    private fun bindWeChat(mobile: String, name: String): BindInfoActivity {
        // The name is set before the bindings screen opens; weChatIsBoundFromTheSettings shows
        // that this is the name the screen later shows as bound.
        System.setProperty(UMShareAPI.USER_PROPERTY, name)
        return bindings(mobile).also {
            it.findViewById<View>(R.id.bindinfo_wechatbind_linear).performClick()
            settle()
        }
    }

    @Test
    fun weChatIsBoundFromTheSettings() {
        val bind = bindWeChat("13700000071", "微信小七")
        assertEquals("绑定成功", lastToast())
        assertEquals("微信小七", bind.findViewById<TextView>(R.id.bindinfo_wechatbind_tv).text.toString())
        assertFalse(bind.isFinishing)
    }

    @Test
    fun aWeChatOfAnotherAccountIsMergedAfterConfirming() {
        // The first call binds the name to 72. The second signs in 73 on a new main screen and
        // tries the same name, which is already taken.
        bindWeChat("13700000072", "微信小八")
        val bind = bindWeChat("13700000073", "微信小八")
        // The token is read before confirming, so it is 73's token from before the merge.
        val token = Account.prefs.getString("token", "")
        val merge = ShadowDialog.getLatestDialog() as CombineAccountConfirmDialog
        assertTrue(merge.isShowing)
        merge.findViewById<View>(R.id.dialog_confirm_tv).performClick()
        settle()
        // After the merge the bindings screen closes at once and asks for a logout.
        assertTrue(bind.isFinishing)
        assertTrue(shadowOf(bind).resultIntent.getBooleanExtra(BindInfoActivity.EXTRA_IS_NEED_LOGOUT, false))
        // After the merge the server answers the old token with code 1110 instead of user data.
        assertTrue(Account.call("GET", "v2/users", token).contains("\"code\":1110"))
    }
}
