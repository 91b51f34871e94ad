/*
 * Holds a course category (category_id, sign, name and id) together with its list of PCourseMain
 * entries, and parcels it for passing between Android components. writeToParcel and the Parcel
 * constructor carry category_id, sign, name and id in that order: an int, two strings, then an
 * int. The list setter is private, so outside code can read the list but not replace it.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

import java.util.ArrayList

class PCourseClassics() : PEntity(), Parcelable {

    var category_id:Int = 0
    var sign : String? = null
    var name : String? = null
    var id :Int = 0
    var list: ArrayList<PCourseMain>? = null
        private set

    override fun toString(): String {
        return "PCourseClassics(category_id=$category_id, sign=$sign, name=$name, list=$list)"
    }

    companion object CREATOR : Parcelable.Creator<PCourseClassics> {
        override fun createFromParcel(parcel: Parcel): PCourseClassics {
            return PCourseClassics(parcel)
        }

        override fun newArray(size: Int): Array<PCourseClassics?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The order must mirror writeToParcel exactly: int, string, string, int.
     */
    constructor(parcel: Parcel) : this() {
        category_id = parcel.readInt()
        sign = parcel.readString()
        name = parcel.readString()
        id = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category_id)
        parcel.writeString(sign)
        parcel.writeString(name)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }
}
