/*
 * Holds an id and a title and moves them through an Android Parcel; CREATOR rebuilds instances by
 * calling the parcel constructor, which reads the two strings in the order writeToParcel writes
 * them.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PSpecialAreaSpecial() : PEntity(), Parcelable {
    var id: String? =null
    var title: String? =null
    /**
     * Parcel reads are positional, so swapping these two lines would load the title into id.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PSpecialAreaSpecial> {
        override fun createFromParcel(parcel: Parcel): PSpecialAreaSpecial {
            return PSpecialAreaSpecial(parcel)
        }

        override fun newArray(size: Int): Array<PSpecialAreaSpecial?> {
            return arrayOfNulls(size)
        }
    }
}
