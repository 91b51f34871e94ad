/*
 * Shows one gift transfer record, with its header details and the list of its targets, and lets
 * the user share it. The record id arrives as the "int" extra and is read in initView. create
 * calls getProgressData, which runs getGiftDetails only for the NORMAL request type. A successful
 * response fills dataList and giftDetails, and updateView then binds the header, builds the share
 * dialog and fills the RecyclerView. The send button opens that dialog; before details have loaded
 * it shows a load-error toast instead.
 */
package com.gartenix.moreschool.functions.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.GiftDetailTargetItemAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.response.ListEntity
import com.gartenix.moreschool.entities.response.PGiftDetail
import com.gartenix.moreschool.entities.response.PGiftTarget
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog

import kotlinx.android.synthetic.main.act_gift_detail.*

@ContentView(R.layout.act_gift_detail)
class GiftDetailActivity : IActivity(), View.OnClickListener {


    // Created in updateView only when dataList has entries, so it stays null for an empty target
    // list.
    private var adapter: GiftDetailTargetItemAdapter? = null
    // Set from the "int" extra in initView and passed to forwardingDetails; it stays 0 if the
    // extra is missing.
    private var forwardingId: Int = 0
    // Assigned only in updateView when targets exist, so reading it before that throws.
    private lateinit var rv: RecyclerView


    // Stays null until a response carrying details reaches updateView; showShareDialog uses that
    // null as its not-loaded signal.
    private var shareDialog: ShareDialog? = null

    override fun setActivityOrientationPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Each successful response appends to this list and nothing clears it, so a second load would
    // duplicate entries.
    private var dataList = ArrayList<PGiftTarget>()
    private var giftDetails: PGiftDetail? = null

    // Calls super first, then fetches only when requestType is NORMAL; other request types load
    // nothing here.
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            getGiftDetails()
        }
    }

    private fun getGiftDetails() {
        // A single request with fixed arguments 0 and 100 plus forwardingId; no further pages are
        // requested.
        getRequest().forwardingDetails(0, 100, forwardingId).enqueue(object : ResponseCallback<ListEntity<PGiftTarget>>() {
            override fun onSuc(body: ListEntity<PGiftTarget>) {
                // With no data, no view changes, and the share dialog stays null, so tapping send
                // shows the error toast.
                if (body.data == null) {
                    return
                }
                body.data?.let {
                    dataList.addAll(it.list!!)
                    giftDetails = it.details

                    // Called after both dataList and giftDetails are set, so one pass binds both
                    // the header and the list.
                    updateView()
                }

            }
        })
    }

    override fun updateView() {
        super.updateView()
        // Copied into a local val so the null check smart-casts; the property is a var.
        val giftDetail = giftDetails
        if (giftDetail != null) {

            GlideLoadUtil.getInstance().displayCenterCornerImage(this@GiftDetailActivity, giftDetail.cover_img, imainpagecourseonline_thumb_iv)
            imainpagemsubclass_order_tv.text = getString(R.string.gift_manage_list_item_order) + " " + giftDetail.transfer_no
            imainpagemsubclass_date_tv.text = giftDetail.pay_time.toString()
            imainpagemsubclass_name_tv.text = giftDetail.name
            imainpagemsubclass_content_tv.text = getString(R.string.hint_mentor) + giftDetail.teacher_name
            imainpagemsubclass_lesson_price_tv.text = getString(R.string.money_symbol) + " " + giftDetail.price
            imainpagemsubclass_count_tv.text = "x" + giftDetail.total_number


            // A null current_number leaves the status text and send button untouched. With 0 the
            // gift is fully claimed and sending is hidden; with 3 the pending format string gets 3
            // filled in.
            giftDetail.current_number?.let { currentNumber ->
                if (currentNumber.toInt() == 0) {
                    imainpagemsubclass_get_tv.text = getString(R.string.gift_manage_list_item_get_success)
                    txt_gift_send.visibility = View.GONE
                } else {
                    var str = getString(R.string.gift_manage_list_item_pending)
                    imainpagemsubclass_get_tv.text = String.format(str, giftDetail.current_number)
                }
            }

            //布置分享功能
            shareDialog = ShareDialog(this)
            // Each updateView with details builds a new dialog, hides its title, poster and link
            // options, and loads the share fields from the record.
            shareDialog?.hideTitle()

            shareDialog?.hideImgPoster()
            shareDialog?.hideShareLink()
            shareDialog?.apply {
                setShareTitle(giftDetail.share_title)
                setShareImageUrl(giftDetail.share_img)
                setShareContent(giftDetail.share_desc)
                setShareUrl(giftDetail.share_link)
                goods_type = -1
            }
        }



        // With no targets, the prompt image and text stay visible and no adapter is attached.
        if (dataList.size > 0) {

            img_prompt.visibility = View.GONE
            txt_prompt.visibility = View.GONE

            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            rv = recycler_view
            rv.layoutManager = linearLayoutManager
            // A fresh adapter is built on every call and gets a copy of dataList's current
            // contents.
            adapter = GiftDetailTargetItemAdapter(R.layout.i_gift_detail_target_item)
            adapter?.getData()?.addAll(dataList)
            rv.adapter = adapter
        }


    }


    companion object {


        /**
         * Puts forwardingId under the "int" key, the same key initView reads back.
         */
        @JvmStatic
        fun startGifManageActivity(context: Activity, forwardingId: Int) {
            val intent = Intent(context, GiftDetailActivity::class.java)
            intent.putExtra("int", forwardingId)
            context.startActivity(intent)

        }
    }

    // Sets the title, then starts loading.
    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.gift_manage_list_title)
        getProgressData()
    }

    override fun initStatusBarUi() {
        StatusBarUtil.statusBarDarMode(this)
    }

    override fun initView() {
        forwardingId = bundle.getInt("int")
        txt_gift_send.setOnClickListener(this)
    }

    /**
     * 分享
     */
    private fun showShareDialog() {
        // Null means details have not arrived, or the response had no data.
        if (shareDialog == null) {
            toast(R.string.error_load)
            return
        }
        shareDialog?.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_gift_send -> {
                showShareDialog()
            }
        }
    }

}
