/*
 * Describes one pop-up dialog: its image, text, visibility flag and the jump target chosen by
 * hoplink_type, and it can pass through a Parcel. The Parcel constructor and writeToParcel use one
 * fixed field order, including a nested PSceneMain written as a Parcelable. The companion object
 * holds both CREATOR and the numeric jump-type constants that callers compare against
 * hoplink_type.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 弹框圖片
 */
class PDialogDetails : PEntity, Parcelable {
    var id: String? = null
    var name: String? = null
    var deeplink: String? = null
    var description: String? = null
    var pop_img: String? = null
    var pop_type: String? = null

    /**
     * 0  展示 1：隐藏
     */
    var hide_status: String? = null

    /**
     * 1: 网页，2：课程，3：课表，4：直播间，5：小程序，6：更多课程页
     */
    var hoplink_type: Int = 0

    var link: String? = null
    var sku: String? = null
    /**
     * 0 课程 1 系列课  3免费公开课   系列里的课程  4 直播
     */
    var sku_type: Int = 0
    /**
     * 报名课ID
     */
    var commodity_id: Int = 0
    var act_id: Int = 0
    /**
     * Nested object that travels inside this parcel. It can be null, because writeParcelable and
     * readParcelable carry a null marker.
     */
    var act: PSceneMain? = null

    var path: String? = null
    var original_id: String? = null


    constructor()

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        deeplink = parcel.readString()
        description = parcel.readString()
        pop_img = parcel.readString()
        pop_type = parcel.readString()
        hide_status = parcel.readString()
        hoplink_type = parcel.readInt()
        link = parcel.readString()
        sku = parcel.readString()
        sku_type = parcel.readInt()
        commodity_id = parcel.readInt()
        act_id = parcel.readInt()
        // Uses PSceneMain's class loader, so the nested object is rebuilt by that class's own
        // CREATOR at this exact position in the stream.
        act = parcel.readParcelable(PSceneMain::class.java.classLoader)
        path = parcel.readString()
        original_id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(deeplink)
        parcel.writeString(description)
        parcel.writeString(pop_img)
        parcel.writeString(pop_type)
        parcel.writeString(hide_status)
        parcel.writeInt(hoplink_type)
        parcel.writeString(link)
        parcel.writeString(sku)
        parcel.writeInt(sku_type)
        parcel.writeInt(commodity_id)
        parcel.writeInt(act_id)
        // Passes the incoming flags on to the nested object, and sits between act_id and path,
        // matching the read order.
        parcel.writeParcelable(act, flags)
        parcel.writeString(path)
        parcel.writeString(original_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PDialogDetails> {
        /**
         * These values are meant to be compared with hoplink_type. Because they live in the
         * companion, they are read as PDialogDetails.HOPLINK_TYPE_LINK and so on.
         */
        val HOPLINK_TYPE_LINK = 1
        val HOPLINK_TYPE_SKU = 2
        val HOPLINK_TYPE_COMMODITY_ID = 3
        val HOPLINK_TYPE_ACT = 4
        val HOPLINK_TYPE_MINI_PROGRAM = 5 //小程序

        val MORE_COURSE_DETAIL = 6
        val MORE_COURSE_PLAN = 7
        val HOPLINK_TYPE_TIMER = 8

        override fun createFromParcel(parcel: Parcel): PDialogDetails {
            return PDialogDetails(parcel)
        }

        override fun newArray(size: Int): Array<PDialogDetails?> {
            return arrayOfNulls(size)
        }
    }
}
