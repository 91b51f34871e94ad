/*
 * Holds one course entry of a live session as mutable fields and makes it Parcelable, so it can be
 * passed between Android components. writeToParcel writes the twelve fields in a fixed order of
 * ints and strings, and the Parcel constructor reads them back in that same order, so adding or
 * moving a field means changing both together. The CREATOR companion is what Android calls to
 * rebuild instances.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PLiveCourse() : PEntity(), Parcelable {
    var id: Int = 0
    var live_id: Int = 0
    var sort: Int = 0
    var value: String? = null
    var name: String? = null
    var price: String? = null
    var cover_img: String? = null
    var is_explain: Int = 0
    var type: String? = null
    var course_status: Int = 0
    var path: String? = null
    var original_id: String? = null

    /**
     * A Parcel stores no field names, so each read here must match the type and position of the
     * write at the same step in writeToParcel; one mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        live_id = parcel.readInt()
        sort = parcel.readInt()
        value = parcel.readString()
        name = parcel.readString()
        price = parcel.readString()
        cover_img = parcel.readString()
        is_explain = parcel.readInt()
        type = parcel.readString()
        course_status = parcel.readInt()
        path = parcel.readString()
        original_id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(live_id)
        parcel.writeInt(sort)
        parcel.writeString(value)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(cover_img)
        parcel.writeInt(is_explain)
        parcel.writeString(type)
        parcel.writeInt(course_status)
        parcel.writeString(path)
        parcel.writeString(original_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PLiveCourse> {
        override fun createFromParcel(parcel: Parcel): PLiveCourse {
            return PLiveCourse(parcel)
        }

        /**
         * Returns an array of the requested size holding only nulls, for the caller to fill.
         */
        override fun newArray(size: Int): Array<PLiveCourse?> {
            return arrayOfNulls(size)
        }
    }
}
