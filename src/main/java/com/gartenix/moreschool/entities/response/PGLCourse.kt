/*
 * Holds a course item's title, teacher, course count, cover image and content URL, all as nullable
 * Strings. It passes through a Parcel as five Strings in declaration order. CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PGLCourse : PEntity, Parcelable {
    var title: String? = null
    var teacher: String? = null
    /**
     * Kept as a String, so any arithmetic needs a parse first and must handle null or text that is
     * not a number.
     */
    var course_num: String? = null
    var cover_img: String? = null
    var content_url: String? = null

    constructor()

    /**
     * Five reads in the same order as the five writes below. Swapping two of them would put one
     * field's value into the other.
     */
    constructor(parcel: Parcel): this() {
        title = parcel.readString()
        teacher = parcel.readString()
        course_num = parcel.readString()
        cover_img = parcel.readString()
        content_url = parcel.readString()
    }

    /**
     * Writes only Strings, so the flags argument has no effect here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(teacher)
        parcel.writeString(course_num)
        parcel.writeString(cover_img)
        parcel.writeString(content_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PGLCourse> {
        override fun createFromParcel(parcel: Parcel): PGLCourse {
            return PGLCourse(parcel)
        }

        override fun newArray(size: Int): Array<PGLCourse?> {
            return arrayOfNulls(size)
        }
    }
}
