/*
 * Holds one FAQ category: a numeric id, a title and a description. It passes through a Parcel as
 * one Int followed by two Strings. The empty constructor is the one the Parcel constructor
 * delegates to before it fills the fields.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PFAQType : PEntity, Parcelable {
    /**
     * Written first and read first. It stays 0 unless set or restored from a parcel.
     */
    var faq_category_id: Int = 0
    var title: String? = null
    var desc: String? = null

    constructor(){

    }

    /**
     * Reads the id and then the two strings. A null title or desc comes back as null.
     */
    constructor(parcel: Parcel): this() {
        faq_category_id = parcel.readInt()
        title = parcel.readString()
        desc = parcel.readString()
    }

    /**
     * The order here must match the Parcel constructor's reads one for one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(faq_category_id)
        parcel.writeString(title)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PFAQType> {
        override fun createFromParcel(parcel: Parcel): PFAQType {
            return PFAQType(parcel)
        }

        override fun newArray(size: Int): Array<PFAQType?> {
            return arrayOfNulls(size)
        }
    }
}
