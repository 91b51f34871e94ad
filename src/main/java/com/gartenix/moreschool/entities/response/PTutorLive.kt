/*
 * Describes a live-stream teacher with a follow flag and makes it Parcelable. The parcel
 * constructor and writeToParcel exchange two ints and then two strings in matching order.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 *直播老师  关注
 */
class PTutorLive() : PEntity(),Parcelable {
    var id: Int = 0  //老师id
    var is_follow: Int = 0 // 1=关注 0=未关注
    var name: String? = null  //老师姓名
    var head_img: String? = null //老师头像
    /**
     * is_follow comes back as the raw int that was written, so a follow change made before
     * parceling survives the round trip.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        is_follow = parcel.readInt()
        name = parcel.readString()
        head_img = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(is_follow)
        parcel.writeString(name)
        parcel.writeString(head_img)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTutorLive> {
        override fun createFromParcel(parcel: Parcel): PTutorLive {
            return PTutorLive(parcel)
        }

        override fun newArray(size: Int): Array<PTutorLive?> {
            return arrayOfNulls(size)
        }
    }
}
