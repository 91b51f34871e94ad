/*
 * Runs a whole first launch in one test: the welcome screen, the privacy dialog, the guide, then
 * the main screen and its four tabs one after another. Each screen goes through show, which prints
 * the visible texts on one line and saves a PNG picture. Unlike Backend.settle, the settle used
 * here is a fixed wait with no check for pending requests. The order matters: the guide only
 * appears once the privacy dialog is confirmed. Its button to the main screen is pressed with the
 * pager already on page 3.
 */
package com.gartenix.moreschool

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gartenix.moreschool.functions.WelcomeActivity
import com.gartenix.moreschool.functions.main.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README): starts the app as Android would, with Robolectric as the host and
 * the backend stand-in as its server: launcher, agree to the privacy dialog, the main screen, then
 * each tab. Prints what each screen shows and draws it to target/screens/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun start() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        settle()
        // This is the dialog the welcome screen showed while it was set up; the window!! call
        // fails if none was shown.
        val privacy = ShadowDialog.getLatestDialog()
        show("privacy", privacy.window!!.decorView)
        privacy.findViewById<View>(R.id.dialog_confirm_tv).performClick()
        settle()
        show("guide", welcome.window.decorView)
        welcome.viewPager!!.currentItem = 3
        welcome.findViewById<View>(R.id.goto_home).performClick()
        // The intent the welcome screen started is taken from its shadow, so the main screen is
        // built with the same component and extras it would get on a device.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        // Tabs are clicked in this order, and their index names the files tab0 to tab3.
        val tabs = listOf(R.id.main_more_relative, R.id.main_course_relative, R.id.main_find_relative, R.id.main_mine_relative)
        for ((index, tab) in tabs.withIndex()) {
            main.findViewById<View>(tab).performClick()
            settle()
            show("tab$index", main.window.decorView)
        }
    }

    /** Lets the app's network answers and posted work run. */
    private fun settle() {
        // The wait is 20 steps of 50 ms sleep and 100 ms of main-looper time, so about 1 s of real
        // time and 2 s of app time.
        repeat(20) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    private fun show(name: String, root: View) {
        // coerceAtLeast(1) guards against a view that is not laid out yet: it has zero width or
        // height, and createBitmap rejects a zero size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Drawing runs the pager's scroll to the chosen tab, as the screen's frames would.
        repeat(10) {
            root.draw(Canvas(bitmap))
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            // isShown is false for a hidden view or one under a hidden parent, so the whole
            // subtree is skipped.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString().replace('\n', ' '))
            // Of a pager's pages only the one on screen.
            if (v is ViewGroup) for (i in 0 until v.childCount) v.getChildAt(i).let { if (v !is ViewPager || it.left == v.scrollX) collect(it) }
        }
        collect(root)
        // Newlines inside each text are replaced by spaces, so each screen prints as one line with
        // its texts joined by " | ".
        println("== $name: ${texts.joinToString(" | ")}")
        // The view is drawn once more after collecting, so the saved picture shows the state after
        // the last looper step of the loop above.
        root.draw(Canvas(bitmap))
        // The folder is created relative to the working directory, which with mvn is the project
        // root.
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
