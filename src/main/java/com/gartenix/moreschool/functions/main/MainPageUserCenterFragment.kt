/*
 * Builds the signed-in user's personal center screen: it fills a profile header, a member
 * statistics card, banner images and a grid of entries that open other screens, web pages or mini
 * programs. initView binds the views and routes their clicks to onClick. create registers with
 * EventBus, draws once, then starts the VIP guide request and the settings load. onResume
 * refetches member info and redraws the header. updateView draws one of two sections, picked by
 * the inherited requestType: NORMAL draws the header from UserInfo.instance.pUserInfo, and
 * SPECIFY_1 draws the VIP banner from pVip. Server settings come from the shared
 * DataCenter.settingBeans list of s_key/s_val pairs, which decides banner images, the sharer title
 * and most web link targets.
 */
package com.gartenix.moreschool.functions.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.ListEntityArray
import com.gartenix.moreschool.entities.response.MemberInfo
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.entities.response.PVip
import com.gartenix.moreschool.entities.response.SettingBean
import com.gartenix.moreschool.event.HomeSettingResultEvent
import com.gartenix.moreschool.functions.coupon.CouponListActivity
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity
import com.gartenix.moreschool.functions.meditation.WebViewActivity
import com.gartenix.moreschool.functions.message.MessageAbandonListActivity
import com.gartenix.moreschool.functions.set.HelpListActivity
import com.gartenix.moreschool.functions.set.SetActivity
import com.gartenix.moreschool.functions.set.ShareApplyActivity
import com.gartenix.moreschool.functions.set.UserSetActivity
import com.gartenix.moreschool.functions.user.FavoriteListActivity
import com.gartenix.moreschool.functions.user.MyPurchasedActivity
import com.gartenix.moreschool.functions.user.WatchHistoryListActivity
import com.gartenix.moreschool.functions.wallet.UserWalletActivity
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.AndroidUtils
import com.gartenix.moreschool.utils.DataCenter
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.gartenix.moreschool.utils.ui.ImageUtil
import com.gartenix.moreschool.widgets.bitmap.GlideApp
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.gartenix.moreschool.widgets.dialog.PersonRelateView
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * The layout comes from the ContentView annotation. The fragment is the one click listener for all
 * of its tappable views, and onClick tells them apart by view id.
 */
@ContentView(R.layout.f_usercenter)
class MainPageUserCenterFragment : IFragment(), View.OnClickListener  {
    private var data: PUserInfo? = null
    /**
     * Filled only by requestUserInfo. Until then the SPECIFY_1 branch of updateView returns
     * without drawing anything.
     */
    private var pVip:PVip? = null
    /**
     * Replaced on each member response that carries data. A response with null data hides the card
     * but leaves the previous value here.
     */
    private var memberInfo:MemberInfo? = null
    private var userLayout: View? = null
    private var myCoupon: View? = null
    private var miniProgressShopping: View? = null
    /**
     * Made visible only after a member response with data. It is hidden again on empty data, on a
     * failure reported by the server (onFail) and on a transport failure (onFailure).
     */
    private var memberInfoLayout: LinearLayout? = null
    private var memberName: TextView? = null
    private var memberDes: TextView? = null
    private var memberBtn: TextView? = null
    private var fusercenterAccountTv: TextView? = null
    private var presentedcouponTv: TextView? = null
    private var userthumbIv: ImageView? = null
    private var usernameTv: TextView? = null
    private var usercenterDes:TextView? = null
    private var useridTv: TextView? = null
    private var userwalletTv: TextView? = null
    private var watchhistoryTv: TextView? = null
    private var usercollectTv:TextView? = null
    private var purchasedTv:TextView? = null
    private var mycouponesTv: TextView? = null
    private var messagecenterTv: TextView? = null
    private var helpTv: TextView? = null
    private var giftTv: TextView? = null
    private var clockInTv: TextView? = null
    private var unlockCourseTv: TextView? = null
    private var setTv: TextView? = null
    private var infosetTv: ImageView? = null
    private var vipidentifyingIv: ImageView? = null
    private var vipadvertisingIv: ImageView? = null
    private var vipTimelimitTv: TextView? = null
    /**
     * Shown only for a logged-in user when checkVip() or checkSharerStore() is true, as decided in
     * syncLoggedBecomeShareView.
     */
    private var becomeshareRelative: RelativeLayout? = null//成为分销商
    /**
     * Badge shown while the "vipFirstLogin" preference is still true. checkSharerStatus writes
     * false there, so the badge stays hidden afterwards.
     */
    private var becomeshareIv: ImageView? = null//成为分销商
    private var sharerTv: TextView? = null//成为分销商
    private var setServiceTv: TextView? = null
    /**
     * totalTimeTv and time2Tv both show today_duration divided by 60. time1Tv shows total_days and
     * time3Tv shows continuity_days.
     */
    private var totalTimeTv:TextView?=null
    private var time1Tv:TextView?=null
    private var time2Tv:TextView?=null
    private var time3Tv:TextView?=null
    private var gradeImg:ImageView?=null
    private var gradeLVImg:ImageView?=null
    /**
     * Made visible by updateTabView only when the settings contain a "maya_img" entry.
     */
    private var h5Image:ImageView?=null
    /**
     * Made visible by updateTabView only when the settings contain an "act_reg_invite_img" entry.
     */
    private var bottomH5Image:ImageView?=null
    private var releateLayout: View?=null
    /**
     * Made visible only when both "meditation_exchange_coupon_img" and
     * "meditation_exchange_coupon_title" are found in the settings.
     */
    private var miniProgramLayout: RelativeLayout?=null
    private var miniProgramImage: ImageView?=null
    private var miniProgramTv: TextView?=null

