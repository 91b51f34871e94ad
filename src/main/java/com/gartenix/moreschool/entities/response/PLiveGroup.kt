/*
 * Carries userSign, userId and sdkAppID as nullable strings and parcels them in that fixed order.
 * The Parcel constructor reads them back in the same order, so the two must change together.
 * CREATOR rebuilds instances from a Parcel.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 *
 * @param userSign 一串验证码
 * @param userId  用户的id
 * @param sdkAppID  腾讯sdk的id
 */
class PLiveGroup() : PEntity(), Parcelable {
    var userSign: String? = null
    var userId: String? = null
    var sdkAppID: String? = null

    /**
     * A null written by writeString comes back as null from readString, so unset fields survive
     * the round trip.
     */
    constructor(parcel: Parcel) : this() {
        userSign = parcel.readString()
        userId = parcel.readString()
        sdkAppID = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userSign)
        parcel.writeString(userId)
        parcel.writeString(sdkAppID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PLiveGroup> {
        override fun createFromParcel(parcel: Parcel): PLiveGroup {
            return PLiveGroup(parcel)
        }

        override fun newArray(size: Int): Array<PLiveGroup?> {
            return arrayOfNulls(size)
        }
    }
}
