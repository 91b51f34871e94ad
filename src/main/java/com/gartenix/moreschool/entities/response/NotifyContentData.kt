/*
 * Parcelable PEntity describing a content item through identifiers, pricing and validity strings,
 * status flags and share metadata. All 27 fields cross a Parcel as 9 ints and 18 strings.
 * writeToParcel writes them and the Parcel constructor reads them back in one fixed sequence.
 * CREATOR routes unparcelling to that constructor, and toString lists every field.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class NotifyContentData() : PEntity(), Parcelable{
    var id:Int = 0
    var type:Int = 0
    var sku_type:Int = 0
    var sku: String? = null
    var name: String? = null
    /**
     * price, valid_days, views and valid_month are typed as strings, not numbers, so any
     * arithmetic on them needs parsing first.
     */
    var price: String? = null
    var cover_img: String? = null
    var synopsis: String? = null
    var description: String? = null
    var think_tips: String? = null
    var sum_comments: String? = null
    var valid_days: String? = null      //课程购买有效期
    var is_free:Int = 0            //是否免费：0.不是 1.是
    var views: String? = null
    var start_time: String? = null
    var end_time: String? = null
    var valid_month:String? = null
    var course_status:Int = 0       //课程状态：0.正常  1.过期
    var vip_course:Int = 0          //是否为会员课程（连续包月）：0.不是 1.是
    var package_id:Int = 0
    var share_title: String? = null     //课程分享信息：标题
    var share_desc: String? = null      //课程分享信息：描述
    var share_img: String? = null       //课程分享信息：ICON
    var share_link: String? = null      //课程分享信息：link
    var user_resource_id:Int = 0
    var is_favority:Int = 0 // 否是收藏知识库数据 是否收藏：0.否 1.是
    var url:String? = null // 链接地址
    /**
     * Reads fields in exactly the writeToParcel sequence. Ints and strings interleave; for
     * example, is_free sits between valid_days and views. Inserting or reordering a field on one
     * side only would make every later read return wrong values.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        type = parcel.readInt()
        sku_type = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        price = parcel.readString()
        cover_img = parcel.readString()
        synopsis = parcel.readString()
        description = parcel.readString()
        think_tips = parcel.readString()
        sum_comments = parcel.readString()
        valid_days = parcel.readString()
        is_free = parcel.readInt()
        views = parcel.readString()
        start_time = parcel.readString()
        end_time = parcel.readString()
        valid_month = parcel.readString()
        course_status = parcel.readInt()
        vip_course = parcel.readInt()
        package_id = parcel.readInt()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
        user_resource_id = parcel.readInt()
        is_favority = parcel.readInt()
        url = parcel.readString()
    }

    /**
     * Any new field must be appended here and at the same position in the Parcel constructor. The
     * flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeInt(sku_type)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(cover_img)
        parcel.writeString(synopsis)
        parcel.writeString(description)
        parcel.writeString(think_tips)
        parcel.writeString(sum_comments)
        parcel.writeString(valid_days)
        parcel.writeInt(is_free)
        parcel.writeString(views)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(valid_month)
        parcel.writeInt(course_status)
        parcel.writeInt(vip_course)
        parcel.writeInt(package_id)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
        parcel.writeInt(user_resource_id)
        parcel.writeInt(is_favority)
        parcel.writeString(url)
    }

    /**
     * Returning 0 means no special objects, such as file descriptors, are included in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Includes all 27 fields, so the output grows with long description or synopsis text.
     */
    override fun toString(): String {
        return "NotifyContentData(id=$id, type=$type, sku_type=$sku_type, sku=$sku, name=$name, price=$price, cover_img=$cover_img, synopsis=$synopsis, description=$description, think_tips=$think_tips, sum_comments=$sum_comments, valid_days=$valid_days, is_free=$is_free, views=$views, start_time=$start_time, end_time=$end_time, valid_month=$valid_month, course_status=$course_status, vip_course=$vip_course, package_id=$package_id, share_title=$share_title, share_desc=$share_desc, share_img=$share_img, share_link=$share_link, user_resource_id=$user_resource_id, is_favority=$is_favority, url=$url)"
    }

    /**
     * Named CREATOR so that Android finds it as the static field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<NotifyContentData> {
        override fun createFromParcel(parcel: Parcel): NotifyContentData {
            return NotifyContentData(parcel)
        }

        /**
         * Returns size null slots, which is why the element type is nullable.
         */
        override fun newArray(size: Int): Array<NotifyContentData?> {
            return arrayOfNulls(size)
        }
    }


}
