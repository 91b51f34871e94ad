/*
 * Request holding a mobile number, a nationcode and an action string. It implements Parcelable so
 * Android components can pass it to each other.
 */
package com.gartenix.moreschool.entities.requests

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.REntity

class RCode() : REntity(), Parcelable {
    var mobile:String?=null
    var nationcode:String?=null
    var action:String?=null

    /**
     * Fields are read in the order writeToParcel writes them (mobile, nationcode, action), and
     * null strings are read back as null.
     */
    constructor(parcel: Parcel) : this() {
        mobile = parcel.readString()
        nationcode = parcel.readString()
        action = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeString(nationcode)
        parcel.writeString(action)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RCode> {
        /**
         * The action values sit on the CREATOR companion. BIND_PHONE's text is "BINDPHONE", with
         * no underscore.
         */
        val LOGIN:String="LOGIN"
        val BIND_PHONE:String="BINDPHONE"
        val CHANGE_MOBILE:String="CHANGE_MOBILE"

        override fun createFromParcel(parcel: Parcel): RCode {
            return RCode(parcel)
        }

        override fun newArray(size: Int): Array<RCode?> {
            return arrayOfNulls(size)
        }
    }
}
