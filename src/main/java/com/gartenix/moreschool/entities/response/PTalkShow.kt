/*
 * Holds a talk-show special, with its banner and host info, view count, lead video, share texts
 * and list of individual interview entries, and moves all of it through an Android Parcel.
 * writeToParcel and the parcel constructor handle the fields in one fixed sequence: ints and
 * strings, the nested PVideo, the share strings and finally the list. Any field that is added must
 * go in the same place in both.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PTalkShow():PEntity(),Parcelable{
    var special_id: Int = 0
    var title: String? = null
    var head_portrait: String? = null
    var banner_url: String? = null
    var teacher_name: String? = null
    var video_source: String? = null
    var views: Int = 0
    var video: PVideo? = null
    var share_title: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    var share_link: String? = null
    /**
     * 具体的访谈课程
     */
    var list : ArrayList<PTalkShowSub>? = null

    constructor(parcel: Parcel) : this() {
        special_id = parcel.readInt()
        title = parcel.readString()
        head_portrait = parcel.readString()
        banner_url = parcel.readString()
        teacher_name = parcel.readString()
        video_source = parcel.readString()
        views = parcel.readInt()
        // readParcelable needs the PVideo class loader to rebuild the nested video, and a null
        // video written by writeParcelable comes back as null.
        video = parcel.readParcelable(PVideo::class.java.classLoader)
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
        // writeList tags each PTalkShowSub with its class, so readArrayList needs that class's
        // loader; the cast is unchecked, hence the suppression, and a null list round-trips as
        // null.
        @Suppress("UNCHECKED_CAST")
        list = parcel.readArrayList(PTalkShowSub::class.java.classLoader) as ArrayList<PTalkShowSub>?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(special_id)
        parcel.writeString(title)
        parcel.writeString(head_portrait)
        parcel.writeString(banner_url)
        parcel.writeString(teacher_name)
        parcel.writeString(video_source)
        parcel.writeInt(views)
        parcel.writeParcelable(video, flags)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
        parcel.writeList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTalkShow> {
        override fun createFromParcel(parcel: Parcel): PTalkShow {
            return PTalkShow(parcel)
        }

        override fun newArray(size: Int): Array<PTalkShow?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "PCourseMain(special_id=$special_id, name=$title, teacher_name=$teacher_name,video_source=$video_source, video=$video"
    }
}
