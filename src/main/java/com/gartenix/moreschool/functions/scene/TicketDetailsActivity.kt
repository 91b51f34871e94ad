/*
 * Shows the details of one ticket. create reads the ticket id from the launch bundle and calls
 * getProgressData, which in NORMAL request mode enqueues a ticket-details request. On success the
 * payload is stored in data, and updateView pushes it into the views found by initView: it decodes
 * the Base64 QR image, loads the cover and support images through GlideLoadUtil, and dims and
 * stamps the QR area according to is_use. A click on the copy label puts the support WeChat
 * account on the clipboard. data is assigned only in the success callback, so syncView runs after
 * that assignment.
 */
package com.gartenix.moreschool.functions.scene

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.entities.response.PTicketDetails
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.BitmapUitl
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.ui.Toast

/**门票详情
 * @ClassName:      TicketDetailsActivity
 * @PackageName:    com.gartenix.moreschool.functions.scene
 */
@ContentView(R.layout.activity_ticket_details)
class TicketDetailsActivity : IWitheActivity(), View.OnClickListener {
    lateinit var ordernumTv: TextView
    lateinit var paytimeTv: TextView
    lateinit var paymethodsTv: TextView
    lateinit var nameTv: TextView
    lateinit var thumbIv: ImageView
    lateinit var mentorTv: TextView
    lateinit var priceTv: TextView
    lateinit var timeTv: TextView
    lateinit var cityTv: TextView
    lateinit var architectureTv: TextView
    lateinit var areaTv: TextView
    lateinit var adressTv: TextView
    lateinit var qrIv: ImageView
    lateinit var qruseIv: ImageView
    lateinit var qrLinear: LinearLayout
    /**
     * Ticket id read from the launch bundle in create. Bundle.getInt returns 0 when the "int" key
     * is absent, and that 0 is then sent as the id.
     */
    var ticketId: Int = 0
    /**
     * Last successful ticket-details payload. It must be assigned before syncView or the copy
     * handler reads it, because reading an unset lateinit property throws.
     */
    lateinit var data: PSceneDetails

    override fun getProgressData() {
        super.getProgressData()
        // Fetches only when requestType equals NORMAL; other request types skip the network call
        // here.
        if (requestType == NORMAL) {
            getTicketDetails()
        }
    }

    private fun getTicketDetails() {
        request.userActticketDetails(ticketId).enqueue(object : ResponseCallback<DataEntity<PSceneDetails>>() {
            override fun onSuc(body: DataEntity<PSceneDetails>) {
                // A null payload leaves data and the views untouched, so the screen keeps whatever
                // it showed before.
                if (body.data == null) return

                // Assigned before updateView, since syncView reads every field from data.
                data = body.data!!
                updateView()
            }
        })
    }

    override fun updateView() {
        // Runs the base update first, then binds the ticket fields.
        super.updateView()
        syncView()
    }

