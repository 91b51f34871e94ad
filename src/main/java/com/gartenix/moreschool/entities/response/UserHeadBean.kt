/*
 * Wraps a single nullable icon string so it can travel in a Parcel. The one writeString in
 * writeToParcel is matched by the one readString in the Parcel constructor, so a null icon reads
 * back as null.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class UserHeadBean() : PEntity(),Parcelable {
    var icon:String?=null

    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserHeadBean> {
        override fun createFromParcel(parcel: Parcel): UserHeadBean {
            return UserHeadBean(parcel)
        }

        override fun newArray(size: Int): Array<UserHeadBean?> {
            return arrayOfNulls(size)
        }
    }
}
