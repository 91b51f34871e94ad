package com.gartenix.moreschool.jobs.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.jobs.live.Live.settle
import com.gartenix.moreschool.jobs.live.Live.v
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J33: an online camp: view, choose a class, enrol (to the checkout). */
@RunWith(RobolectricTestRunner::class)
class OnlineCampTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun chooseAClassAndEnrol() {
        Live.start("13800000001")
        val page = Live.open(SceneOnlineDetailsActivity::class.java, "string" to "K1101")
        assertTrue(Live.texts(page.window.decorView).containsAll(listOf("21天正念训练营", "导师：林静", "坚持下来很有收获", "打卡氛围很好")))
        page.v<View>(R.id.coursedeatail_purchase_profit_tv).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(Live.texts(dialog.window!!.decorView).containsAll(listOf("2027-01-04 20:00:00", "2027-02-01 20:00:00")))

        dialog.findViewById<RecyclerView>(R.id.dialog_rv).getChildAt(1).performClick()
        dialog.findViewById<View>(R.id.dialog_confirm_tv).performClick()
        val pay = shadowOf(page).nextStartedActivityForResult
        assertEquals(SafePayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals(253, pay.intent.getIntExtra("type", 0))
        assertEquals("K1101B", pay.intent.getParcelableExtra<PCourseDetails>("entity")!!.sku)
    }
}
