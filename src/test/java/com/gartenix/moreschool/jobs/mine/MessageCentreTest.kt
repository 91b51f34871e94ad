/*
 * Drives the message centre from the Mine tab under Robolectric, against the shared Backend. A
 * signed-in user opens the centre, and each of its three fragments is read through the rows of its
 * RecyclerView. A letter is then typed and sent. Each test calls centre() first, because that call
 * resets the account and builds a fresh main screen. The tab and texts helpers only read views
 * that the centre's activity already holds.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.functions.message.MessageMoxiaobaoLetterFragment
import com.gartenix.moreschool.functions.message.MessageUserReceivedFragment
import com.gartenix.moreschool.functions.message.MessageUserSentFragment
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The message centre: letters with customer service (and writing one), replies received, comments posted. */
@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {
    companion object {
        /**
         * Backend.start runs once before any test in the class, so every test talks to the same
         * server and relies on mineTab to reset the account between tests.
         */
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun centre(): MessageAbandonListActivity {
        val main = mineTab("13800000001")
        main.findViewById<View>(R.id.fusercenter_messagecenter_tv).performClick()
        // Idling the main looper for a second lets the fragments load their lists before a test
        // reads them; opened returns the activity that the click started.
        return opened(main, MessageAbandonListActivity::class.java).also { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
    }

    /**
     * single() fails the test if the activity holds no fragment of type T or more than one, and
     * requireView fails if that fragment has no view yet.
     */
    private inline fun <reified T : Fragment> MessageAbandonListActivity.tab() = supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /**
     * Reads the text with the given id from every laid-out row of the page's list_rv, top to
     * bottom; a row without that id throws a NullPointerException.
     */
    private fun texts(page: View, id: Int) = rows(page.findViewById<RecyclerView>(R.id.list_rv)).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun lettersRepliesAndMyCommentsAreShownAndALetterIsSent() {
        val centre = centre()
        val letters = centre.tab<MessageMoxiaobaoLetterFragment>()
        assertEquals(listOf("欢迎来到莫校，有问题随时给我留言。", "为你推荐一门好课。"), texts(letters, R.id.imessagedetailsmoxiaobaoleft_reply_tv))
        assertEquals(listOf("我也有同感！", "客服回复了你"), texts(centre.tab<MessageUserReceivedFragment>(), R.id.imessagedetailsreceivedlist_reply1_tv))
        assertEquals(listOf("这门课很实用", "第二讲的课件打不开"), texts(centre.tab<MessageUserSentFragment>(), R.id.imessagedetailssentlist_reply_tv))

        letters.findViewById<EditText>(R.id.imessagedetailsreply_reply_et).setText("课程可以开发票吗？")
        letters.findViewById<View>(R.id.imessagedetailsreply_send_tv).performClick()
        // Settling and then idling for two seconds lets the send request complete and the list
        // refresh before its rows are counted.
        Account.settle()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val rows = rows(letters.findViewById(R.id.list_rv))
        // Two letters were shown before, so three rows mean the sent text was appended at the end,
        // in the right-hand layout checked next.
        assertEquals(3, rows.size)
        assertEquals("课程可以开发票吗？", rows[2].findViewById<TextView>(R.id.imessagedetailsmoxiaobaoright_reply_tv).text.toString())
        assertEquals("", letters.findViewById<EditText>(R.id.imessagedetailsreply_reply_et).text.toString())
    }

    @Test
    fun anEmptyLetterIsNotSent() {
        val letters = centre().tab<MessageMoxiaobaoLetterFragment>()
        letters.findViewById<View>(R.id.imessagedetailsreply_send_tv).performClick()
        assertEquals("消息内容不能为空", Account.lastToast())
    }
}