    /**
     * Callers set requestType before calling this, as setData, onResume and requestUserInfo do.
     * After requestUserInfo it stays SPECIFY_1 until one of the others resets it to NORMAL.
     */
    override fun updateView() {
        super.updateView()
        when (requestType) {
            NORMAL -> {
                // With no attached context nothing is drawn, so a redraw that happens while
                // detached is simply dropped.
                val context = context?:return
                // Logged out: the header shows the default avatar, the login prompt and the join
                // text. The settings button, sharer row, id and time limit are hidden, and the
                // early return skips everything below.
                if (!checkLogin()) {//说明用户未登录，显示默认头像为登录状态
                    userthumbIv?.setImageResource(R.drawable.icon_persion_head)//头像
                    usernameTv?.setText(R.string.login_soon)//名称
                    usercenterDes?.setText("加入More 唤醒内在力量")//描述
                    infosetTv?.visibility = View.GONE//设置按钮
                    becomeshareRelative?.visibility = View.GONE//成为分销商
                    useridTv?.visibility = View.GONE//id
                    vipTimelimitTv?.visibility = View.GONE//时间
                    return
                }
                //显示登录后的布局
                becomeshareRelative?.visibility = View.GONE//成为分销商
                // Logged in: the settings button is shown. The sharer row hidden just above is
                // decided again by syncLoggedBecomeShareView at the end of this branch.
                infosetTv?.visibility = View.VISIBLE//设置按钮
                // The !! relies on pUserInfo being set whenever checkLogin() passed. A null here
                // throws NullPointerException.
                val userInfo = UserInfo.instance.pUserInfo!!
                // Loads head_img into the avatar, centered with corner radius 90f, using
                // study_default_img as the placeholder.
                GlideLoadUtil.getInstance().displayCenterCornerImage(context,userInfo.head_img,userthumbIv!!,
                    R.drawable.study_default_img, 90.0f)
                // TextUtils.isEmpty treats null and "" alike, so the mobile number is shown
                // whenever the name is missing or blank.
                if (!TextUtils.isEmpty(userInfo.name)) usernameTv?.setText(userInfo.name)//名称
                else  usernameTv?.setText(userInfo.mobile)//name为空时显示手机号
                // Shows the hint_id text directly followed by the numeric id. No separator is
                // added here, so any spacing must be in the resource.
                useridTv?.setText(context.getString(R.string.hint_id) + userInfo.id)
                useridTv?.visibility = View.VISIBLE//id
                usercenterDes?.setText("More已经陪伴你度过了" +UserInfo.instance.pUserInfo?.used_days+ "天")

                // img_heitu is looked up from the view on every redraw rather than kept in a
                // field. requireView() throws if the fragment's view no longer exists.
                val heituTv: TextView = requireView().findViewById(R.id.img_heitu)
                // Formats heitubi through the rmb2 format string.
                heituTv.setText(context.getString(R.string.rmb2,userInfo.heitubi))
                syncLoggedBecomeShareView()
            }
            SPECIFY_1 -> {
                // Loads vip_detail_url into the advertising ImageView with Glide. Clicking that
                // view is handled by the fusercenter_vipadvertising_iv branch of onClick.
                pVip?:return
                val context = context?:return
                GlideApp.with(context).load(pVip?.vip_detail_url).into(vipadvertisingIv!!)
            }
        }

    }

