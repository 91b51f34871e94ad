/*
 * Holds one course or goods record and serves two roles: a row in a multi-type RecyclerView list
 * and a Parcelable passed between Android components. For the list, getItemType hands entityType
 * to the adapter library, and the Int constructor lets a caller build a row of a chosen kind,
 * TYPE_OF_NORMAL or TYPE_OF_SPECIFY_1. For parcelling, writeToParcel and the Parcel constructor
 * walk the same field sequence, which mixes ints, strings and nested Parcelables (teacher, user,
 * kefu, act and time_discount). The two methods must always be changed together.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

class PCourseMain() : PEntity(), Parcelable, MultiItemEntity {


    /**
     * The default comes from PSceneMain's constant of this name, which is a separate definition
     * from the one in PCouponConversion's companion.
     */
    var is_more=PSceneMain.ADRESS_ISNT_MORE
    var ads_type=2
    var banner_img :String ? =null

    var link : String? = null
    var desc : String? = null


    /**
     * Builds a row of a given kind for the multi-type list while every other field keeps its
     * default; for example, PCourseMain(TYPE_OF_SPECIFY_1) gives getItemType() == 1.
     */
    constructor(type:Int):this(){
        entityType=type
    }

    var type :Int=0
    var commodity_id :Int=0

    /**
     * The com.chad.library multi-item adapter calls this to choose a row layout. It returns
     * entityType, not the type field, which is a separate parcelled value.
     */
    override fun getItemType(): Int {
        return entityType
    }



    /**
     * Defaults to TYPE_OF_NORMAL, so rows built with the no-arg or Parcel constructor report item
     * type 0.
     */
    var entityType:Int= TYPE_OF_NORMAL
    var id: Int = 0
    var good_id: Int = 0
    var sku: String? = null
    var name : String? = null
    var title : String? = null
    var price : String? = null
    var cover_img : String? = null
    var views : String? = null
    var description : String? = null
    var vods : String? = null
    var synopsis : String? = null
    var course_status: Int = 0
    /**
     * Nested Parcelables like this one are written with writeParcelable and read with
     * readParcelable, and a null value comes back as null.
     */
    var teacher: PTeacherMain? = null
    var user: PUserInfo? = null
    var sku_type: Int = 0
    var good_name: String? = null
    var start_time: String? = null
    var vip_course: Int = 0
    var is_free: Int = 0
    var valid_days: Int = 0
    var teacher_name: String? = null
    var created_at : String? = null
    var updated_at : String? = null
    var vod_id: Int = 0
    var playback_time: String? = null
    var kefu : PServer? = null

    var total_duration =0
    var visitors =0
    var is_own =0
    var start_date: String? = null

    var orders =0
    var new_poster_image: String? = null

    var share_link: String? = null
    var act_id=0
    var web_view_url: String? = null

    var city: String? = null
    var head_img: String? = null

    var act:PSceneDetails?=null
    var comment = 0
    var comments_status = 0

    var pay_time: String? = null
    var time_discount :PTimeLimitDiscount ? =null
    var is_order_remarks=0
    var default_remarks: String? = null


    /**
     * Besides the Parcelable factory, this companion holds the two item-type codes, so they read
     * as PCourseMain.TYPE_OF_NORMAL.
     */
    companion object CREATOR : Parcelable.Creator<PCourseMain> {
        override fun createFromParcel(parcel: Parcel): PCourseMain {
            return PCourseMain(parcel)
        }

        override fun newArray(size: Int): Array<PCourseMain?> {
            return arrayOfNulls(size)
        }

        val TYPE_OF_NORMAL=0
        val TYPE_OF_SPECIFY_1=1
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them. Parcel stores no field names,
     * so one read out of place shifts every later value; for example, reading type before good_id
     * would put good_id's value into type.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        good_id = parcel.readInt()
        type = parcel.readInt()
        commodity_id = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        title = parcel.readString()
        price = parcel.readString()
        cover_img = parcel.readString()
        views = parcel.readString()
        description = parcel.readString()
        vods = parcel.readString()
        synopsis = parcel.readString()
        course_status = parcel.readInt()
        // Each nested read passes that class's own class loader so the framework can find its
        // CREATOR.
        teacher = parcel.readParcelable(PTeacherMain::class.java.classLoader)
        user = parcel.readParcelable(PUserInfo::class.java.classLoader)
        sku_type = parcel.readInt()
        good_name = parcel.readString()
        start_time = parcel.readString()
        vip_course = parcel.readInt()
        is_free = parcel.readInt()
        valid_days = parcel.readInt()
        teacher_name = parcel.readString()
        created_at = parcel.readString()
        updated_at = parcel.readString()
        vod_id = parcel.readInt()
        playback_time = parcel.readString()
        kefu = parcel.readParcelable(PServer::class.java.classLoader)

        total_duration = parcel.readInt()
        visitors = parcel.readInt()
        is_own = parcel.readInt()
        start_date = parcel.readString()
        orders = parcel.readInt()
        new_poster_image = parcel.readString()
        share_link = parcel.readString()
        act_id = parcel.readInt()
        web_view_url = parcel.readString()
        // is_more is declared near the top of the class, but in both the read and the write
        // sequence it sits between web_view_url and city.
        is_more = parcel.readInt()
        city = parcel.readString()
        head_img = parcel.readString()
        act = parcel.readParcelable(PSceneDetails::class.java.classLoader)

        comment = parcel.readInt()
        comments_status = parcel.readInt()

        pay_time = parcel.readString()
        time_discount = parcel.readParcelable(PTimeLimitDiscount::class.java.classLoader)
        // is_order_remarks and default_remarks end the stream in both methods, so a new field must
        // take the same slot on both sides.
        is_order_remarks=parcel.readInt()
        default_remarks=parcel.readString()
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the order the Parcel constructor reads, and passes flags unchanged to each nested
     * writeParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(good_id)
        parcel.writeInt(type)
        parcel.writeInt(commodity_id)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(price)
        parcel.writeString(cover_img)
        parcel.writeString(views)
        parcel.writeString(description)
        parcel.writeString(vods)
        parcel.writeString(synopsis)
        parcel.writeInt(course_status)
        parcel.writeParcelable(teacher, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeInt(sku_type)
        parcel.writeString(good_name)
        parcel.writeString(start_time)
        parcel.writeInt(vip_course)
        parcel.writeInt(is_free)
        parcel.writeInt(valid_days)
        parcel.writeString(teacher_name)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeInt(vod_id)
        parcel.writeString(playback_time)
        parcel.writeParcelable(kefu, flags)

        parcel.writeInt(total_duration)
        parcel.writeInt(visitors)
        parcel.writeInt(is_own)

        parcel.writeString(start_date)

        parcel.writeInt(orders)

        parcel.writeString(new_poster_image)

        parcel.writeString(share_link)

        parcel.writeInt(act_id)
        parcel.writeString(web_view_url)
        parcel.writeInt(is_more)
        parcel.writeString(city)
        parcel.writeString(head_img)
        parcel.writeParcelable(act, flags)

        parcel.writeInt(comment)
        parcel.writeInt(comments_status)

        parcel.writeString(pay_time)
        parcel.writeParcelable(time_discount, flags)
        parcel.writeInt(is_order_remarks)
        parcel.writeString(default_remarks)
    }



    /**
     * This debug text lists only a subset of the fields, leaving out id, title and the list-row
     * fields.
     */
    override fun toString(): String {
        return "PCourseMain(good_id=$good_id, commodity_id=$commodity_id, sku=$sku, name=$name, price=$price, cover_img=$cover_img, views=$views, description=$description, vods=$vods, synopsis=$synopsis, course_status=$course_status, teacher=$teacher, user=$user, sku_type=$sku_type, good_name=$good_name, start_time=$start_time, vip_course=$vip_course, is_free=$is_free, valid_days=$valid_days, teacher_name=$teacher_name, created_at=$created_at, updated_at=$updated_at, vod_id=$vod_id, playback_time=$playback_time, kefu=$kefu, type=$type)"
    }


}
