/*
 * Models a teacher with an id, name, head image, title and two labels, plus signature, description
 * and a course list. Only the six strings are written to and read from a Parcel, in the same
 * order, so a teacher passed through a Parcel arrives with description and list set to null.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PTeacherMain() : PEntity(), Parcelable {
    /**
     * writeToParcel sits above the field declarations, but its write order must still match the
     * reads in the parcel constructor below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(head_img)
        parcel.writeString(title)
        parcel.writeString(label1)
        parcel.writeString(label2)
    }
    var id: String? = null
    var name: String? = null
    var head_img: String?=null
    var title: String?=null
    var label1: String?=null
    var label2: String?=null
    /**
     * Filled only by the mentor-details call; not parcelled.
     */
    var signature: String? = null
    var description: String? = null
    var list: List<PCourseMain>? = null
    /**
     * Prints only the six parcelled fields.
     */
    override fun toString(): String {
        return "PTeacherMain(id=$id, name=$name, head_img=$head_img, title=$title, label1=$label1, label2=$label2)"
    }
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        head_img = parcel.readString()
        title = parcel.readString()
        label1 = parcel.readString()
        label2 = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTeacherMain> {
        override fun createFromParcel(parcel: Parcel): PTeacherMain {
            return PTeacherMain(parcel)
        }

        override fun newArray(size: Int): Array<PTeacherMain?> {
            return arrayOfNulls(size)
        }
    }


}
