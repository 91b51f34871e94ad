/*
 * Parcelable bundle of course, product and comment data. The Parcel constructor and writeToParcel
 * share one fixed field order of ints, strings and two nested PComment parcelables, and CREATOR
 * rebuilds instances through the constructor. A new field has to go at the same position on both
 * sides.
 */
package com.gartenix.moreschool.entities.natives

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.response.PComment

class NotifyData() : Parcelable {
    /**
     * The Int fields default to 0 and are parceled with writeInt and readInt. The String fields
     * stay null until set and go through writeString and readString, which carry a null through
     * unchanged.
     */
    var id: Int = 0
    var type: Int = 0
    var sku_type: Int = 0
    var sku: String? = null

    var name: String? = null
    var price: String? = null
    var cover_img: String? = null
    var synopsis: String? = null
    var description: String? = null
    var think_tips: String? = null
    var sum_comments: String? = null
    var valid_days: String? = null
    var is_free: Int = 0
    var views: String? = null
    var start_time: String? = null
    var end_time: String? = null
    var valid_month: String? = null
    var course_status: Int = 0
    var vip_course: Int = 0
    var package_id: Int = 0
    var share_title: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    var share_link: String? = null
    var user_resource_id: Int = 0
    var is_favority: Int = 0
    /**直播链接地址 */
    var url: String? = null
    //评价
    var comment: PComment? = null
    var user_comment: PComment? = null
    /**mine 用户id**/
    var user_id = 0
    /**vod 列表id */
    var vod_id = 0
    /**vod 视频id */
    var video_id = 0

    /**
     * Lists every field except vod_id and video_id.
     */
    override fun toString(): String {
        return "NotifyData(id=$id, type=$type, sku_type=$sku_type, sku=$sku, name=$name, price=$price, cover_img=$cover_img, synopsis=$synopsis, description=$description, think_tips=$think_tips, sum_comments=$sum_comments, valid_days=$valid_days, is_free=$is_free, views=$views, start_time=$start_time, end_time=$end_time, valid_month=$valid_month, course_status=$course_status, vip_course=$vip_course, package_id=$package_id, share_title=$share_title, share_desc=$share_desc, share_img=$share_img, share_link=$share_link, user_resource_id=$user_resource_id, is_favority=$is_favority, url=$url, comment=$comment, user_comment=$user_comment, user_id=$user_id)"
    }

    /**
     * Parcel stores values by position only, so this constructor must read them in exactly the
     * write order. If sku were read before sku_type, the third slot, which holds an int, would be
     * read as a string, and every field after it would come out wrong.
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
        // Reading the nested comments needs a class loader that can find PComment. A comment
        // written as null comes back as null.
        comment = parcel.readParcelable(PComment::class.java.classLoader)
        user_comment = parcel.readParcelable(PComment::class.java.classLoader)
        user_id = parcel.readInt()
        vod_id = parcel.readInt()
        video_id = parcel.readInt()

    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, and passes flags on to the
     * nested PComment writes.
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
        // writeParcelable writes the class name before the object's data, which lets
        // readParcelable recreate the PComment.
        parcel.writeParcelable(comment, flags)
        parcel.writeParcelable(user_comment, flags)
        parcel.writeInt(user_id)
        parcel.writeInt(vod_id)
        parcel.writeInt(video_id)

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that it becomes the static CREATOR field that the
     * Android framework requires on every Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<NotifyData> {
        override fun createFromParcel(parcel: Parcel): NotifyData {
            return NotifyData(parcel)
        }

        /**
         * Returns an array filled with nulls for the framework to populate when it unparcels
         * arrays.
         */
        override fun newArray(size: Int): Array<NotifyData?> {
            return arrayOfNulls(size)
        }
    }
}