    /**
     * 进入分销商申请或分销商页面
     */
    private fun checkSharerStatus() {
        // The preference is cleared first so that syncLoggedBecomeShareView never shows the badge
        // again. Both this badge and the host's unread marker are hidden even when pUserInfo turns
        // out to be null and no screen opens.
        SharedPreferencesUtil.setParam("vipFirstLogin",false)
        becomeshareIv?.visibility = View.GONE
        // The cast requires the host to be MainActivity. Any other host throws ClassCastException.
        val mainAct = activity as MainActivity
        mainAct.unReadShareIv.visibility = View.GONE
        val userInfo = UserInfo.instance.pUserInfo
        if (userInfo != null){
            // A null or empty unionid opens the application screen. Otherwise the sharer web page
            // opens with a URL and title taken from settings.
            if (TextUtils.isEmpty(userInfo.unionid)) startActivity(ShareApplyActivity::class.java)
            else{
                val resultBeans = DataCenter.settingBeans
                var url: String? = null
                var title: String? = null
                // Every setting is scanned, so a repeated key keeps its last value. A missing key
                // leaves url or title null, and that null is passed on to the next screen.
                if (Utils.notNullWithListSize(resultBeans)) {
                    for (settingDataBean in resultBeans) {
                        if (settingDataBean.s_key.equals("my_sharer_url")) {
                            url = settingDataBean.s_val
                        }else if (settingDataBean.s_key.equals("my_sharer_title")) {
                            title = settingDataBean.s_val
                        }
                    }
                }
                // The url goes through getWebUrlUserToken before being sent as "string1", and the
                // title is sent as "string2", under type "sharer".
                startActivity(WebActivity::class.java,
                        Pair("type", "sharer"),
                        Pair("string1", AndroidUtils.getWebUrlUserToken(url)),
                        Pair("string2",title))
            }
        }
    }

    /**
     * With neither checkVip() nor checkSharerStore() true, only the row is hidden and the badge
     * keeps its previous visibility. With either one true, the badge follows the stored
     * first-login flag.
     */
    private fun syncLoggedBecomeShareView() {
        if(checkVip() || checkSharerStore()){
            becomeshareRelative?.visibility = View.VISIBLE
        }else {
            becomeshareRelative?.visibility = View.GONE
        }

        if(checkVip() || checkSharerStore()){
            // The preference defaults to true when it was never written. The cast requires the
            // stored value to be a Boolean.
            val isYes:Boolean=SharedPreferencesUtil.getParam("vipFirstLogin",true) as Boolean
            if (isYes){//第一次为true
                becomeshareIv?.visibility = View.VISIBLE
            }else{   //之后为false
                becomeshareIv?.visibility = View.GONE
            }
        }
    }

    /**
     * Lets outside code redraw the header. Forcing NORMAL stops a leftover SPECIFY_1 from sending
     * updateView to the banner branch.
     */
    fun setData() {
        requestType = NORMAL
        updateView()
    }

    /**
     * The header is redrawn straight away from cached UserInfo, while the member card is refreshed
     * later when the member response arrives.
     */
    override fun onResume() {
        super.onResume()
        requestMemberInfo()
        requestType = NORMAL
        updateView()
    }

