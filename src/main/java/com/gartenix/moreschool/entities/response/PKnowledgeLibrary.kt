/*
 * Describes one knowledge-library entry with an id, display strings and nested video and course
 * objects, and flattens them into a Parcel. The constructor taking a Parcel rebuilds an instance
 * field by field in the order writeToParcel wrote them, so both must change together.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PKnowledgeLibrary : PEntity,Parcelable {
    var id = 0
    var name: String? = null
    var price: String? = null
    var cover_img: String? = null
    var teacher_name:String? = null
    var video_source :String? = null
    var video: PVideo? = null
    var course :PCourseMain? = null
    constructor()
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        price = parcel.readString()
        cover_img = parcel.readString()
        teacher_name = parcel.readString()
        video_source = parcel.readString()
        // Nested objects are read with their own class loaders; a null written by writeParcelable
        // comes back as null here.
        video = parcel.readParcelable(PVideo::class.java.classLoader)
        course = parcel.readParcelable(PCourseMain::class.java.classLoader)
    }

    /**
     * Here video_source is written as a string, whereas PKnowledgeLibraryDetail parcels it as an
     * int, so the two parcel layouts are not interchangeable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(cover_img)
        parcel.writeString(teacher_name)
        parcel.writeString(video_source)
        parcel.writeParcelable(video, flags)
        parcel.writeParcelable(course, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PCourseMain(id=$id, name=$name, price=$price, cover_img=$cover_img, teacher_name=$teacher_name,video_source=$video_source, video=$video, course=$course)"
    }

    companion object CREATOR : Parcelable.Creator<PKnowledgeLibrary> {
        override fun createFromParcel(parcel: Parcel): PKnowledgeLibrary {
            return PKnowledgeLibrary(parcel)
        }

        override fun newArray(size: Int): Array<PKnowledgeLibrary?> {
            return arrayOfNulls(size)
        }
    }
}
