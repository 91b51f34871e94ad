/*
 * Walks the help path from the Mine tab: categories, one category's questions, then the first
 * question's answer. faq() asserts every list on the way and returns the answer screen, so each
 * test starts from the same FAQDetailsActivity. Calling it a second time reopens the question,
 * which shows whether the chosen answer was stored on the server.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.functions.set.FAQDetailsActivity
import com.gartenix.moreschool.functions.set.FAQListActivity
import com.gartenix.moreschool.functions.set.HelpListActivity
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Help categories, their questions, an answer marked solved; "still need help" leads to the message centre. */
@RunWith(RobolectricTestRunner::class)
class HelpTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    private fun faq(): FAQDetailsActivity {
        val main = mineTab("13800000001")
        main.findViewById<View>(R.id.fusercenter_help_tv).performClick()
        val help = opened(main, HelpListActivity::class.java)
        // The help list has exactly one section, and its categories sit in a nested recycler.
        val section = rows(help.findViewById(R.id.list_rv)).single()
        assertEquals("问题分类", section.findViewById<TextView>(R.id.vhelpmodel_tv).text.toString())
        val types = rows(section.findViewById(R.id.vhelpmodel_recy))
        assertEquals(listOf("账号与登录", "会员与支付"), types.map { it.findViewById<TextView>(R.id.iquestiontypelist_name_tv).text.toString() })
        types[0].performClick()
        val questions = opened(help, FAQListActivity::class.java)
        val faqs = rows(questions.findViewById<RecyclerView>(R.id.list_rv))
        assertEquals(listOf("收不到验证码怎么办？", "如何更换绑定手机？"), faqs.map { it.findViewById<TextView>(R.id.ifaqlist_tv).text.toString() })
        faqs[0].performClick()
        return opened(questions, FAQDetailsActivity::class.java)
    }

    @Test
    fun aQuestionFromACategoryIsAnsweredAndMarkedSolved() {
        val answer = faq()
        assertEquals("收不到验证码怎么办？", answer.findViewById<TextView>(R.id.faqdetails_name_tv).text.toString())
        // solveType is 2 before either button is tapped; resolved sets is_solve to 1 and unsolved
        // then sets it back to 0.
        assertEquals(2, answer.solveType)
        answer.findViewById<View>(R.id.faqdetails_resolved_tv).performClick()
        Account.settle()
        assertEquals(1, answer.data!!.is_solve)
        answer.findViewById<View>(R.id.faqdetails_unsolved_tv).performClick()
        Account.settle()
        assertEquals(0, answer.data!!.is_solve)
        // The answer given is kept: opening the question again shows it.
        assertEquals(0, faq().solveType)
    }

    @Test
    fun stillNeedingHelpOpensTheMessageCentre() {
        val answer = faq()
        answer.findViewById<View>(R.id.v_feedback_tv).performClick()
        // The feedback link starts the message centre directly from the answer screen.
        assertEquals(MessageAbandonListActivity::class.java.name, shadowOf(answer).nextStartedActivity.component!!.className)
    }
}
