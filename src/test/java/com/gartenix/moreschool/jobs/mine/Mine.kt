/*
 * Shared helpers for the Mine-tab tests: they sign in an account, build the main screen or the
 * payment screen, lay out lists and follow started activities. Each entry point (mineTab,
 * signedIn, checkout) begins with Account.reset, so a test starts from a clean account whatever
 * ran before. The screen builders and pay end with Account.settle, so pending work is finished
 * before the caller asserts.
 */
package com.gartenix.moreschool.jobs.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.jobs.account.Account
import com.gartenix.moreschool.network.interfaces.RequestInterface
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The texts the user sees under [root]. */
fun shown(root: View) = com.gartenix.moreschool.jobs.course.shownTexts(root)

/** The main screen on the Mine tab, with [mobile] signed in (none: a guest). */
fun mineTab(mobile: String? = null): MainActivity {
    // Resetting before signing in keeps a token or state from an earlier test from leaking in;
    // with a null mobile the screen stays a guest's.
    Account.reset()
    if (mobile != null) Account.signIn(mobile)
    val main = Account.main().get()
    main.findViewById<View>(R.id.main_mine_relative).performClick()
    // Settling after the tab click lets the tab's requests finish, so its texts are filled in when
    // the caller reads them.
    Account.settle()
    return main
}

fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Signs [mobile] in and keeps the user the app loads after login (as LoginActivity does). */
fun signedIn(mobile: String) {
    Account.reset()
    Account.signIn(mobile)
    val request = App.instance.retrofit.create(RequestInterface::class.java)
    // The call runs synchronously; a missing body fails the test at !!, and its data becomes the
    // user held by the UserInfo singleton.
    UserInfo.getInstance().pUserInfo = request.userInfo().execute().body()!!.data
}

/** The rows [list] shows, laid out on a tall screen. */
fun rows(list: RecyclerView): List<View> {
    // Measuring at 1080 by 4000 pixels and then laying out makes the RecyclerView create its child
    // rows; only rows that fit in that height are returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Opens the activity [from] started last, as Android would. */
fun <T : Activity> opened(from: Activity, cls: Class<T>): T = Account.next(from, cls)

/** SafePayActivity as a course's buy button opens it (type 226), for [mobile] signed in. */
fun checkout(mobile: String, sku: String, name: String, price: String, remarks: Boolean = false): SafePayActivity {
    Account.forgetLastToast()
    signedIn(mobile)
    val course = PCourseDetails().apply {
        this.sku = sku; this.name = name; this.price = price; is_order_remarks = if (remarks) 1 else 0
    }
    val intent = Intent(RuntimeEnvironment.getApplication(), SafePayActivity::class.java).putExtra("type", 226).putExtra("entity", course)
    // setup() takes the activity through create, start and resume before settling, so the order
    // summary is loaded when the test reads it.
    return Robolectric.buildActivity(SafePayActivity::class.java, intent).setup().get().also { Account.settle() }
}

/** Picks a payment method (if given) and confirms. */
fun SafePayActivity.pay(method: Int? = null) {
    if (method != null) findViewById<View>(method).performClick()
    findViewById<View>(R.id.safepay_vertify_tv).performClick()
    Account.settle()
}
