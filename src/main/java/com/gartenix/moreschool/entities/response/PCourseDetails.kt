/*
 * Holds the detail data for one course (pricing, purchase and share state, videos, teachers,
 * coupons, recommendations) and carries it between Android components through a Parcel. The parcel
 * constructor reads every field in the same order that writeToParcel writes them, so a field
 * added, removed or retyped on one side must be changed at the same spot on the other, or every
 * later read is misaligned. Nested objects go through their own CREATORs or readParcelable. The
 * recommend list nests whole PCourseDetails objects. The companion object is the
 * Parcelable.Creator that rebuilds instances.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity
import java.util.ArrayList

/**
 * 课程
 */
class PCourseDetails :PEntity,Parcelable {


    /**
     * This is the only list that the parcel constructor turns from null into an empty ArrayList. A
     * null list is written with writeTypedList, createTypedArrayList then returns null, and the
     * elvis operator replaces it. Every other list read back from a parcel can still be null.
     */
    var user_list: ArrayList<UserHeadBean>? = null          //头像列表
    var cps_is_pay:Int=0//是否开启了cps赚钱0不显示(默认)，1显示
    var cps_reward:Float=0f//分享可赚取奖励
    var id:Int=0
    var has_try:Int=0//try=1，试看
    var sales_volume=0//销量
    var  commodity_id:Int=0
    var  c_id:Int=0
    var  sku:String?=null
    var  name:String?=null
    var  price:String?=null
    var  cover_img:String?=null
    var  camp_date:String?=null
    var  description:String?=null
    var  think_tips:String?=null
    var  views:String?=null
    var  start_time:String?=null
    /**
     * This is the only Long in the parcel, paired with writeLong and readLong. If one side used an
     * Int, the other side would take half of this value as the start of the next field, time.
     */
    var  count_time:Long=0
    var  time:String?=null
    var  end_time:String?=null
    var  synopsis:String?=null
    var  vcategory_name:String?=null
    var  valid_month:String?=null
    var  is_purchase:Int=0          //是否购买:  1: 已购买, 2：未购买
    var  course_status:Int=0
    var  share_title:String?=null
    var  share_desc:String?=null
    var  share_img:String?=null
    var  share_link:String?=null
                                //int,是
    var  vip_course:Int=0
                                  //int,是 课程时效 0：不限制， 1：永久， N： N天时效
    var  valid_days:Int=0
    /**
     * is_forwarding, ticket_list, preferred_good and subset are written and read last, after
     * sku_type; preferred_good as the array of its sku, name and price.
     */
    var  is_forwarding:Int=1                //	int ,是	转发开关	0关 1开
    var  is_favority:Int=0          //int,是
    var  is_fabulous:Int=0          //是否点赞0否1是
    var  vods:String?=null
    var audio_switch=0
    var  teacher_name:String?=null   //：老师名称
                                //	string,是
    var kefu:PServer?=null                    //	KefuBean 是 客服信息
                                //	Video 否 如果正在播课和直播课程,返回当前播课和直播课程 ,如果无, 则返回下一个， 否则返回null
    var  current_video:PVideo?=null
                                //	TeacherBean,是 无老师返回空数组
    var  teacher_list:ArrayList<PMonter>?=null
                                //	Video 否	直播直播返回其点播课列表 , 其他课程类型，返回其他视频列表
    var  video_list:ArrayList<PVideo>?=null
                                //	Video 否	返回直播直播点播列表
    var  live_vod_list:ArrayList<PVideo>?=null
    var	exist_cover_video=0//是否存在封面视频
    var cover_video:PVideo?=null//：封面视频对象 仅当封面视频存在时才返回数据

    /**
     * This value and the other single objects go through writeParcelable, which records the
     * runtime class name. readParcelable with the given class loader therefore restores the class
     * that was written, and restores null when null was written.
     */
    var  preferred_course:PCourseMain?=null          //优选课程 仅首页推荐课程才有
    var  preferred_type=0            //  优先课程类型: 1：训练营	2： 体验课,3： 高品质课程	4： 系列课

    var  show_poster:String?=null//           是否显示海报：1显示，0不显示
    var  poster_image:String?=null//          海报图片
    var  new_poster_image:String?=null//          生成海报的分享链接


    var  is_free:Int=0              //是否免费	1免费课程	0否
                                //	Live 是 直播课程对象 如果是直播,返回直播课程对象,否则返回null
    var  live_list:ArrayList<PLive>?=null
                                 //	估算收益 可无
    var  estimate_money:String?=null
    var  popup_type:Int=1            //	int ,是	： 弹窗 类型 1,加入社群， 2 领取5元优惠券, 3 拼团	4 智能提醒

