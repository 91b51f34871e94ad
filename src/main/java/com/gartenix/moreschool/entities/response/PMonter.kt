/*
 * Holds one teacher profile, made up of teacher_id, description, name, title, head_img and
 * signature, and makes it Parcelable. writeToParcel writes the int teacher_id first and then five
 * strings, and the Parcel constructor reads them in exactly that order, so both must change
 * together. CREATOR rebuilds instances.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PMonter() : PEntity(), Parcelable {

    var teacher_id: Int = 0
    var description: String? = null
    var name: String? = null
    var title: String? = null
    var head_img: String? = null
    var signature: String? = null

    /**
     * The int must be read first, then the strings in written order. Reading a string where the
     * int was written would misalign every later field.
     */
    constructor(parcel: Parcel) : this() {
        teacher_id = parcel.readInt()
        description = parcel.readString()
        name = parcel.readString()
        title = parcel.readString()
        head_img = parcel.readString()
        signature = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(teacher_id)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(head_img)
        parcel.writeString(signature)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints teacher_id under the label id, so logs show "id=" for that field.
     */
    override fun toString(): String {
        return "PMonter(id=$teacher_id, description=$description, name=$name, title=$title, head_img=$head_img, signature=$signature)"
    }

    companion object CREATOR : Parcelable.Creator<PMonter> {
        override fun createFromParcel(parcel: Parcel): PMonter {
            return PMonter(parcel)
        }

        override fun newArray(size: Int): Array<PMonter?> {
            return arrayOfNulls(size)
        }
    }
}
