/*
 * Signs in, opens the ticket list and checks that each ticket's title, time and place are shown.
 * The test then taps the first row and builds the details screen that the tap started. That screen
 * must show the same event with its place and teacher, plus a QR image of 168 by 168 pixels. The
 * backend starts once for the class, before the test.
 */
package com.gartenix.moreschool.jobs.live

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.scene.TicketDetailsActivity
import com.gartenix.moreschool.functions.scene.TicketListActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My tickets, a ticket's QR code and details. */
@RunWith(RobolectricTestRunner::class)
class TicketTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun myTicketsAndATicketsCode() {
        Live.start("13800000001")
        val list = Live.open(TicketListActivity::class.java)
        assertTrue(Live.texts(list.window.decorView).containsAll(listOf("正念工作坊·上海站", "2027-01-16 14:00", "高效沟通线下课·北京站", "地址：海淀区示例街8号")))
        list.findViewById<RecyclerView>(R.id.list_rv).getChildAt(0).performClick()
        val ticket = Live.next(list, TicketDetailsActivity::class.java)
        assertTrue(Live.texts(ticket.window.decorView).containsAll(listOf("正念工作坊·上海站", "地址：静安区示例路1号3楼", "导师：林静")))
        // The cast makes the test fail if the QR view holds any drawable other than a
        // BitmapDrawable.
        val code = (ticket.findViewById<ImageView>(R.id.ticketdetails_qr_iv).drawable as BitmapDrawable).bitmap
        assertTrue(code.width == 168 && code.height == 168)
    }
}