                                //	Ticket[] 否 优惠券列表	Array
    var  ticket_list:ArrayList<PTicket>?=null
    /**
     * Only sku, name and price of this offer cross the parcel. Any other property of the restored
     * PSpecialOffer keeps the value a new PSpecialOffer() starts with.
     */
    var  preferred_good:PSpecialOffer?=null       //特惠商品


    var  subset:ArrayList<PCourseMain>?=null           //		子训练营

                                //	is_help	是否是帮助,1是帮助,3否

    var is_help:Int=0
                                //   	评论数 评论个数
    var comment:Int=0
                                //			副标题
    var  subtitle:String?=null
                                //			描述
    var  describe:String?=null
                                 //点赞数
    var fabulous:Int=0
                                //收藏数
    var collect:Int=0
                                //转发数
    var forward:Int=0
    /**
     * Each entry is a full PCourseDetails written by this same writeToParcel, so the parcel grows
     * with every level of nesting. The constructor reads the entries back with this class's own
     * CREATOR.
     */
    var recommend: ArrayList<PCourseDetails>? =null//相关推荐
    var short_video:PCourseMain?=null//短视频
    var comments_status=0//是否显示评论模块 (训练营需要,1显示,0不显示)

    var pay_time:String?=null     //支付时间
    var order_id:Int=0//订单ID
    var time_discount:PTimeLimitDiscount?=null //限时优惠

    var course_clock_in_url:String?=null     //课程打卡链接
    var is_sharer:Int=0//是否是分销商 0否 1是
    var sharer_url:String?=null//分享赚钱二维码url
     var sharer_entry_img:String?=null//成为分销商快速申请图片
    var is_order_remarks:Int=0//是否加入备注，0不加，1加
    var default_remarks:String?=null//申请默认备注内容
    var is_meditation_vip=0//0 普通课 1 任选课
    var sku_type:Int=0//sku类型：1原始，2打折优惠，3赠送
    var mall_recommend:MallRecommend?=null//商城推荐
    var introduction:String?=null//商品介绍
    var vod_list:VodListBean?=null //点播

    /**
     * Because the companion object is named CREATOR, Kotlin exposes it as the static CREATOR field
     * that Android looks up when it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<PCourseDetails> {
        val NORMAL=0//     1普通订单
        /**
         * With private set, only code in this class can reassign ISLOCK and AUDIO_CONTAILS, and
         * none of it does. Callers outside therefore always read 1.
         */
        var ISLOCK=1//     1cps订单
            private set
        var AUDIO_CONTAILS = 1//音频包含该课程 1,包含  ,0 否
            private set
        /**
         * The parcel must be positioned at the start of a block written by writeToParcel, because
         * the constructor reads from there field by field.
         */
        override fun createFromParcel(parcel: Parcel): PCourseDetails {
            return PCourseDetails(parcel)
        }

        /**
         * The framework fills these null slots with unparceled instances. Until then, every
         * element is null.
         */
        override fun newArray(size: Int): Array<PCourseDetails?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Used directly, this constructor leaves each field at its declared default. Most of those are
     * 0 or null, but popup_type and is_forwarding start at 1.
     */
    constructor()

