/*
 * Group-buy course data that can be put in an Intent or a Bundle as a Parcelable. The parcel
 * constructor reads twelve ints and the name string in exactly the order writeToParcel writes
 * them. The inherited code and msg are not written, so they come back null.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

//拼团课程信息，PWaitInfo.get_help_course
class PWaitInfoCourse() : PEntity(), Parcelable {

    var id: Int = 0
    var business_id: Int = 0
    var type: Int = 0
    var name: String? = null
    var price: Int = 0
    var wait_time: Int = 0
    var charge: Int = 0
    var description: Int = 0
    var commission: Int = 0
    var cap_num: Int = 0
    var status: Int = 0
    var created_at: Int = 0
    var updated_at: Int = 0

    /**
     * Parcel keeps no field names, so reading out of step, for example price before name, would
     * shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        business_id = parcel.readInt()
        type = parcel.readInt()
        name = parcel.readString()
        price = parcel.readInt()
        wait_time = parcel.readInt()
        charge = parcel.readInt()
        description = parcel.readInt()
        commission = parcel.readInt()
        cap_num = parcel.readInt()
        status = parcel.readInt()
        created_at = parcel.readInt()
        updated_at = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(business_id)
        parcel.writeInt(type)
        // writeString takes null and readString returns it, so a null name survives the trip.
        parcel.writeString(name)
        parcel.writeInt(price)
        parcel.writeInt(wait_time)
        parcel.writeInt(charge)
        parcel.writeInt(description)
        parcel.writeInt(commission)
        parcel.writeInt(cap_num)
        parcel.writeInt(status)
        parcel.writeInt(created_at)
        parcel.writeInt(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static field named CREATOR; naming the companion object CREATOR makes
     * Kotlin emit that field.
     */
    companion object CREATOR : Parcelable.Creator<PWaitInfoCourse> {
        override fun createFromParcel(parcel: Parcel): PWaitInfoCourse {
            return PWaitInfoCourse(parcel)
        }

        /**
         * arrayOfNulls gives size empty slots for the platform to fill.
         */
        override fun newArray(size: Int): Array<PWaitInfoCourse?> {
            return arrayOfNulls(size)
        }
    }
}