    /**
     * The EventBus registration here is matched by the unregister in onDestroy. Settings come from
     * DataCenter when they are already cached and are fetched otherwise.
     */
    override fun create(view: View, savedInstanceState: Bundle?){
        EventBus.getDefault().register(this)
        updateView()
        requestUserInfo()
        showSettingInfo()
    }

    private fun requestUserInfo() {
        // A response with null data leaves pVip unchanged and skips the redraw. Otherwise only the
        // SPECIFY_1 banner section is drawn.
        request.vipGuideMap().enqueue(object : ResponseCallback<DataEntity<PVip>>() {
            override fun onSuc(body: DataEntity<PVip>) {
                pVip = body.data ?: return
                requestType = SPECIFY_1
                updateView()
            }
        })
    }

    private fun requestMemberInfo(){
        request.getMemberInfo().enqueue(object: ResponseCallback<DataEntity<MemberInfo>>(){
            override fun onSuc(body: DataEntity<MemberInfo>) {
                if(body.data==null){
                    memberInfoLayout?.visibility = View.GONE
                }else{
                    memberInfo = body.data
                    memberName?.text="冥想会员"
                    // An active membership shows the renew label, the expiry text from expired_at
                    // and the member background. Anyone else gets the join label, the fixed
                    // promotional text and the non-member background.
                    if (memberInfo!=null&&memberInfo!!.isVip) {
                        memberBtn?.text="立即续费"
                        memberDes?.text=memberInfo?.expired_at+"到期"
                        memberInfoLayout?.setBackgroundResource(R.drawable.icon_member_bg)
                    } else {
                        memberBtn?.text="立即开通"
                        memberDes?.text="开通会员享专属特权"
                        memberInfoLayout?.setBackgroundResource(R.drawable.icon_member_bg_no)
                    }
                    // For a whole-number duration the division truncates, so 150 becomes "2" here
                    // and "2min" in time2Tv.
                    totalTimeTv?.text = "${memberInfo!!.today_duration.div(60)}"
                    time1Tv?.text = "${memberInfo?.total_days}"
                    time2Tv?.text = "${memberInfo!!.today_duration.div(60)}min"
                    time3Tv?.text = "${memberInfo?.continuity_days}"
                    memberInfoLayout?.visibility = View.VISIBLE
                    // Grade images are only ever made visible here, never hidden, so a later
                    // response without grade_img keeps the earlier image shown.
                    if (Utils.notNull(memberInfo?.grade_img)){
                        GlideLoadUtil.getInstance().displayImage(context,memberInfo?.grade_img,requireView().findViewById(R.id.grade_img))
                        requireView().findViewById<ImageView>(R.id.grade_img).visibility = View.VISIBLE
                    }
                    if(Utils.notNull(memberInfo?.grade_lv_img)){
                        // The level image is shown at a width of 60 dp converted to pixels for
                        // this context.
                        ImageUtil.displayCornerImageByWidth(context, memberInfo?.grade_lv_img, requireView().findViewById(R.id.grade_lv_img), AndroidUtils.dpToPx(60, context), 0, 0)
                        requireView().findViewById<ImageView>(R.id.grade_lv_img).visibility = View.VISIBLE
                    }
                }

            }
            // Failures reported by the server and transport failures both run the base handling
            // first, then hide the member card.
            override fun onFail(body: DataEntity<MemberInfo>) {
                super.onFail(body)
                memberInfoLayout?.visibility = View.GONE
            }

            override fun onFailure(call: Call<DataEntity<MemberInfo>>, t: Throwable) {
                super.onFailure(call, t)
                memberInfoLayout?.visibility = View.GONE
            }

        })
    }