    /**
     * This constructor delegates to this(), so every property initializer in the class body runs
     * before the reads below. That includes waitInfo, relevance_recommended and golden_sentence,
     * which are declared further down. Those initializers therefore cannot overwrite any value
     * read here.
     */
    constructor(parcel: Parcel) : this() {
        user_list = parcel.createTypedArrayList(UserHeadBean.CREATOR) ?: ArrayList()
        cps_is_pay = parcel.readInt()
        cps_reward = parcel.readFloat()
        id = parcel.readInt()
        has_try = parcel.readInt()
        sales_volume = parcel.readInt()
        commodity_id = parcel.readInt()
        c_id = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        price = parcel.readString()
        cover_img = parcel.readString()
        camp_date = parcel.readString()
        description = parcel.readString()
        think_tips = parcel.readString()
        views = parcel.readString()
        start_time = parcel.readString()
        count_time = parcel.readLong()
        time = parcel.readString()
        end_time = parcel.readString()
        synopsis = parcel.readString()
        vcategory_name = parcel.readString()
        valid_month = parcel.readString()
        is_purchase = parcel.readInt()
        course_status = parcel.readInt()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
        vip_course = parcel.readInt()
        valid_days = parcel.readInt()
        is_favority = parcel.readInt()
        is_fabulous = parcel.readInt()
        vods = parcel.readString()
        audio_switch = parcel.readInt()
        teacher_name = parcel.readString()
        kefu = parcel.readParcelable(PServer::class.java.classLoader)
        current_video = parcel.readParcelable(PVideo::class.java.classLoader)
        if (teacher_list == null) {
            teacher_list = ArrayList()
        }
        teacher_list = parcel.createTypedArrayList(PMonter.CREATOR)
        if (video_list == null) {
            video_list = ArrayList()
        }
        video_list = parcel.createTypedArrayList(PVideo.CREATOR)
        if (live_vod_list == null) {
            live_vod_list = ArrayList()
        }
        live_vod_list = parcel.createTypedArrayList(PVideo.CREATOR)
        exist_cover_video = parcel.readInt()
        cover_video = parcel.readParcelable(PVideo::class.java.classLoader)
        preferred_course = parcel.readParcelable(PCourseMain::class.java.classLoader)
        preferred_type = parcel.readInt()
        show_poster = parcel.readString()
        poster_image = parcel.readString()
        new_poster_image = parcel.readString()
        is_free = parcel.readInt()
        // live_list is null after this read when a null list was written, because no empty-list
        // fallback is applied.
        live_list = parcel.createTypedArrayList(PLive.CREATOR)
        estimate_money = parcel.readString()
        popup_type = parcel.readInt()
        // waitInfo sits here in the parcel, between popup_type and is_help, even though the
        // property is declared after this constructor.
        waitInfo = parcel.readParcelable(PWaitInfo::class.java.classLoader)
        is_help = parcel.readInt()
        comment = parcel.readInt()
        subtitle = parcel.readString()
        describe = parcel.readString()
        fabulous = parcel.readInt()
        collect = parcel.readInt()
        forward = parcel.readInt()
        // Each nested course runs this same constructor on the shared parcel, consuming exactly
        // the bytes its own writeToParcel produced. The outer read then continues at short_video.
        recommend = parcel.createTypedArrayList(CREATOR)
        short_video = parcel.readParcelable(PCourseMain::class.java.classLoader)
        comments_status = parcel.readInt()
        pay_time = parcel.readString()
        order_id = parcel.readInt()
        time_discount = parcel.readParcelable(PTimeLimitDiscount::class.java.classLoader)
        course_clock_in_url = parcel.readString()
        is_sharer = parcel.readInt()
        sharer_url = parcel.readString()
        sharer_entry_img = parcel.readString()
        is_order_remarks = parcel.readInt()
        default_remarks = parcel.readString()
        is_meditation_vip = parcel.readInt()
        mall_recommend = parcel.readParcelable(MallRecommend::class.java.classLoader)
        introduction = parcel.readString()
        // Both lists sit between introduction and vod_list in the parcel order, although they are
        // declared at the end of the class.
        relevance_recommended = parcel.createTypedArrayList(RelevanceRecommendedBean.CREATOR)
        golden_sentence = parcel.createTypedArrayList(GoldenSentenceBean.CREATOR)
        vod_list = parcel.readParcelable(VodListBean::class.java.classLoader)
        // sku_type is written after vod_list. Its position here follows the write order, not
        // where the field is declared.
        sku_type = parcel.readInt()
        is_forwarding = parcel.readInt()
        ticket_list = parcel.createTypedArrayList(PTicket.CREATOR)
        // Indices 0, 1 and 2 match the order of arrayOf(sku, name, price) in writeToParcel. Any of
        // the three may come back null, because writeStringArray keeps null elements. A null array
        // gives a null preferred_good.
        preferred_good = parcel.createStringArray()?.let { PSpecialOffer().apply { sku = it[0]; name = it[1]; price = it[2] } }
        subset = parcel.createTypedArrayList(PCourseMain.CREATOR)
    }

    var waitInfo:PWaitInfo?=null //等待信息

