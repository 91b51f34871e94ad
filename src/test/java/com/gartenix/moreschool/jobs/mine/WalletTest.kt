/*
 * Opens the wallet from the Mine tab for two accounts and checks its balance text, its two record
 * lists and what the withdrawal button does. The wallet helper signs in through mineTab and
 * follows the started intent. The record lists are read from the laid-out rows of each
 * UserWalletFragment: the first fragment gives income and the second gives spending.
 */
package com.gartenix.moreschool.jobs.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.main.ImageCacheActivity
import com.gartenix.moreschool.functions.wallet.UserWalletActivity
import com.gartenix.moreschool.functions.wallet.UserWalletFragment
import com.gartenix.moreschool.jobs.account.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My wallet: balance, income and spending records; withdrawal opens from a balance of 99. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun theWalletShowsBalanceIncomeAndSpendingAndOpensTheWithdrawal() {
        val wallet = wallet("13800000004")
        assertEquals("¥  120.8", wallet.findViewById<TextView>(R.id.userwallet_bounty_tv).text.toString())
        // Destructuring takes the first two fragments in the manager's order; fewer than two
        // throws, and a third would be ignored.
        val (income, expend) = wallet.supportFragmentManager.fragments.filterIsInstance<UserWalletFragment>().map { f ->
            rows(f.requireView().findViewById<RecyclerView>(R.id.list_rv)).map { it.findViewById<TextView>(R.id.iuserwalletlist_name_tv).text.toString() }
        }
        assertEquals(listOf("分享奖励：21天正念训练营", "分享奖励：职场成长套餐", "分享奖励：高效沟通七讲"), income)
        assertEquals(listOf("购买：时间管理入门"), expend)

        wallet.findViewById<View>(R.id.userwallet_extract_tv).performClick()
        // A balance of 120.8 is at least 99, so the withdrawal screen is started.
        assertEquals(ImageCacheActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBalanceUnder99IsNotWithdrawn() {
        val wallet = wallet("13800000001")
        assertEquals("¥  0.0", wallet.findViewById<TextView>(R.id.userwallet_bounty_tv).text.toString())
        wallet.findViewById<View>(R.id.userwallet_extract_tv).performClick()
        assertEquals("余额不足，无法提现", Account.lastToast())
        // 0.0 is below 99, so only a toast shows and no activity starts.
        assertNull(shadowOf(wallet).nextStartedActivity)
    }

    private fun wallet(mobile: String): UserWalletActivity {
        val main = mineTab(mobile)
        main.findViewById<View>(R.id.fusercenter_userwallet_tv).performClick()
        return opened(main, UserWalletActivity::class.java)
    }
}
