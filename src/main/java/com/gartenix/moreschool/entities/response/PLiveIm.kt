/*
 * Wraps a single nullable group_id string and makes it Parcelable. writeToParcel writes that one
 * string, and the Parcel constructor reads it back. CREATOR rebuilds instances from a Parcel or
 * makes arrays of nulls for them.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PLiveIm() : PEntity(), Parcelable {
    var group_id: String? = null

    constructor(parcel: Parcel) : this() {
        group_id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PLiveIm> {
        override fun createFromParcel(parcel: Parcel): PLiveIm {
            return PLiveIm(parcel)
        }

        override fun newArray(size: Int): Array<PLiveIm?> {
            return arrayOfNulls(size)
        }
    }
}