    /**
     * The settings entry works without login and is started through the host IActivity with
     * request code 238. Every other id is gated by checkGoLogin(), and a false result ends the
     * click there.
     */
    override fun onClick(v: View?) {
        if(v != null && R.id.fusercenter_set_tv == v.id) {
                (activity as IActivity).startActivityForResult(SetActivity::class.java,238)
            return
        }
        if (!checkGoLogin()) return
        when(v!!.id) {
            R.id.fusercenter_account_tv -> {
                startActivityForResult(UserSetActivity::class.java,200)
            }
            // Takes the last "act_reg_invite_url" setting with the user token added. If there is
            // no such key, WebViewActivity.start receives a null url.
            R.id.bottom_h5_image ->{
                var url: String? = null
                if(AndroidUtils.notNull(DataCenter.settingBeans)){
                    for (settingDataBean in DataCenter.settingBeans){
                        if(settingDataBean.s_key.equals("act_reg_invite_url"))
                        {
                            url = AndroidUtils.getWebUrlUserToken(settingDataBean.s_val)
                        }
                    }
                }
                WebViewActivity.start(context, url,"")
            }
            // The edit button, avatar and user layout all open the profile editor with request
            // code 200. onActivityResult redraws the header when it returns result 201.
            R.id.fusercenter_infoset_tv,R.id.fusercenter_userthumb_iv,R.id.user_layout -> startActivityForResult(UserSetActivity::class.java,200)
            R.id.fusercenter_vipidentifying_iv ->{//VIP认证
            }
            R.id.fusercenter_vipadvertising_iv ->{//点击跳转
                Correspond.startCorrespondingActivity(activity as IActivity, 8)
            }
            R.id.fusercenter_userwallet_tv->{//我的钱包
                startActivity(UserWalletActivity::class.java)
            }
            R.id.fusercenter_watchhistory_tv ->{//观看历史
                startActivity(WatchHistoryListActivity::class.java)
            }
            R.id.fusercenter_usercollect_tv ->{//我的收藏
                startActivity(FavoriteListActivity::class.java)
            }
            R.id.fusercenter_purchased_tv ->{//我的已购
                startActivity(MyPurchasedActivity::class.java)
            }
            R.id.fusercenter_mycoupones_tv ->{//跳转
                // Opens the coupon list with request code 234 and "type" set to 0.
                startActivityForResult(CouponListActivity::class.java,234, Pair("type", 0))
            }
            R.id.fusercenter_messagecenter_tv->{//点击跳转
                startActivity(MessageAbandonListActivity::class.java)//消息中心
            }
            R.id.fusercenter_help_tv->{//点击跳转
                startActivity(HelpListActivity::class.java)
            }
            R.id.fusercenter_gift_tv->{
                GiftManageListActivity.startGiftManageListActivity(activity as IActivity)
            }

            // The token is put into the URL with a string template, so a null token appears as the
            // text "null" in the query.
            R.id.img_heitu ->{
                if(checkGoLogin())
                startActivityForResult(WebActivity::class.java,236,
                        Pair("type",  "type_special"),
                        Pair("string1", "https://wap2.campus.example/blacksoil?token=${UserInfo.instance.pUserInfo?.token}"),
                        Pair("string2",getString(R.string.heitu_title)))
            }
            R.id.fusercenter_clock_in_tv -> {
                if(checkGoLogin())
                startActivityForResult(WebActivity::class.java,236,
                        Pair("type",  "type_special"),
                        Pair("string1", "https://wap2.campus.example/clockinList?token=${UserInfo.instance.pUserInfo?.token}"),
                        Pair("string2",getString(R.string.clock_in)))
            }
            // This page gets both the token and the user id as query parameters, along with
            // type=1.
            R.id.fusercenter_unlock_course_tv -> {
                startActivityForResult(WebActivity::class.java,236,
                        Pair("type","unlock_course"),
                        Pair("string1","https://wap2.campus.example/grouplist?token=${UserInfo.instance.pUserInfo?.token}&people_id=${UserInfo.instance.pUserInfo?.id}&type=1"),
                        Pair("string2",getString(R.string.unlock_course)))
            }
            // Exactly one branch runs. With a token the service page opens with it. With no user
            // or no token the bare page opens.
            R.id.set_service_tv -> {
                UserInfo.instance.pUserInfo?.token?.let {
                    var url = "https://wap2.campus.example/AppCustomerService?token=${UserInfo.instance.pUserInfo?.token}"
                    WebViewActivity.start(context, url,"")
                }

                if(UserInfo.instance.pUserInfo==null||UserInfo.instance.pUserInfo?.token==null){
                    WebViewActivity.start(context, "https://wap2.campus.example/AppCustomerService","")
                }
            }
            R.id.fusercenter_sharer_tv ->{

                checkSharerStatus()
            }
            // Both grade images open the "user_grade_h5" page with the token added, after another
            // checkGoLogin() call.
            R.id.grade_img,R.id.grade_lv_img->{

                var url: String? = null
                if(AndroidUtils.notNull(DataCenter.settingBeans)) {
                    for (settingDataBean in DataCenter.settingBeans) {
                        if (settingDataBean.s_key.equals("user_grade_h5")) {
                            url = AndroidUtils.getWebUrlUserToken(settingDataBean.s_val)
                        }
                    }
                }
                if(checkGoLogin()) {
                    WebViewActivity.start(context, url, "")
                }
            }
            R.id.h5_image->{
                var url: String? = null
                if(AndroidUtils.notNull(DataCenter.settingBeans)) {
                    for (settingDataBean in DataCenter.settingBeans) {
                        if (settingDataBean.s_key.equals("maya_h5")) {
                            url = AndroidUtils.getWebUrlUserToken(settingDataBean.s_val)
                        }
                    }
                }
                // The analytics event is sent after the page is started, including when url stayed
                // null.
                WebViewActivity.start(context, url,"")
                MobclickAgent.onEvent(context, "myya_my_ad_click")
            }
            R.id.member_btn->{
                startActivity(MemberCenterActivity::class.java)
            }
            R.id.my_coupon->{
                // Unlike the other lookups, this opens the first "my_coupons_url" match and
                // returns at once. With no match the click does nothing.
                if(AndroidUtils.notNull(DataCenter.settingBeans)) {
                    for (settingDataBean in DataCenter.settingBeans) {
                        if (settingDataBean.s_key.equals("my_coupons_url")) {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("type","type_individual_case")
                            intent.putExtra("string1",AndroidUtils.getWebUrlUserToken(settingDataBean.s_val))
                            intent.putExtra("string2","我的优惠券")
                            context!!.startActivity(intent)
                        return
                        }
                    }
                }
            }
            /**
             * 点击小程序购物
             */
            R.id.mini_progress_shopping->{
                // The analytics event is logged before the lookup. The mall path and original id
                // come from settings, and the app id comes from the WECHAT_APPKEY string resource.
                MobclickAgent.onEvent(context, "mall_my_ad_click")
                var url: String? = null
                var originalId: String? = null
                DataCenter.settingBeans.forEach {
                    if(it.s_key == "miniapp_mall_originid") originalId = it.s_val
                    if(it.s_key == "miniapp_mall_mainpath") url = it.s_val
                }
                val appId = resources.getString(R.string.WECHAT_APPKEY)
                AndroidUtils.openMiniProgram(context,appId,url,originalId)
            }
            R.id.mini_program_layout->{
                // The mini program opens only when path, appId and id were all found in settings.
                // Otherwise the click does nothing.
                if(AndroidUtils.notNull(DataCenter.settingBeans)) {
                    var appId:String?=null
                    var path:String?=null
                    var id:String?=null
                    DataCenter.settingBeans.forEach(){
                        if(it.s_key.equals("meditation_exchange_coupon_path")){
                            path = it.s_val
                        }else if(it.s_key.equals("meditation_exchange_coupon_appid")){
                            appId = it.s_val
                        }else if(it.s_key.equals("meditation_exchange_coupon_originid")){
                            id = it.s_val
                        }
                    }
                    if (path!=null&&id!=null&&appId!=null)
                        AndroidUtils.openMiniProgram(context,null,path,id)
                }
            }
        }
    }

