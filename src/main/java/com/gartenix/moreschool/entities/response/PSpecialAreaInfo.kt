/*
 * Holds an id and two background image strings, head and lower, and makes them Parcelable.
 * writeToParcel writes the int and then both strings, and the Parcel constructor reads them back
 * in that order. CREATOR also keeps two type constants, 0 and 1.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PSpecialAreaInfo : PEntity, Parcelable {
    var id: Int = 0
    var head_background_img: String? = null
    var lower_background_img: String? = null

    constructor()

    /**
     * Reading the int first is required, because writeToParcel writes id before the strings.
     */
    constructor(`in`: Parcel) : this() {
        id = `in`.readInt()
        head_background_img = `in`.readString()
        lower_background_img = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(head_background_img)
        dest.writeString(lower_background_img)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion becomes the static CREATOR field that the Parcel framework uses to
     * rebuild PSpecialAreaInfo instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<PSpecialAreaInfo> {

        val TYPE_OF_NORMAL = 0

        val TYPE_OF_SPECIFY_1 = 1

        override fun createFromParcel(parcel: Parcel): PSpecialAreaInfo {
            return PSpecialAreaInfo(parcel)
        }

        override fun newArray(size: Int): Array<PSpecialAreaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
