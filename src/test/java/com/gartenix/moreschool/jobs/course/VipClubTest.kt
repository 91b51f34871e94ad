/*
 * Robolectric tests of the VIP club page reached from a course page. club() opens course C2001,
 * clicks its member button and builds the club from the intent that click started. A signed-in
 * user sees both plans' prices and the yearly plan leads to the checkout; a guest who tries to buy
 * is sent to login.
 */
package com.gartenix.moreschool.jobs.course

import android.view.View
import android.widget.TextView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.user.VipDetailsH5Activity
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The VIP club's benefits from a course page's member button, and buying a monthly or yearly VIP. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class VipClubTest {
    companion object {
        /**
         * Runs once before all tests of the class, so every test talks to the same backend.
         */
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun club(): VipDetailsH5Activity {
        val course = openCourse("C2001").get()
        course.findViewById<View>(R.id.coursedetails_backmembers_tv).performClick()
        // Robolectric only records the intent the member button starts; it is popped here and
        // built into the club activity.
        val opened = shadowOf(course).nextStartedActivity
        return Robolectric.buildActivity(VipDetailsH5Activity::class.java, opened).setup().get().also {
            settle()
            // The club is reported as the top activity only after its answers have settled.
            Account.onTop(VipDetailsH5Activity::class.java)
        }
    }

    @Test
    fun clubShowsPlansAndTheYearlyPlanGoesToPayment() {
        signedIn("13717000012")
        val club = club()
        assertEquals("月卡 ¥39.00", club.findViewById<TextView>(R.id.vipdetails_viphelper_month_tv).text.toString())
        assertEquals("年卡 ¥299.00", club.findViewById<TextView>(R.id.vipdetails_viphelper_year_tv).text.toString())

        club.findViewById<View>(R.id.vipdetails_viphelper_year_tv).performClick()
        val pay = shadowOf(club).nextStartedActivity
        assertEquals(SafePayActivity::class.java.name, pay.component!!.className)
        // The checkout gets the yearly plan as a parcelable entity carrying its sku, plus the int
        // extra type 241.
        assertEquals(241, pay.getIntExtra("type", 0))
        assertEquals("V8102", pay.getParcelableExtra<PVipSub>("entity")!!.sku)
    }

    @Test
    fun guestBuyingIsSentToLogin() {
        signedIn(null)
        val club = club()
        club.findViewById<View>(R.id.vipdetails_viphelper_month_tv).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(club).nextStartedActivity.component!!.className)
    }
}
