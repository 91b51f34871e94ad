/*
 * Uses Robolectric to exercise the Discover tab's WebView and two standalone web screens against a
 * local server. The tests check which links the WebViewClient takes over, what the page's
 * "android" bridge calls do, and the share flow through ShareDialog and SharePosterDialog, along
 * with the share counts the server keeps. The shadow WebView only records the url it was given, so
 * the tests fetch the same page with Account.call and read its links and bridge arguments from the
 * HTML. Helpers find the WebView inside the view tree and pull the string literal that the page
 * passes to a bridge method.
 */
package com.gartenix.moreschool.jobs.account

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.webkit.WebView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.jobs.course.openCourse
import com.gartenix.moreschool.jobs.course.signedIn
import com.gartenix.moreschool.utils.WebViewUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.dialog.SharePosterDialog
import com.google.gson.Gson
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Discover tab, its H5 page's links and JS bridge, sharing from it (WeChat, poster with QR code), a ticket page and a course. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Before fun reset() = Account.reset()

    private fun discover(main: MainActivity): WebView {
        // The Discover tab is opened by clicking its entry, and the WebView is then looked for
        // inside the main view pager once the click has settled.
        main.findViewById<View>(R.id.main_find_relative).performClick()
        Account.settle()
        return webView(main.findViewById(R.id.sview_pager))
    }

    private fun webView(v: View): WebView = findWebView(v)!!

    /**
     * The search is depth-first in child order and returns the first WebView found, or null when
     * there is none; webView turns that null into an exception.
     */
    private fun findWebView(v: View): WebView? =
        v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    /** The page as the WebView gets it from the server. */
    private fun page(url: String) = Account.call("GET", url.removePrefix(Backend.server.url()), null)

    /** The argument the page passes to window.android.[method]. */
    private fun bridgeArgument(html: String, method: String): String {
        // The group captures the double-quoted literal inside android.method(...), and the
        // character class stops it from spanning a single quote. HTML entities are then undone,
        // and Gson reads the literal as a JSON string, removing its backslash escapes. For
        // example, android.shareActivity("{\"data\":1}") yields {"data":1}.
        val literal = Regex("android\\.$method\\((\"[^']*\")\\)").find(html)!!.groupValues[1].replace("&#39;", "'").replace("&amp;", "&")
        return Gson().fromJson(literal, String::class.java)
    }

    @Test
    fun theDiscoverPageLinksIntoTheApp() {
        val token = Account.signIn("13800000001")
        val main = Account.main().get()
        val web = discover(main)
        val url = shadowOf(web).lastLoadedUrl
        // The fragment passed the stored address through the token helper, so the signed-in token
        // ends the loaded url.
        assertEquals(Backend.server.url() + "h5/discover?token=$token", url)
        val links = Regex("href=\"([^\"]+)\"").findAll(page(url)).map { it.groupValues[1].replace("&amp;", "&") }.toList()
        assertEquals(3, links.size)

        // The page has three links, and the first two are checked here. For each, true means the
        // client took the link, and the screen it opened is started from main, the fragment's
        // activity.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, links[0]))
        assertEquals(MoreDetailsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, links[1]))
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePageSharesThroughTheBridge() {
        val main = Account.main().get()
        val web = discover(main)
        val html = page(shadowOf(web).lastLoadedUrl)
        // This is the same bridge object the fragment registered, so calling it directly stands in
        // for the page's JavaScript call.
        val bridge = shadowOf(web).getJavascriptInterface("android") as WebViewUtil.WebViewJavascriptInterface
        bridge.shareActivity(bridgeArgument(html, "shareActivity"))
        Account.settle()
        val share = ShadowDialog.getLatestDialog() as ShareDialog
        assertTrue(share.isShowing)
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.img_poster).visibility)

        // WeChat takes the share: the app says it was shared.
        share.findViewById<View>(R.id.img_wechat).performClick()
        Account.settle()
        assertEquals(main.getString(R.string.share_successed), ShadowToast.getTextOfLatestToast())

        // The poster carries a QR code of the shared page.
        share.show()
        share.findViewById<View>(R.id.img_poster).performClick()
        Account.settle()
        val poster = ShadowDialog.getLatestDialog() as SharePosterDialog
        assertTrue(poster.isShowing)
        val qr = (poster.findViewById<ImageView>(R.id.img_matrix_code).drawable as BitmapDrawable).bitmap
        // A QR code is square, and a middle row with at least one pixel that differs from the
        // corner shows the image is not blank.
        assertEquals(qr.width, qr.height)
        assertTrue((0 until qr.width).any { qr.getPixel(it, qr.height / 2) != qr.getPixel(0, 0) })
    }

    @Test
    fun aShareFromATicketPageIsCounted() {
        val token = Account.signIn("13800000001")
        // The ticket page gets its url as "string" and the activity id 12 as "int".
        val intent = Intent().putExtra("string", "https://wap.school-site.example/act_ticket?act_id=12&token=").putExtra("int", 12)
        val ticket = Robolectric.buildActivity(SceneOfflineDetailsH5Activity::class.java, intent).setup().get()
        Account.settle()
        val web = webView(ticket.window.decorView)
        (shadowOf(web).getJavascriptInterface("android") as SceneOfflineDetailsH5Activity.JavascriptInterface)
            .shareActivity("""{"data":{"title":"冥想工作坊","content":"周末线下","imageUrl":"","url":"https://wap.school-site.example/act?id=12","poster":""}}""")
        Account.settle()
        val share = ShadowDialog.getLatestDialog() as ShareDialog
        share.findViewById<View>(R.id.img_wechat_friend_group).performClick()
        Account.settle()
        assertEquals(ticket.getString(R.string.share_successed), ShadowToast.getTextOfLatestToast())
        // The app's count of this Moments share reached the server: the next one is the second.
        assertTrue(Account.call("POST", "v2/shareStatistics?value=12&goods_type=3&sharing_type=3", token).contains("\"shares\":2"))
    }

    @Test
    fun aCourseIsSharedToWeChatAndCounted() {
        val token = signedIn("13800000001")!!
        val page = openCourse("C2001").get()
        page.findViewById<View>(R.id.coursedeatails_share_iv).performClick()
        (ShadowDialog.getLatestDialog() as ShareDialog).findViewById<View>(R.id.img_wechat).performClick()
        Account.settle()
        assertEquals(page.getString(R.string.share_successed), ShadowToast.getTextOfLatestToast())
        // The share actually sent went to WEIXIN with the course's share link under the server
        // base.
        val sent = ShareAction.shared.last()
        assertEquals(SHARE_MEDIA.WEIXIN, sent.platform)
        assertEquals(Backend.server.url() + "share/course/C2001", sent.url)
        assertTrue(Account.call("POST", "v2/shareStatistics?value=C2001&goods_type=1&sharing_type=2", token).contains("\"shares\":2"))
    }

    @Test
    fun theMiniProgramButtonAsksWeChat() {
        val main = Account.main().get()
        val web = discover(main)
        val bridge = shadowOf(web).getJavascriptInterface("android") as WebViewUtil.WebViewJavascriptInterface
        bridge.navigateToMiniApp(bridgeArgument(page(shadowOf(web).lastLoadedUrl), "navigateToMiniApp"))
        Account.settle()
        // The bridge call ends in a start of the app's wxapi.WXPayEntryActivity.
        assertEquals("${main.packageName}.wxapi.WXPayEntryActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWebPageWithoutWeChatStaysOpenAndItsMiniProgramCallWithoutEnvOpensWeChat() {
        // WebActivity takes the kind of page as "type", the url as "string1" and the title as
        // "string2".
        val intent = Intent().putExtra("type", "type_special").putExtra("string1", Backend.server.url() + "h5/discover").putExtra("string2", "发现")
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get().also { Account.settle() }
        // As on a phone without WeChat, no app takes a weixin:// link: the page stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // The client still reports the link as handled, so the WebView does not try to load it,
        // and the failed start does not close the screen.
        assertTrue(shadowOf(web.webV).webViewClient.shouldOverrideUrlLoading(web.webV, "weixin://dl/business/?t=moreschool"))
        assertFalse(web.isFinishing)

        (shadowOf(web.webV).getJavascriptInterface("android") as WebActivity.JavascriptInterface)
            .navigateToMiniApp("""{"data":{"original_id":"gh_moreschool","path":"pages/index/index"}}""")
        Account.settle()
        assertEquals("${web.packageName}.wxapi.WXPayEntryActivity", shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLinkToAnotherSiteOpensInTheBrowserAndOneOnThePagesSiteStaysInTheView() {
        val intent = Intent().putExtra("type", "type_special").putExtra("string1", Backend.server.url() + "h5/discover").putExtra("string2", "发现")
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get().also { Account.settle() }
        val client = shadowOf(web.webV).webViewClient
        // A link on the page's own server returns false and loads in the view. A link to another
        // host returns true and is sent to an ACTION_VIEW intent carrying that url.
        assertFalse(client.shouldOverrideUrlLoading(web.webV, Backend.server.url() + "h5/other"))
        assertTrue(client.shouldOverrideUrlLoading(web.webV, "https://elsewhere.example/page"))
        val opened = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://elsewhere.example/page", opened.action to opened.dataString)
    }
}
