package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.jobs.account.Account

/** The texts the user sees under [root]. */
fun shown(root: View): List<String> {
    val texts = mutableListOf<String>()
    fun collect(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(root)
    return texts
}

/** The main screen on the Mine tab, with [mobile] signed in (none: a guest). */
fun mineTab(mobile: String? = null): MainActivity {
    Account.reset()
    if (mobile != null) Account.signIn(mobile)
    val main = Account.main().get()
    main.findViewById<View>(R.id.main_mine_relative).performClick()
    Account.settle()
    return main
}

fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Signs [mobile] in and keeps the user the app loads after login (as LoginActivity does). */
fun signedIn(mobile: String) {
    Account.reset()
    Account.signIn(mobile)
    val request = com.gartenix.moreschool.basics.App.instance.retrofit.create(com.gartenix.moreschool.network.interfaces.RequestInterface::class.java)
    com.gartenix.moreschool.entities.natives.UserInfo.getInstance().pUserInfo = request.userInfo().execute().body()!!.data
}

/** The rows [list] shows, laid out on a tall screen. */
fun rows(list: androidx.recyclerview.widget.RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Opens the activity [from] started last, as Android would. */
fun <T : android.app.Activity> opened(from: android.app.Activity, cls: Class<T>): T = Account.next(from, cls)
