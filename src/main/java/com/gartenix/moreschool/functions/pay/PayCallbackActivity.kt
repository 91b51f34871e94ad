/*
 * Shows a payment-success screen whose content depends on the integer "type" in the incoming
 * bundle. That integer picks which parcelable "entity" is read: course details for 226, 230 or
 * 253, scene details for 228, or a VIP entity for 241. receiveData fills the matching field and
 * prepares the share dialog, then updateView fills the views and may open the customer-service or
 * enrollment dialog. For course types, a network request refreshes the user's sharer flags in the
 * shared UserInfo singleton, and syncSharerView turns those flags into the visibility of the
 * apply-for-sharer button. Leaving the screen always posts a PaySuccessCallbackEvent.
 */
package com.gartenix.moreschool.functions.pay

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PMonter
import com.gartenix.moreschool.entities.response.PSceneDetails
import com.gartenix.moreschool.entities.response.PSharer
import com.gartenix.moreschool.entities.response.PVipSub
import com.gartenix.moreschool.event.PaySuccessCallbackEvent
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.scene.TicketListActivity
import com.gartenix.moreschool.functions.set.ShareApplyActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.ui.DateUtil
import com.gartenix.moreschool.widgets.dialog.CustomerServiceDialog
import com.gartenix.moreschool.widgets.dialog.OfflineEnrollCompleteDialog
import com.gartenix.moreschool.widgets.dialog.SharePosterDialog
import com.gartenix.moreschool.widgets.ui.Toast
import org.greenrobot.eventbus.EventBus

