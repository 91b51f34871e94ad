/*
 * Helpers the course tests share: signedIn resets the account and can sign a user in, openCourse
 * opens a course page with the extras the course lists pass, settle lets queued network answers
 * and posted work run, and shownTexts, findAll, findText and lastToast read what the screen then
 * shows. Tests call signedIn before opening any page, and settle after each step that starts a
 * request, so the readers see the settled screen.
 */
package com.gartenix.moreschool.jobs.course

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.jobs.account.Account
import com.gartenix.moreschool.network.interfaces.RequestInterface
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Lets the app's network answers and posted work run. */
fun settle() = com.gartenix.moreschool.Backend.settle()

/** The texts the user sees under [root]. */
fun shownTexts(root: View): List<String> {
    // Depth-first, in layout order; isShown is false when the view or any ancestor is not visible,
    // so a hidden subtree is skipped whole, and blank texts are left out.
    val texts = mutableListOf<String>()
    fun collect(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(root)
    return texts
}

/** Every shown view under [root] whose text is [text] (or its nearest clickable parent), in layout order. */
fun findAll(root: View, text: String): List<View> {
    val found = mutableListOf<View>()
    fun find(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.toString() == text) {
            var c: View = v
            // Climbs from the matched text to its first clickable ancestor; if none is clickable,
            // the climb stops at the window's top view, whose parent is not a View, and that top
            // view is returned.
            while (!c.isClickable && c.parent is View) c = c.parent as View
            found.add(c)
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
    }
    find(root)
    return found
}

/** The first shown view under [root] whose text is [text] (or its nearest clickable parent). */
fun findText(root: View, text: String): View = findAll(root, text).firstOrNull() ?: throw AssertionError("no \"$text\" shown")

/** A fresh start with [mobile] signed in (none: a guest), the user kept as LoginActivity keeps it; the token. */
fun signedIn(mobile: String?): String? {
    Account.reset()
    // A null mobile leaves a guest after the reset, and no token is returned.
    if (mobile == null) return null
    val token = Account.signIn(mobile)
    // Loads the signed-in user synchronously with execute() and stores it as the current user; a
    // missing body fails at !!.
    UserInfo.getInstance().pUserInfo = App.instance.retrofit.create(RequestInterface::class.java).userInfo().execute().body()!!.data
    return token
}

/** The course page of [sku] as the course lists open it (PageJumpUtil.coursePage). */
fun openCourse(sku: String): ActivityController<MoreCourseLearnActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), MoreCourseLearnActivity::class.java)
        .putExtra("string", sku).putExtra("int1", -1).putExtra("int2", 1)
    // setup() runs the activity through create, start and resume; settle then lets the requests it
    // started answer before the controller is returned.
    return Robolectric.buildActivity(MoreCourseLearnActivity::class.java, intent).setup().also { settle() }
}

/**
 * Prefers the message Account recorded and falls back to the latest toast Robolectric captured;
 * null when neither has one.
 */
fun lastToast(): String? = Account.lastToast() ?: ShadowToast.getTextOfLatestToast()?.toString()