    /**
     * The flags value is passed on to every writeParcelable call. The fields are written in the
     * order the parcel constructor expects, ending with the five values described above
     * is_forwarding.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(user_list)
        parcel.writeInt(cps_is_pay)
        parcel.writeFloat(cps_reward)
        parcel.writeInt(id)
        parcel.writeInt(has_try)
        parcel.writeInt(sales_volume)
        parcel.writeInt(commodity_id)
        parcel.writeInt(c_id)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(cover_img)
        parcel.writeString(camp_date)
        parcel.writeString(description)
        parcel.writeString(think_tips)
        parcel.writeString(views)
        parcel.writeString(start_time)
        // This writeLong must stay paired with the readLong for count_time in the constructor.
        parcel.writeLong(count_time)
        parcel.writeString(time)
        parcel.writeString(end_time)
        parcel.writeString(synopsis)
        parcel.writeString(vcategory_name)
        parcel.writeString(valid_month)
        parcel.writeInt(is_purchase)
        parcel.writeInt(course_status)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
        parcel.writeInt(vip_course)
        parcel.writeInt(valid_days)
        parcel.writeInt(is_favority)
        parcel.writeInt(is_fabulous)
        parcel.writeString(vods)
        parcel.writeInt(audio_switch)
        parcel.writeString(teacher_name)
        parcel.writeParcelable(kefu, flags)
        parcel.writeParcelable(current_video, flags)
        parcel.writeTypedList(teacher_list)
        parcel.writeTypedList(video_list)
        parcel.writeTypedList(live_vod_list)
        parcel.writeInt(exist_cover_video)
        parcel.writeParcelable(cover_video, flags)
        parcel.writeParcelable(preferred_course, flags)
        parcel.writeInt(preferred_type)
        parcel.writeString(show_poster)
        parcel.writeString(poster_image)
        parcel.writeString(new_poster_image)
        parcel.writeInt(is_free)
        parcel.writeTypedList(live_list)
        parcel.writeString(estimate_money)
        parcel.writeInt(popup_type)
        // waitInfo goes after popup_type to match where the constructor reads it.
        parcel.writeParcelable(waitInfo, flags)
        parcel.writeInt(is_help)
        parcel.writeInt(comment)
        parcel.writeString(subtitle)
        parcel.writeString(describe)
        parcel.writeInt(fabulous)
        parcel.writeInt(collect)
        parcel.writeInt(forward)
        // Each element writes its full state, including its own recommend list, so a deep chain of
        // recommendations produces a large parcel.
        parcel.writeTypedList(recommend)
        parcel.writeParcelable(short_video, flags)
        parcel.writeInt(comments_status)
        parcel.writeString(pay_time)
        parcel.writeInt(order_id)
        parcel.writeParcelable(time_discount, flags)
        parcel.writeString(course_clock_in_url)
        parcel.writeInt(is_sharer)
        parcel.writeString(sharer_url)
        parcel.writeString(sharer_entry_img)
        parcel.writeInt(is_order_remarks)
        parcel.writeString(default_remarks)
        parcel.writeInt(is_meditation_vip)
        parcel.writeParcelable(mall_recommend, flags)
        parcel.writeString(introduction)
        parcel.writeTypedList(relevance_recommended)
        parcel.writeTypedList(golden_sentence)
        parcel.writeParcelable(vod_list, flags)
        parcel.writeInt(sku_type)
        parcel.writeInt(is_forwarding)
        parcel.writeTypedList(ticket_list)
        // The array is always three elements long when preferred_good is set. For example, sku
        // "A1", name "Tea" and price "9.9" become ["A1", "Tea", "9.9"], and the constructor reads
        // them back by position.
        parcel.writeStringArray(preferred_good?.let { arrayOf(it.sku, it.name, it.price) })
        parcel.writeTypedList(subset)
    }

    /**
     * Only part of the fields appear in this text. For instance, user_list, video_list, recommend,
     * waitInfo and is_fabulous are left out, so this text is not a full dump of the object.
     */
    override fun toString(): String {
        return "PCourseDetails(id=$id, commodity_id=$commodity_id, sku=$sku, name=$name, price=$price, cover_img=$cover_img, camp_date=$camp_date, description=$description, think_tips=$think_tips, views=$views, start_time=$start_time, count_time=$count_time, time=$time, end_time=$end_time, synopsis=$synopsis, vcategory_name=$vcategory_name, valid_month=$valid_month, is_purchase=$is_purchase, course_status=$course_status, share_title=$share_title, share_desc=$share_desc, share_img=$share_img, share_link=$share_link, vip_course=$vip_course, valid_days=$valid_days, is_favority=$is_favority, vods=$vods, audio_switch=$audio_switch, teacher_name=$teacher_name, kefu=$kefu, current_video=$current_video, teacher_list=$teacher_list, live_vod_list=$live_vod_list, live_list=$live_list, ticket_list=$ticket_list, preferred_good=$preferred_good, subset=$subset), vod_list=$vod_list"
    }

    /**
     * Although declared after the constructors, this initializer runs before the parcel reads
     * because of the delegation to this(). A read value is therefore never reset to null.
     */
    var relevance_recommended:ArrayList<RelevanceRecommendedBean>?=null//相关推荐
    var golden_sentence:ArrayList<GoldenSentenceBean>?=null//金句

    /**
     * Returning 0 reports that nothing special, such as a file descriptor, is contained in the
     * parcel.
     */
    override fun describeContents(): Int {
        return 0
    }


}