    private fun syncView() {
        // QR Image
        val qrCode = data.code_img
        // bmp stays null when code_img is null or base64ToBitmap returns null, and qrIv then keeps
        // its previous image.
        var bmp: Bitmap? = null
        if (qrCode != null)
            bmp = BitmapUitl.base64ToBitmap(qrCode)

        if (bmp != null)
            qrIv.setImageBitmap(bmp)


        GlideLoadUtil.getInstance().displayImage(this, data.cover_img, thumbIv)

        mentorTv.text = getString(R.string.hint_mentor) + data.teacher

        nameTv.text = data.title
        timeTv.text = data.start_time
        cityTv.text = data.city
        architectureTv.text = data.city
        areaTv.text = data.city
        adressTv.text = getString(R.string.hint_adress_indetails) + data.address

        // Usable tickets show the QR area at full opacity with the stamp hidden. Overdue and
        // charged-off tickets fade it to 60% and overlay a stamp image chosen by the nested when.
        // Any other is_use value leaves the alpha and stamp as they were.
        when (data.is_use) {
            PTicketDetails.NORMAL -> {
                qrLinear.alpha = 1f
                qruseIv.visibility = View.GONE
            }
            PTicketDetails.OVER_DUE, PTicketDetails.CHARGE_OFF -> {
                qrLinear.alpha = 0.6f
                qruseIv.visibility = View.VISIBLE
                when (data.is_use) {
                    PTicketDetails.OVER_DUE -> {
                        qruseIv.setImageResource(R.drawable.activity_past_img)
                        qruseIv.visibility = View.VISIBLE
                    }

                    PTicketDetails.CHARGE_OFF -> {
                        qruseIv.setImageResource(R.drawable.activity_used_img)
                        qruseIv.visibility = View.VISIBLE
                    }
                }
            }
        }

        // The support block appears only when kefu and its head image are both present. Otherwise
        // linear_kefu keeps the visibility it has in the layout.
        if (data.kefu != null) {
            if (data.kefu?.head_img != null) {
                val linearKefu = findViewById<LinearLayout>(R.id.linear_kefu)
                linearKefu.visibility = View.VISIBLE
                GlideLoadUtil.getInstance().displayCenterCornerImage(this@TicketDetailsActivity, data.kefu?.head_img, findViewById(R.id.consult_thumb_iv))
                GlideLoadUtil.getInstance().displayImage(this, data.kefu?.qr_code, findViewById(R.id.consult_qr_iv))
                findViewById<TextView>(R.id.consult_name_tv).text = data.kefu?.name
                findViewById<TextView>(R.id.consult_wechat_tv).text = "${getString(R.string.hint_wechat_account)} + ${data.kefu?.wechat}"
                // Registers the same listener that initView already set on this label.
                findViewById<TextView>(R.id.consult_copy_tv).setOnClickListener(this@TicketDetailsActivity)

                // txt_description is revealed only when popup_title is non-null.
                data.kefu?.popup_title?.let {
                    findViewById<TextView>(R.id.txt_description).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.txt_description).text = it
                }
            }
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.ticket_details)
        ticketId = bundle.getInt("int")
        getProgressData()
    }

    override fun initView() {
        thumbIv = findViewById(R.id.ticketdetails_thumb_iv)
        nameTv = findViewById(R.id.ticketdetails_name_tv)
        mentorTv = findViewById(R.id.ticketdetails_mentor_tv)
        priceTv = findViewById(R.id.ticketdetails_price_tv)
        timeTv = findViewById(R.id.ticketdetails_time_tv)
        cityTv = findViewById(R.id.ticketdetails_city_tv)
        architectureTv = findViewById(R.id.ticketdetails_architecture_tv)
        areaTv = findViewById(R.id.ticketdetails_area_tv)
        adressTv = findViewById(R.id.ticketdetails_adress_tv)
        qrLinear = findViewById(R.id.ticketdetails_qr_linear)
        qrIv = findViewById(R.id.ticketdetails_qr_iv)
        qruseIv = findViewById(R.id.ticketdetails_qruse_iv)
        ordernumTv = findViewById(R.id.ticketdetails_ordernum_tv)
        paytimeTv = findViewById(R.id.ticketdetails_paytime_tv)
        paymethodsTv = findViewById(R.id.ticketdetails_paymethods_tv)

        findViewById<TextView>(R.id.consult_copy_tv).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Dispatches by view id. Only the copy label is handled, and clicks on other ids do
        // nothing.
        when (view!!.id) {
            R.id.consult_copy_tv -> {
                val weChat = data.kefu?.wechat
                // TextUtils.isEmpty treats both null and "" as empty, so a missing account shows
                // the load-error toast instead of copying anything.
                if (TextUtils.isEmpty(weChat))
                    Toast.show(R.string.error_load)
                else {
                    // Builds a plain-text clip labelled "Label". Setting primaryClip replaces
                    // whatever the clipboard held.
                    val clipData = ClipData.newPlainText("Label", weChat)
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.primaryClip = clipData
                    Toast.show(R.string.copy_success)
                }
            }
        }
    }
}
