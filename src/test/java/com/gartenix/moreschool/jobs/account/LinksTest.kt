/*
 * Drives links into the app through Robolectric and asserts which screen each one starts. A push
 * broadcast becomes a shown notification, and its content intent is replayed into MainActivity. A
 * view intent into WelcomeActivity leads to MainActivity once the main looper is idled. Link
 * intents into RedirectionReceiverActivity either wait for a login result, hand off to a web
 * screen, or finish with nothing started. Every test starts from Account.reset() against the
 * Backend started once for the class.
 */
package com.gartenix.moreschool.jobs.account

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.functions.RedirectionReceiverActivity
import com.gartenix.moreschool.functions.WelcomeActivity
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.jobs.account.Account.next
import com.tencent.android.tpush.XGPushBaseReceiver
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A push opens its target; links into the app (the launcher's link and the redirect receiver). */
@RunWith(RobolectricTestRunner::class)
class LinksTest {
    companion object {
        /**
         * Runs once for the class before any test; the tests then read URLs and SMS codes from
         * Backend.server.
         */
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
        /**
         * The push test and the launcher test both carry this link, and its sku value, M1001, is
         * the skuId that opensTheDetail expects.
         */
        const val DETAIL = "moreschool://wap.sample-site.example/app/meditation/detail?sku=M1001"
    }

    @Before fun reset() = Account.reset()

    /**
     * Shared check for every route the link can take: MainActivity must next start
     * MoreDetailsActivity with skuId taken from DETAIL. nextStartedActivity takes the intent off
     * Robolectric's queue, so a second check on the same activity would find nothing.
     */
    private fun opensTheDetail(main: MainActivity) {
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(MoreDetailsActivity::class.java.name, detail.component!!.className)
        assertEquals("M1001", detail.getStringExtra("skuId"))
    }

    @Test
    fun aPushOpensItsTarget() {
        val app = RuntimeEnvironment.getApplication()
        // The broadcast is limited to the app's own package. Its custom content is a JSON object
        // whose deeplink is DETAIL.
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.packageName)
            .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "新课上线")
            .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "十分钟入门冥想")
            .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, """{"deeplink":"$DETAIL","push_type":1}"""))
        // Lets the receiver's work finish before the notification manager is read.
        Account.settle()
        // single() fails if the receiver posted no notification or more than one.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("新课上线", shadowOf(shown).contentTitle.toString())
        // Unwraps the notification's PendingIntent to the intent it would send and starts
        // MainActivity with it, as a tap would.
        val main = Account.main(shadowOf(shown.contentIntent).savedIntent).get()
        opensTheDetail(main)
    }

    @Test
    fun aLinkOpensTheAppAtItsPage() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(DETAIL))).setup().get()
        // Runs three seconds' worth of posted and delayed main-thread work, so that the welcome
        // screen has started its next activity before that activity is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val main = Account.main(shadowOf(welcome).nextStartedActivity).get()
        opensTheDetail(main)
    }

    @Test
    fun anOfflineCourseLinkAsksAGuestToLogInFirst() {
        Account.onTop(RedirectionReceiverActivity::class.java)
        // type=4 is the offline-course kind. Its data, 12, must reach the ticket screen both as
        // the int extra and as act_id inside the string extra.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("moreschool://app.example/home/app/detail?type=4&data=12"))
        val redirect = Robolectric.buildActivity(RedirectionReceiverActivity::class.java, link).setup().get()
        // A guest is not sent on at once: the redirect screen stays open and starts LoginActivity.
        assertFalse(redirect.isFinishing)
        val login = next(redirect, LoginActivity::class.java)
        Account.logIn(login, "13800000001")
        // The ticket screen is started only after the login result is handed back to the redirect,
        // and the redirect then finishes.
        Account.returnResult(redirect, login)
        val ticket = shadowOf(redirect).nextStartedActivity
        assertEquals(SceneOfflineDetailsH5Activity::class.java.name, ticket.component!!.className)
        assertEquals(12, ticket.getIntExtra("int", 0))
        assertTrue(ticket.getStringExtra("string")!!.contains("act_id=12"))
        assertTrue(redirect.isFinishing)
    }

    @Test
    fun aWebPageLinkOpensItsPageAndALinkOfAnUnknownKindOpensNothing() {
        val page = Backend.server.url() + "h5/discover"
        // type=7 carries a URL-encoded page address in data, plus a title. The redirect finishes
        // at once, and WebActivity loads exactly that address.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("moreschool://app.example/home/app/detail?type=7&title=发现&data=" + Uri.encode(page)))
        val redirect = Robolectric.buildActivity(RedirectionReceiverActivity::class.java, link).setup().get()
        assertTrue(redirect.isFinishing)
        val web = next(redirect, WebActivity::class.java)
        assertEquals(page, shadowOf(web.webV).lastLoadedUrl)

        // type=h5 is not a kind the redirect acts on. It still finishes, but nothing is started,
        // so nextStartedActivity is null.
        val odd = Intent(Intent.ACTION_VIEW, Uri.parse("moreschool://app.example/home/app/detail?type=h5&data=" + Uri.encode(page)))
        val other = Robolectric.buildActivity(RedirectionReceiverActivity::class.java, odd).setup().get()
        assertTrue(other.isFinishing)
        assertNull(shadowOf(other).nextStartedActivity)
    }
}