@ContentView(R.layout.activity_pay_callback)
class PayCallbackActivity:IWitheActivity(), View.OnClickListener {
    /**
     * Read from the bundle key "type" with default 0, and 0 matches no branch, so the screen then
     * shows only the payment time.
     */
    var type =0
    lateinit var paysumTv:TextView
    lateinit var goodsnameTv:TextView
    lateinit var paytimeTv:TextView
    lateinit var applayforshareTv:TextView
    lateinit var payAmountLayout:LinearLayout
    lateinit var payAmountTextview:TextView
    lateinit var payAmountLine:View
    /**
     * At most one of these three entity fields is filled, chosen by type in receiveData.
     */
    var pCourseDetails:PCourseDetails?=null
    var pVip:PVipSub?=null
    var pSceneDetails:PSceneDetails?=null
    /**
     * Stays null unless a branch in updateView creates it, in which case a tap on ll_kefu does
     * nothing.
     */
    var kefuDialog: CustomerServiceDialog? = null
    /**
     * Only created for course types, so the share click shows the error toast for every other
     * type.
     */
    var shareDialog: SharePosterDialog? = null
    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.pay_success)
        // receiveData must run before updateView because updateView branches on type and reads the
        // entity fields it sets.
        receiveData()
        updateView()
        toast(R.string.pay_course_success)
    }
    override fun updateView() {
        super.updateView()
        try{
            // Shows the device's current time when the view is filled, not a time carried in the
            // bundle.
            paytimeTv.text= DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss")
            when(type){
                226, 230, 253->{
                    if(pCourseDetails!=null){
                        paysumTv.text = getString(R.string.rmb)+pCourseDetails!!.price//支付金额
                        goodsnameTv.text = pCourseDetails!!.name//课程名称
                        //客服信息
                        if(pCourseDetails!!.kefu?.qr_code?.isNotEmpty() == true){
                            kefuDialog = CustomerServiceDialog(this)
                            kefuDialog?.updateView(pCourseDetails!!.kefu!!)
                            val ll_kefu = findViewById<LinearLayout>(R.id.ll_kefu)
                            ll_kefu.visibility = View.VISIBLE//显示客服信息
                            kefuDialog?.show()
                        }
                        // Asynchronous; the sharer button is updated later in the callback, not
                        // here.
                        requestUserSharerIdentity()
                    }
                }
                228->{//线下活动
                    // Everything for type 228 happens only when uiType equals NORMAL.
                    if(uiType==NORMAL){
                        if(pSceneDetails!=null){
                            paysumTv.text = getString(R.string.rmb)+pSceneDetails!!.price//支付金额
                            goodsnameTv.text = pSceneDetails!!.name//课程名称
                            payAmountLayout.visibility = View.VISIBLE//活动打开显示支付数量
                            payAmountLine.visibility = View.VISIBLE//活动打开显示支付数量
                            // Example: ticketNum 3 shows as "X3".
                            payAmountTextview.text = "X"+pSceneDetails!!.ticketNum//支付数量
                            //买活动直接弹出购买弹窗
                            val dialog = OfflineEnrollCompleteDialog(this)
                            dialog.initKefu(pSceneDetails!!)
                            // The confirm action opens the ticket list and then leaves through
                            // onBackPressed, so the result code and success event are still sent.
                            dialog.setSpecialOfferConfirmOnClick(View.OnClickListener {
                                //跳转我的票券
                                startActivity(TicketListActivity::class.java)
                                dialog.dismiss()
                                onBackPressed()
                            })
                            dialog.setOnDismissListener{}
                            dialog.show()
                        }
                        // The share entry is hidden even when no scene entity was passed.
                        val txt_share = findViewById<TextView>(R.id.txt_share)
                        txt_share.visibility =View.GONE
                    }
                }
                241->{
                    if(pVip!=null){
                        paysumTv.text = getString(R.string.rmb)+pVip!!.price//支付金额
                        goodsnameTv.text = pVip!!.name//课程名称
                        //客服信息
                        val code = pVip!!.kefu?.wechat
                        // Unlike the course branch, this runs with no QR check, and kefu!! throws
                        // when kefu is null. The catch below then skips the remaining steps of
                        // this branch.
                        kefuDialog = CustomerServiceDialog(this)
                        kefuDialog?.updateView(pVip!!.kefu!!)
                        val ll_kefu = findViewById<LinearLayout>(R.id.ll_kefu)
                        ll_kefu.visibility = View.VISIBLE//显示客服信息
                        //隐藏分享按钮
                        val txt_share = findViewById<TextView>(R.id.txt_share)
                        txt_share.visibility =View.GONE
                        //更新共享者按钮
                        UserInfo.getInstance().pUserInfo!!.sharer_store = true
                        syncSharerView()
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 检测共享者状态，跳转到入驻页面
     */
    private fun checkSharerStatus() {
        // Does nothing when no user is logged in. An empty unionid sends the user to
        // ShareApplyActivity instead of the web page.
        val userInfo = UserInfo.getInstance().pUserInfo
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.unionid)) {
                startActivity(ShareApplyActivity::class.java)
            } else {
                    // The user's token goes into the query string, and the page title depends on
                    // whether is_sharer is 1.
                    val str1 = "https://share.example/app?token=${UserInfo.getInstance().pUserInfo!!.token}"
                    val str2 = if (UserInfo.getInstance().pUserInfo!!.is_sharer == 1) getString(R.string.goodlive_share) else getString(R.string.applay_for_share)
                    startActivity(WebActivity::class.java,
                            "type" to "sharer",
                            "string1" to str1,
                            "string2" to str2
                    )
            }
        }
    }

    private fun syncSharerView(){
        val userInfo = UserInfo.getInstance().pUserInfo
        if (userInfo != null) {
            // Button shown only when sharer_store is true and is_sharer is not 1. Example: store
            // true and sharer 0 shows it; store true and sharer 1 hides it.
            if(userInfo.sharer_store&&userInfo.is_sharer!=1){
                //申请已提交，待审核，显示申请入驻按钮
                applayforshareTv.visibility = View.VISIBLE
            }else{
                //未申请或者已经是共享者  隐藏申请入驻按钮
                applayforshareTv.visibility = View.GONE
            }
            // The label is set even while hidden, so it is right if the button is shown later.
            val res =  if (UserInfo.getInstance().pUserInfo!!.is_sharer==1) R.string.goodlive_share else R.string.applay_for_share
            applayforshareTv.setText(res)
        }
    }

    override fun onClick(view: View?) {
        // A null view throws here, because the click listeners are registered in initView.
        when(view!!.id){
            R.id.txt_back ->  onBackPressed()
            R.id.ll_kefu ->kefuDialog?.show()
            R.id.paycallback_applayforshare_tv -> checkSharerStatus()//跳转到申请入驻页面
            R.id.txt_share -> {
                var canShare = false
                // The poster must already exist: checkPosterIsExist returning null counts as
                // failure, and so does a missing dialog.
                if (shareDialog != null) {
                    if (shareDialog!!.checkPosterIsExist() != null) {
                        shareDialog?.show()
                        canShare = true
                    }
                }
                if (!canShare) {
                    Toast.show(R.string.create_poster_error_prompt)
                }
            }
        }
    }
    override fun onBackPressed() {
        // The same result code 241 is returned for every type.
        setResult(241)
        // Posted before the activity finishes, so listeners are notified on every exit path
        // through this method.
        EventBus.getDefault().post(PaySuccessCallbackEvent())
        super.onBackPressed()
    }


    private fun receiveData(){
        type = bundle.getInt("type",0)
        when(type){
            226, 230, 253->{
                // The entity may be null; the share setters then receive nulls through the safe
                // calls.
                pCourseDetails =bundle.getParcelable("entity")
                shareDialog = SharePosterDialog(this)
                shareDialog?.setShareTitle(pCourseDetails?.share_title)
                shareDialog?.setShareImageUrl(pCourseDetails?.share_img)
                shareDialog?.setShareContent(pCourseDetails?.share_desc)
                shareDialog?.setShareUrl(pCourseDetails?.share_link)
                shareDialog?.setPosterImage(pCourseDetails?.new_poster_image)
                shareDialog?.setSharePrice(pCourseDetails?.price)
                if (pCourseDetails != null) {
                    val teacherList = pCourseDetails?.teacher_list
                    if (teacherList != null) {
                        // Only the first teacher's head image is used; an empty list gives null
                        // and no image is set.
                        val pMonter: PMonter? = teacherList.getOrNull(0)
                        if (pMonter != null) {
                            shareDialog?.setShareHeadImg(pMonter.head_img)
                        }
                    }
                }
                // Flags the dialog as belonging to an already purchased course.
                shareDialog?.isAlreadyBuyCourse = true
            }
            228->{//线下活动
                pSceneDetails =bundle.getParcelable("entity")
            }
            241->{//买会员
                pVip = bundle.getParcelable("entity")
            }
        }
    }

    /**
     * Assigns the lateinit views, so it must run before updateView; reading them earlier throws.
     */
    override fun initView() {
        paysumTv = findViewById(R.id.paycallback_paysum_tv)
        goodsnameTv = findViewById(R.id.paycallback_goodsname_tv)
        paytimeTv = findViewById(R.id.paycallback_paytime_tv)
        applayforshareTv = findViewById(R.id.paycallback_applayforshare_tv)
        payAmountLayout = findViewById(R.id.ll_pay_amount)
        payAmountTextview = findViewById(R.id.paycallback_pay_amount_tv)
        payAmountLine = findViewById(R.id.v_pay_amount)


        var txt_back = findViewById<TextView>(R.id.txt_back)
        txt_back.setOnClickListener(this)
        var ll_kefu = findViewById<LinearLayout>(R.id.ll_kefu)
        ll_kefu.setOnClickListener(this)
        var txt_share = findViewById<TextView>(R.id.txt_share)
        txt_share.setOnClickListener(this)
        applayforshareTv.setOnClickListener(this)
    }

    /**
     * 请求是否已经注册过共享者
     */
    private fun requestUserSharerIdentity() {
        // With no course or no sku, no request is made and the sharer button keeps its layout
        // visibility.
        if (pCourseDetails == null) {
            return
        }
        if (pCourseDetails?.sku == null) {
            return
        }
        val call = request.sharer(pCourseDetails!!.sku!!)
        call.enqueue(object : ResponseCallback<DataEntity<PSharer>>() {
            override fun onSuc(body: DataEntity<PSharer>) {
                // An empty response leaves the stored flags and the button unchanged.
                if (body.data == null) {
                    return
                }
                val data = body.data
                if (data != null) {
                    val pUserInfo = UserInfo.getInstance().pUserInfo
                    if (pUserInfo != null) {
                        // Only is_apply == 1 counts as applied, and only is_sharer == 1 counts as
                        // a sharer; any other value becomes false or 0.
                        pUserInfo.sharer_store = data.is_apply == 1
                        if (data.is_sharer == 1) {
                            pUserInfo.is_sharer = 1
                        } else {
                            pUserInfo.is_sharer = 0
                        }
                        // Refreshes the button from the values just written to the shared user
                        // object.
                        syncSharerView()
                    }
                }
            }
        })
    }
}
