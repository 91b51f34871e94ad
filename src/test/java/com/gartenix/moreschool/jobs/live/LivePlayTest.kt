package com.gartenix.moreschool.jobs.live

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.Backend
import com.gartenix.moreschool.R
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.LivePlayWithGoodsActivity
import com.gartenix.moreschool.jobs.live.Live.settle
import com.gartenix.moreschool.jobs.live.Live.text
import com.gartenix.moreschool.jobs.live.Live.v
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J32: the live room: stream, group chat through the IM relay, likes, tutor follow, goods. */
@RunWith(RobolectricTestRunner::class)
class LivePlayTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { Backend.start() }
    }

    @Test
    fun watchALiveAndChat() {
        Live.start("13800000001")
        val details = Live.open(LiveDetailsWithGoodsActivity::class.java, "string" to "L3001")
        val room = Live.next(details, LivePlayWithGoodsActivity::class.java)
        assertTrue(room.v<SuperPlayerView>(R.id.livedeatails_player_spv).playURL.endsWith("live-3001.flv"))
        assertEquals("林静", room.text(R.id.livedeatails_name_tv))

        room.v<EditText>(R.id.edt_reply_content).setText("老师好")
        room.v<View>(R.id.txt_send).performClick()
        V2TIMManager.getInstance().sendGroupTextMessage("欢迎大家", "live-301", 2, null) // another member, through the relay
        settle()
        room.v<View>(R.id.img_like).performClick()
        settle()
        val shown = Live.texts(room.window.decorView)
        println(shown)
        fun rvs(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { rvs(v.getChildAt(it)) } else emptyList()
        rvs(room.window.decorView).forEach { println("RV ${it.id} ${it.adapter?.itemCount} ${it.childCount} ${it.width}x${it.height} shown=${it.isShown}") }
        assertTrue(shown.containsAll(listOf("老师好", "欢迎大家")))
        assertEquals("1", room.text(R.id.txt_like_count))

        room.v<View>(R.id.fl_course).performClick()
        val goods = ShadowDialog.getLatestDialog()
        println(Live.texts(goods.window!!.decorView))
    }
}
