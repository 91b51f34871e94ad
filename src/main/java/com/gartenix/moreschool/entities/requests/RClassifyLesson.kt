/*
 * Request holding one sign string. It implements Parcelable so Android components can pass it to
 * each other.
 */
package com.gartenix.moreschool.entities.requests

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.REntity

class RClassifyLesson() : REntity(), Parcelable {
    var sign: String?=null

    constructor(parcel: Parcel) : this() {
        sign = parcel.readString()
    }

    /**
     * Only sign is written. Any fields that REntity declares are not put in the parcel, so after a
     * round trip they come back with their default values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sign)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RClassifyLesson> {
        override fun createFromParcel(parcel: Parcel): RClassifyLesson {
            return RClassifyLesson(parcel)
        }

        override fun newArray(size: Int): Array<RClassifyLesson?> {
            return arrayOfNulls(size)
        }
    }
}
