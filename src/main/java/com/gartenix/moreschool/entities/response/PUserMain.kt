/*
 * Holds a user's name, avatar and mobile number, and parcels them as three strings. They are
 * written and read in the same order (name, head_img, mobile), so a Parcel round-trip restores
 * each value to its own field.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 用户-基本信息
 */
class PUserMain() : PEntity(), Parcelable {

    var name: String?=null//姓名
    var head_img: String?=null//用户头像
    var mobile: String?=null//手机号码

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        head_img = parcel.readString()
        mobile = parcel.readString()
    }

    /**
     * Lists all three fields, and a null field appears as the text null.
     */
    override fun toString(): String {
        return "PUserMain(name=$name, head_img=$head_img, mobile=$mobile)"
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(head_img)
        parcel.writeString(mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find it, and it rebuilds each instance through
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PUserMain> {
        override fun createFromParcel(parcel: Parcel): PUserMain {
            return PUserMain(parcel)
        }

        override fun newArray(size: Int): Array<PUserMain?> {
            return arrayOfNulls(size)
        }
    }

}
