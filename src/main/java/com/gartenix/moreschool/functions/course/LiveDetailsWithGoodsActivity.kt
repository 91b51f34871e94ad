/*
 * Shows a live course with goods for one sku: it fills the header, the rich-text synopsis, the
 * share dialog, the recommendation block and a status button. Control runs through requestType.
 * NORMAL takes the course details from the bundle or the network and renders them. SPECIFY_1
 * creates an order record, books the live, then shows a toast, sets booked and reloads in NORMAL.
 * A payment finished in SafePayActivity triggers a delayed reload through handler. A first live
 * with style 1 redirects to LiveDetailsNormalActivity, and a first live with status 1 opens
 * LivePlayWithGoodsActivity at once.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RAffair
import com.gartenix.moreschool.entities.requests.ROrderRecord
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PCourseDetails
import com.gartenix.moreschool.entities.response.PLive
import com.gartenix.moreschool.entities.response.POrderRecord
import com.gartenix.moreschool.functions.main.RichTextFragment
import com.gartenix.moreschool.functions.pay.SafePayActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.StatusBarUtil
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.ShareDialog
import com.gartenix.moreschool.widgets.ui.CToast

import jp.wasabeef.glide.transformations.ColorFilterTransformation

@ContentView(R.layout.activity_live_details_with_goods)
class LiveDetailsWithGoodsActivity : IActivity(), View.OnClickListener {


    /**
     * Read from the "string" extra in receiveData. Every request and share setting uses it, so it
     * must be set before getProgressData runs.
     */
    lateinit var sku: String

    lateinit var thumbIv: ImageView
    lateinit var backIv: ImageView
    lateinit var nameTv: TextView
    lateinit var registerTv: TextView
    /**
     * Created in initDialog before the first load. updateView fills in its title, image, link,
     * price and poster whenever NORMAL details arrive.
     */
    lateinit var shareDialog: ShareDialog
    lateinit var contentTv: TextView
    lateinit var containerLayout: FrameLayout
    lateinit var controlIv: ImageView
    lateinit var tabTitleList: Array<String>

    var synopsisRTFragment: RichTextFragment? = null

    /**
     * Stays null until the bundle entity or the network response supplies it. Click handlers check
     * it before acting.
     */
    var data: PCourseDetails? = null
    var type = -1
    var bookSuccessedToast: CToast? = null
    /**
     * Set only after a booking succeeds. onBackPressed turns it into result code 237 for the
     * caller.
     */
    var booked = false
    /**
     * Assigned in createOrder just before book() reads its transfer_no, so book() must not be
     * called on its own.
     */
    lateinit var  pOrderRecord:POrderRecord
    /**
     * Reset to false at the start of each syncProgressStateUi pass. Only the paid, not-yet-bought
     * branch sets it back to true.
     */
    var showPurchaseView=false

    // Reloads the details after a successful payment
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Message 0 is sent only from onActivityResult, two seconds after a successful
            // payment, so the reload sees the new purchase state.
            if (msg.what == 0) {
                requestType = NORMAL
                getProgressData()
            }
            super.handleMessage(msg)
        }
    }
    /**
     * In NORMAL mode a PCourseDetails parcel under "entity" is used directly and skips the
     * network. Without one, reading courseDetails fetches it. SPECIFY_1 starts the order-then-book
     * chain instead.
     */
    override fun getProgressData() {
        super.getProgressData()
        val requestType = requestType
        if (requestType == NORMAL) {
            data = bundle.getParcelable<PCourseDetails>("entity")
            if (data == null) {
                courseDetails
            }else {
                updateView()
            }

        }else if(requestType==SPECIFY_1){
            createOrder()
        }
    }

    override fun initStatusBarUi() {
        StatusBarUtil.transparencyLightMode(this)
    }

    /**
     * A property whose getter only sends the request. Reading it triggers the fetch, and a
     * response with null data is ignored, so the page stays as it was.
     */
    private val courseDetails: Unit
        get() {
            request
                    .newCourseDetails(sku, 0)
                    .enqueue(object : ResponseCallback<DataEntity<PCourseDetails>>() {
                        override fun onSuc(t: DataEntity<PCourseDetails>) {
                            if (t.data == null) return
                            data = t.data
                            updateView()
                        }
                    })
        }
    /**
     * Asks for an order record of kind BOOK_LIVE for this sku. With null data the server message
     * is toasted and booking stops, so booked stays false.
     */
    private fun createOrder() {
        val r = ROrderRecord()
        r.sku = sku
        r.transfer_way = ROrderRecord.BOOK_LIVE
        request.ordersRecord(r).enqueue(object : ResponseCallback<DataEntity<POrderRecord>>() {
            override fun onSuc(t: DataEntity<POrderRecord>) {
                if (t.data == null) {
                    toast(t.msg!!)
                    return
                }
                pOrderRecord = t.data!!
                book()
            }
        })
    }
    /**
     * Books the live using the order's transfer_no as out_trade_no. requestType is still SPECIFY_1
     * here, so updateView takes its booking-success branch.
     */
    private fun book(){
        val  ra=RAffair()
        ra .out_trade_no=  pOrderRecord.transfer_no
        request.bookLive(ra).enqueue(object :ResponseCallback<DataEntity<PEntity>>(){
            override fun onSuc(t: DataEntity<PEntity>) {
                if (t.data==null)return
                updateView()
            }
        })
    }

    /**
     * Responses can arrive after the screen is closed, so nothing is touched once the activity is
     * destroyed.
     */
    override fun updateView() {
        super.updateView()
        if (isDestroyed) {
            return
        }
        val requestType = requestType
        if (requestType == NORMAL) {
            val data = this.data ?: return
            // Courses whose first live uses style 1 are shown by the normal details page
            if (data.live_list!=null&&data.live_list!!.isNotEmpty()){
                if (data.live_list!![0].live_style==1){
                    // Opens the normal details page with the same sku, closes this one, and skips
                    // the rest of the rendering.
                    startActivityForResult(LiveDetailsNormalActivity::class.java, 236
                            , "string" to sku)
                   finish()
                    return
                }
            }
            // Runs first so the status button and purchase button reflect the freshly loaded data
            // before the text fields are filled.
            syncProgressStateUi()
            nameTv.text=data.name
            GlideApp.with(this)
                    .load(data.cover_img)
                    .transforms(ColorFilterTransformation(Color.parseColor("#33151517")))
                    .into(thumbIv)

            synopsisRTFragment?.setData(data.description)
            shareDialog.goods_type = 1
            shareDialog.goods_value = sku
            shareDialog.setShareTitle(data.share_title)
            shareDialog.setShareImageUrl(data.share_img)
            shareDialog.setShareContent(data.share_desc)
            shareDialog.setShareUrl(data.share_link)
            shareDialog.setPosterImage(data.new_poster_image)
            shareDialog.setSharePrice(data.price)

            // The first teacher's head image becomes the share head image. The same first
            // teacher's name fills contentTv further down.
            if(data.teacher_list!=null && data.teacher_list!!.size>0){
                shareDialog.setShareHeadImg(data.teacher_list!![0].head_img)
            }

            val preferred_type = data.preferred_type
            // The recommendation block appears only for preferred_type 1 or 2 with a non-null
            // preferred_course. The cl_recommend click handles the same two values.
            if(preferred_type==1 || preferred_type==2){
                val preferredCourse = data.preferred_course
                if(preferredCourse!=null){
                    val clRecommend = findViewById<ConstraintLayout>(R.id.cl_recommend)
                    clRecommend.visibility = View.VISIBLE
                    GlideLoadUtil.getInstance().displayCenterImage(this,preferredCourse.cover_img, findViewById<ImageView>(R.id.img_recommend))
                    val mTxtRecommendTitle = findViewById<TextView>(R.id.txt_recommend_title)
                    mTxtRecommendTitle.text = getString(R.string.recommend_title) +preferredCourse.name
                }
            }

            if(data.teacher_list!=null && data.teacher_list!!.size>0){
                contentTv.text = data.teacher_list!![0].name
            }
        }else if (requestType==SPECIFY_1){
            bookSuccessedToast?.show()
            booked=true
            this.requestType = NORMAL
            getProgressData()
        }
    }


    override fun onBackPressed() {
        if (booked){
            setResult(237)
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 236 comes back from a page opened by this screen, and the reload happens only when a user is
     * logged in. 241 comes from the live player opened by jumpLive and closes this page; its code
     * cannot match the payment check below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 236){
            if (UserInfo.getInstance().pUserInfo != null){
                requestType = NORMAL
                getProgressData()
            }
            return
        }else if(requestCode == 241) {
            finish()
        }
        // SafePayActivity returns 223 for request 222. The progress is shown, a reload is queued
        // two seconds later through handler, and the purchase button is made unclickable so it
        // cannot be pressed again meanwhile.
        if (requestCode==222&&resultCode==223){
            showProgress()
            handler.sendEmptyMessageDelayed(0,2000)
            val purchaseTv=findViewById<TextView>(R.id.coursedeatails_purchas_tv)
            purchaseTv.isClickable=false
            needRefresh=true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * sku is read first because the later steps depend on it. The fragment and dialog are created
     * before getProgressData because updateView writes into both.
     */
    override fun create(savedInstanceState: Bundle?) {
        receiveData()
        requestBasicPermission()
        initTabFragment()
        initDialog()
        getProgressData()
    }

    private fun receiveData() {
        // The !! throws if the "string" extra is missing, so the screen cannot open without a sku.
        sku = bundle.getString("string")!!
    }

    private fun initDialog() {
        shareDialog = ShareDialog(this)
        bookSuccessedToast = CToast(this, R.drawable.play_success_icon, R.string.book_success)
    }

    /**
     * The first title of course_live_tab is passed to the synopsis fragment, which is added to
     * fl_container. An exception thrown by commit is only printed.
     */
    private fun initTabFragment() {
        val tabTitleArray = resources.getStringArray(R.array.course_live_tab)
        tabTitleList=tabTitleArray

        synopsisRTFragment = RichTextFragment.getInstance(tabTitleList[0]) as RichTextFragment

        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fl_container, synopsisRTFragment!!)
        try {
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Chooses the text, background and clickability of the status button and whether the purchase
     * button shows. The whole body is in a try, so any exception only skips the update. Example:
     * course_status 0, is_free 0, price "0" gives book_free and a clickable button. With price
     * "99" it gives live_need_buy and a purchase button reading live_buy followed by 99.
     */
    private fun syncProgressStateUi() {
        try {

            val liveList = data?.live_list
            val firstLiveVideo = getFirstLiveVideo()
            // A first live with status 1 opens the player immediately. The label is still computed
            // so the page is correct when the user returns.
            val liveStatus = if (firstLiveVideo != null) {
                if (firstLiveVideo.live_status == 1) {
                    jumpLive(firstLiveVideo)
                }
                 firstLiveVideo.live_status
            } else {
                0
            }
            if (data!=null){
                var showText = ""
            val vertifyTv=findViewById<TextView>(R.id.livedeatails_vertify_tv)
                vertifyTv.isClickable=false
            showPurchaseView=false
                // For sku_type 2, a live status of 1 or 2 decides the label before course_status
                // is looked at.
                if (data!!.sku_type==2&&(liveStatus==1||liveStatus==2)){
                    if (liveStatus == 1) {
                        showText = getString(R.string.living)
                    } else if (liveStatus == 2) {
                        showText = getString(R.string.ended_of_activite)
                    }
                }else  if (data!!.course_status == 0 && data!!.is_free == 1) {
                    showText = getString(R.string.book_free)
                    vertifyTv.isClickable=true
                    vertifyTv.setBackgroundResource(R.drawable.bg_yellow_round_14)
                }else{

                    val price = data?.price
                    if(data!!.course_status==0 && price!=null && price.toDouble()==0.0){

                        showText = getString(R.string.book_free)
                        vertifyTv.isClickable=true
                        vertifyTv.setBackgroundResource(R.drawable.bg_yellow_round_14)
                    }else {
                        // At this point course_status 0 implies the price is missing or non-zero,
                        // because a zero price was handled just above.
                        if (data!!.course_status == 0&&(price==null||price.toDouble()!=0.0)) {
                            showText = getString(R.string.live_need_buy)
                            val purchaseTv=findViewById<TextView>(R.id.coursedeatails_purchas_tv)
                            purchaseTv.text = getString(R.string.live_buy) + data!!.price
                            purchaseTv.visibility = View.VISIBLE
                            showPurchaseView=true
                            vertifyTv.setBackgroundResource(R.drawable.bg_yellow_round_14)
                        } else if (data!!.course_status == 3) {
                            showText = getString(R.string.end_of_regist)
                            vertifyTv.setBackgroundResource(R.drawable.bg_black_round_14)
                        }else if(data!!.course_status == 6){
                            showText = getString(R.string.ended_of_activite)
                            vertifyTv.setBackgroundResource(R.drawable.bg_black_round_14)
                        } else if (data!!.course_status == 4) {
                            showText = getString(R.string.booked)
                            vertifyTv.setBackgroundResource(R.drawable.bg_black_round_14)
                        } else if (data!!.course_status == 11) {
                            showText = getString(R.string.living)
                            vertifyTv.setBackgroundResource(R.drawable.bg_black_round_14)
                            controlIv.visibility=View.VISIBLE
                        } else {
                            if (data!!.is_free == 1) {
                                showText = getString(R.string.booked)
                            } else if (price == null || price.toDouble() != 0.0) {
                                showText = getString(R.string.purchased)
                            } else {
                                showText = getString(R.string.booked)
                            }
                            vertifyTv.setBackgroundResource(R.drawable.bg_black_round_14)
                        }
                    }
                }

                vertifyTv.text = showText
                vertifyTv.visibility = View.VISIBLE
            }
            // Applied after the branches, so the purchase button is hidden unless this pass took
            // the paid branch.
            val purchaseTv=findViewById<TextView>(R.id.coursedeatails_purchas_tv)
            if (showPurchaseView) purchaseTv.visibility = View.VISIBLE else purchaseTv.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing unless checkGologin passes. It passes the live id as "int" with request code
     * 241, which onActivityResult answers by finishing.
     */
    private fun jumpLive(live: PLive) {
        if (!checkGologin()) return

        startActivityForResult(LivePlayWithGoodsActivity::class.java,241
                ,"string" to sku,"int" to live.id)
    }

    /**
     * Returns the first entry of live_list, or null when data or the list is missing or empty.
     */
    private fun getFirstLiveVideo(): PLive? {
        if (data != null) {
            if (data!!.live_list != null && data!!.live_list!!.size > 0) {
                return data!!.live_list!![0]
            }
        }
        return null
    }

    /**
     * Binds the views and sends every click to onClick, including the purchase, share, status and
     * recommendation views.
     */
    override fun initView() {
        thumbIv = findViewById(R.id.livedeatails_thumb_iv)
        backIv = findViewById(R.id.livedeatails_back_iv)
        nameTv = findViewById(R.id.livedeatails_name_tv)
        registerTv = findViewById(R.id.livedeatails_regist_tv)
        contentTv = findViewById(R.id.livedeatails_content_tv)
        containerLayout = findViewById(R.id.fl_container)
        controlIv = findViewById(R.id.livedeatails_control_iv)
        val purchaseTv=findViewById<TextView>(R.id.coursedeatails_purchas_tv)
        purchaseTv.setOnClickListener(this)
        controlIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        findViewById<View>(R.id.livedeatails_share_iv).setOnClickListener(this)
        findViewById<View>(R.id.livedeatails_vertify_tv).setOnClickListener(this)
        findViewById<View>(R.id.cl_recommend).setOnClickListener(this)
    }


    /**
     * Request code 100 ties the request to the annotated granted and denied handlers below.
     */
    private val BASIC_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    private fun requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
                .setRequestCode(100)
                .permissions(*BASIC_PERMISSIONS)
                .request()
    }

    /**
     * MPermission receives the result and calls the handler annotated with the matching request
     * code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(100)
    fun onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Both a denial and a never-ask-again refusal end here. The toast is wrapped so a failure to
     * show it does not skip the log.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    fun onBasicPermissionFailed() {
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Goes through onBackPressed, so a booking made here is reported with 237.
            R.id.livedeatails_back_iv ->onBackPressed()
            // After login it opens the player with live id -1 and request 236, then closes this
            // page.
            R.id.livedeatails_control_iv ->{
                if (!checkGologin()) return
                startActivityForResult(LivePlayWithGoodsActivity::class.java,236
                        ,"string" to sku,"int" to -1)
                finish()}
            // Booking starts only for course_status 0. It switches to SPECIFY_1 so getProgressData
            // runs createOrder.
            R.id.livedeatails_vertify_tv ->{
                if (!checkGologin()) return
                if (data != null && data!!.course_status == 0) {
                    requestType = SPECIFY_1
                    getProgressData()
                }
            }
            // Opens payment with request code 222 and passes the whole course entity. A result of
            // 223 starts the delayed reload.
            R.id.coursedeatails_purchas_tv ->{
                if (!checkGologin()) return
                if (data!=null){
                    startActivityForResult(SafePayActivity::class.java,222,"type" to 226,
                            "courseType" to 226.toString(),"entity" to data!!)}
            }
            // The dialog is filled only in updateView, so sharing is refused with error_load until
            // data has loaded.
            R.id.livedeatails_share_iv -> {
                if (data == null) {
                    toast(R.string.error_load)
                    return
                }
                shareDialog.show()
            }
            // preferred_type 1 opens the recommendation by its sku with code 1. preferred_type 2
            // opens it by its id as a string with code 110.
            R.id.cl_recommend -> {
                val options = data?.preferred_type
                if(options==1) {
                    if(data!=null && data!!.preferred_course!=null){
                        val sku = data?.preferred_course!!.sku
                        if (sku != null) {
                            Correspond.startCorrespondingActivity(this,1,sku)
                        }
                    }
                }else if(options==2) {
                    if(data!=null && data!!.preferred_course!=null) {
                        val id = data?.preferred_course!!.id
                        Correspond.startCorrespondingActivity(this,110,id.toString())
                    }
                }

            }
        }
    }
}
