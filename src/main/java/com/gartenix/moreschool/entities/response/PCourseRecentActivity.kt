/*
 * Holds one "recent activity" entry for a course, such as a course, timetable or chapter, as plain
 * mutable fields, and can pass through an Android Parcel. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order: type, tips, sku_type and so on through
 * original_id. CREATOR rebuilds an instance by calling that constructor. Adding, removing or
 * reordering a field in one of the two methods without the other shifts every later read and
 * corrupts the object.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PCourseRecentActivity : PEntity,Parcelable {

    /**
     * 1:课程，2：课表，3：章节
     */
    var type: Int = 0
    var tips: String? = null
    /**
     * 0 课程 1 系列课  3免费公开课   系列里的课程  4 直播
     */
    var sku_type: Int = 0
    var sku: String? = null
    var name: String? = null
    var teacher_name: String? = null
    var subtitle: String? = null  //副标题
    var start_time: String? = null
    /**
     * Stored as a Long and written with writeLong, unlike the Int fields, so read and write must
     * both use the Long calls.
     */
    var count_time: Long = 0
    var now_time: String? = null
    var end_time: String? = null
    var time: String? = null
    /**
     * A Parcel has no boolean slot here, so this is written as the byte 1 or 0 and read back as
     * true for any non-zero byte.
     */
    var ableCountDown: Boolean =false
    var remainder: String? = null
    var cover_img: String? = null
    var locale: String? = null
    var course_status: Int = 0
    var city: String? = null
    /**
     * Type is inferred as Int from the literal 0, so it goes through readInt and writeInt like the
     * declared Int fields.
     */
    var orders = 0
    /**
     * 简介
     */
    var synopsis: String? = null
    /**
     * 有效期
     */
    var updated_at: String? = null
    /**
     * 老的课程
     */
    var review_sku: String? = null

    /**
     * 读过人数
     */
    var clicks = 0
    var path: String? = null
    var original_id: String? = null

    constructor()

    /**
     * Reads in exactly the order writeToParcel writes. Fields left null keep their null, because
     * writeString and readString carry a null string through the parcel.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        tips = parcel.readString()
        sku_type = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        teacher_name = parcel.readString()
        subtitle = parcel.readString()
        start_time = parcel.readString()
        count_time = parcel.readLong()
        now_time = parcel.readString()
        end_time = parcel.readString()
        time = parcel.readString()
        ableCountDown = parcel.readByte() != 0.toByte()
        remainder = parcel.readString()
        cover_img = parcel.readString()
        locale = parcel.readString()
        course_status = parcel.readInt()
        city = parcel.readString()
        orders = parcel.readInt()
        synopsis = parcel.readString()
        updated_at = parcel.readString()
        review_sku = parcel.readString()
        clicks = parcel.readInt()
        path = parcel.readString()
        original_id = parcel.readString()
    }

    /**
     * The flags argument is not used, because every field is a primitive or a String with no
     * nested Parcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(tips)
        parcel.writeInt(sku_type)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(teacher_name)
        parcel.writeString(subtitle)
        parcel.writeString(start_time)
        parcel.writeLong(count_time)
        parcel.writeString(now_time)
        parcel.writeString(end_time)
        parcel.writeString(time)
        // Encodes the flag as 1 for true and 0 for false, which matches the != 0 test in the
        // Parcel constructor.
        parcel.writeByte(if (ableCountDown) 1 else 0)
        parcel.writeString(remainder)
        parcel.writeString(cover_img)
        parcel.writeString(locale)
        parcel.writeInt(course_status)
        parcel.writeString(city)
        parcel.writeInt(orders)
        parcel.writeString(synopsis)
        parcel.writeString(updated_at)
        parcel.writeString(review_sku)
        parcel.writeInt(clicks)
        parcel.writeString(path)
        parcel.writeString(original_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists only part of the fields. tips, orders, synopsis, updated_at, review_sku, clicks, path
     * and original_id do not appear, so a logged string does not show them.
     */
    override fun toString(): String {
        return "PCourseRecentActivity(type=$type, sku_type=$sku_type, sku=$sku, name=$name, teacher=$teacher_name, subtitle=$subtitle, start_time=$start_time, count_time=$count_time, ableCountDown=$ableCountDown, now_time=$now_time, end_time=$end_time, time=$time, remainder=$remainder, cover_img=$cover_img, locale=$locale, course_status=$course_status, city=$city)"
    }

    /**
     * The companion object is named CREATOR so that Android's Parcelable lookup finds it as the
     * class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<PCourseRecentActivity> {
        override fun createFromParcel(parcel: Parcel): PCourseRecentActivity {
            return PCourseRecentActivity(parcel)
        }

        /**
         * Returns an array filled with nulls, so callers fill each slot themselves.
         */
        override fun newArray(size: Int): Array<PCourseRecentActivity?> {
            return arrayOfNulls(size)
        }
    }
}
