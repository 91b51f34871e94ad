/*
 * Describes one interview entry inside a talk-show special and serialises it for an Android
 * Parcel; the entry has an id, sku, texts, view count, a nested PVideo, a cover and share fields.
 * Reading and writing follow one fixed sequence: an int, five strings, an int, the video, then
 * five more strings.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PTalkShowSub():PEntity(),Parcelable{
    var id: Int = 0
    var sku: String? = null
    var name: String? = null
    var synopsis: String? = null
    var teacher_name: String? = null
    var video_source: String? = null
    var views: Int = 0
    var video: PVideo? = null
    var cover_img: String? = null
    var share_title: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    var share_link: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        synopsis = parcel.readString()
        teacher_name = parcel.readString()
        video_source = parcel.readString()
        views = parcel.readInt()
        // The nested video is read with PVideo's class loader; writeParcelable stores its class
        // name first, so a null video reads back as null.
        video = parcel.readParcelable(PVideo::class.java.classLoader)
        cover_img = parcel.readString()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(synopsis)
        parcel.writeString(teacher_name)
        parcel.writeString(video_source)
        parcel.writeInt(views)
        // flags are passed on so the nested video is written with the same context as this entry.
        parcel.writeParcelable(video, flags)
        parcel.writeString(cover_img)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTalkShowSub> {
        override fun createFromParcel(parcel: Parcel): PTalkShowSub {
            return PTalkShowSub(parcel)
        }

        override fun newArray(size: Int): Array<PTalkShowSub?> {
            return arrayOfNulls(size)
        }
    }
}