    /**
     * Cached settings are drawn right away. Otherwise they are fetched once and stored in
     * DataCenter, where onClick and checkSharerStatus read them too.
     */
    fun showSettingInfo() {
        if(AndroidUtils.notNull(DataCenter.settingBeans)){
            updateTabView()
        }else{
            requestSettingInfo()
        }
    }

    private fun requestSettingInfo() {
        request.getSettings().enqueue(object: ResponseCallback<ListEntityArray<SettingBean>>() {
            override fun onSuc(body: ListEntityArray<SettingBean>) {
                // Null data leaves the cache unchanged and draws nothing. Only a response with
                // data updates DataCenter and then updateTabView.
                if(body.data!=null){
                    DataCenter.settingBeans= body.data
                    updateTabView()
                }
            }
        })
    }

    /**
     * Walks every setting, and each entry matches at most one branch. Banner images are loaded
     * with twice the space_15 dimension passed as the width argument. The coupon image and title
     * are collected and applied only together after the loop.
     */
    fun updateTabView(){

        var img:String? = null
        var title:String? = null
        DataCenter.settingBeans.forEach() {
            when {
                it.s_key.equals("maya_img") -> {
                    // context?.resources?...!! throws if the fragment is detached when this runs.
                    ImageUtil.displayCornerImageByWidth(context,it.s_val,requireView().findViewById(R.id.h5_image),context?.resources?.getDimensionPixelOffset(R.dimen.space_15)!! * 2, 0)
                    h5Image?.visibility = View.VISIBLE
                }
                it.s_key.equals("act_reg_invite_img") -> {
                    ImageUtil.displayCornerImageByWidth(context,it.s_val,bottomH5Image,context?.resources?.getDimensionPixelOffset(R.dimen.space_15)!! * 2, 0)
                    bottomH5Image?.visibility = View.VISIBLE
                }
                it.s_key.equals("my_sharer_title") ->{
                    sharerTv?.text = it.s_val
                }
                it.s_key.equals("meditation_exchange_coupon_img") ->{
                    img = it.s_val
                }
                it.s_key.equals("meditation_exchange_coupon_title") ->{
                    title = it.s_val
                }
            }
        }

        // Needs both values. If only one is present, the mini program entry keeps the visibility
        // the layout gave it.
        if(img != null && title != null){
            miniProgramLayout?.visibility = View.VISIBLE
            miniProgramTv?.text = title
            GlideLoadUtil.getInstance().displayImage(context,img,requireView().findViewById(R.id.mini_program_image))
        }

        // Runs on every call, whether or not any setting matched.
        PersonRelateView.show(activity,releateLayout)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 201 from the profile editor (request 200) triggers a redraw. Request 251
        // with result 252 is only logged.
        if(requestCode == 200 && resultCode == 201) updateView()
        else if (requestCode == 251 && resultCode == 252) {
            logE("onActivityResult：AppConfig.RESULT_BECOME_SHARE")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 初始化view
     */
    override fun initView(view: View) {
        // Each view is found through requireView(), so this must run after the fragment's view
        // exists. Every view found here is stored in the fields that the callbacks later update.
        userLayout = requireView().findViewById(R.id.user_layout)
        myCoupon = requireView().findViewById(R.id.my_coupon)
        miniProgressShopping = requireView().findViewById(R.id.mini_progress_shopping)
        memberInfoLayout = requireView().findViewById(R.id.member_info_layout)
        memberName = requireView().findViewById(R.id.member_name)
        memberDes = requireView().findViewById(R.id.member_des)
        memberBtn = requireView().findViewById(R.id.member_btn)

        fusercenterAccountTv = requireView().findViewById(R.id.fusercenter_account_tv)
        presentedcouponTv = requireView().findViewById(R.id.fusercenter_presentedcoupon_tv)
        userthumbIv = requireView().findViewById(R.id.fusercenter_userthumb_iv)
        usernameTv = requireView().findViewById(R.id.fusercenter_username_tv)
        usercenterDes = requireView().findViewById(R.id.fusercenter_des)
        useridTv = requireView().findViewById(R.id.fusercenter_userid_tv)
        userwalletTv = requireView().findViewById(R.id.fusercenter_userwallet_tv)
        watchhistoryTv = requireView().findViewById(R.id.fusercenter_watchhistory_tv)
        clockInTv = requireView().findViewById(R.id.fusercenter_clock_in_tv)
        usercollectTv = requireView().findViewById(R.id.fusercenter_usercollect_tv)
        purchasedTv = requireView().findViewById(R.id.fusercenter_purchased_tv)
        mycouponesTv = requireView().findViewById(R.id.fusercenter_mycoupones_tv)
        messagecenterTv = requireView().findViewById(R.id.fusercenter_messagecenter_tv)
        helpTv = requireView().findViewById(R.id.fusercenter_help_tv)
        giftTv = requireView().findViewById(R.id.fusercenter_gift_tv)
        unlockCourseTv = requireView().findViewById(R.id.fusercenter_unlock_course_tv)
        setTv = requireView().findViewById(R.id.fusercenter_set_tv)
        infosetTv = requireView().findViewById(R.id.fusercenter_infoset_tv)
        vipidentifyingIv = requireView().findViewById(R.id.fusercenter_vipidentifying_iv)
        vipadvertisingIv = requireView().findViewById(R.id.fusercenter_vipadvertising_iv)
        vipTimelimitTv = requireView().findViewById(R.id.fusercenter_timelimit_tv)
        becomeshareRelative = requireView().findViewById(R.id.fusercenter_becomeshare_relative)
        becomeshareIv = requireView().findViewById(R.id.fusercenter_becomeshare_iv)
        sharerTv = requireView().findViewById(R.id.fusercenter_sharer_tv)
        setServiceTv = requireView().findViewById(R.id.set_service_tv)
        totalTimeTv = requireView().findViewById(R.id.total_time_tv)
        time1Tv = requireView().findViewById(R.id.time1_tv)
        time2Tv = requireView().findViewById(R.id.time2_tv)
        time3Tv = requireView().findViewById(R.id.time3_tv)
        gradeImg = requireView().findViewById(R.id.grade_img)
        gradeLVImg = requireView().findViewById(R.id.grade_lv_img)
        h5Image = requireView().findViewById(R.id.h5_image)
        bottomH5Image = requireView().findViewById(R.id.bottom_h5_image)
        releateLayout = requireView().findViewById(R.id.releate_layout)
        miniProgramLayout = requireView().findViewById(R.id.mini_program_layout)
        miniProgramImage = requireView().findViewById(R.id.mini_program_image)
        miniProgramTv = requireView().findViewById(R.id.mini_program_tv)

        setServiceTv?.setOnClickListener(this)
        sharerTv?.setOnClickListener(this)
        userLayout?.setOnClickListener(this)
        fusercenterAccountTv?.setOnClickListener(this)
        vipadvertisingIv?.setOnClickListener(this)
        infosetTv?.setOnClickListener(this)
        presentedcouponTv?.setOnClickListener(this)
        userthumbIv?.setOnClickListener(this)
        userwalletTv?.setOnClickListener(this)
        watchhistoryTv?.setOnClickListener(this)
        usercollectTv?.setOnClickListener(this)
        purchasedTv?.setOnClickListener(this)
        mycouponesTv?.setOnClickListener(this)
        messagecenterTv?.setOnClickListener(this)
        helpTv?.setOnClickListener(this)
        giftTv?.setOnClickListener(this)
        clockInTv?.setOnClickListener(this)
        setTv?.setOnClickListener(this)
        unlockCourseTv?.setOnClickListener(this)
        // img_heitu is not kept in a field, so updateView looks it up again each time it draws.
        val heituTv: TextView? = requireView().findViewById(R.id.img_heitu)
        heituTv?.setOnClickListener(this)
        memberBtn?.setOnClickListener(this)
        miniProgressShopping?.setOnClickListener(this)
        gradeLVImg?.setOnClickListener(this)
        gradeImg?.setOnClickListener(this)
        h5Image?.setOnClickListener(this)
        bottomH5Image?.setOnClickListener(this)
        myCoupon?.setOnClickListener(this)
        miniProgramLayout?.setOnClickListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeSettingResultEvent) {

    }

}
