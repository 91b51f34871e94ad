/*
 * Holds the detail view of a knowledge-library entry: price and cover, share title, text, image
 * and link, a favourite flag, and nested video and course objects. It parcels every field so the
 * detail can be handed between screens; the read constructor and writeToParcel follow one fixed
 * order.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PKnowledgeLibraryDetail : PEntity,Parcelable {
    var id = 0
    var name: String? = null
    var price: String? = null
    var cover_img: String? = null
    var share_title: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    var share_link: String? = null
    /**
     * An int here, unlike the string of the same name in PKnowledgeLibrary.
     */
    var video_source = 0
    /**
     * Stored as an int rather than a Boolean, so it is parceled with writeInt and keeps any
     * integer value, not only 0 and 1.
     */
    var is_favority = 0
    var video: PVideo? = null
    var course :PCourseMain? = null

    constructor()
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        price = parcel.readString()
        cover_img = parcel.readString()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
        // The two ints sit between the share strings and the nested objects; reading them at
        // another position would misalign both parcelables that follow.
        video_source = parcel.readInt()
        is_favority = parcel.readInt()
        video = parcel.readParcelable(PVideo::class.java.classLoader)
        course = parcel.readParcelable(PCourseMain::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(cover_img)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
        parcel.writeInt(video_source)
        parcel.writeInt(is_favority)
        parcel.writeParcelable(video, flags)
        parcel.writeParcelable(course, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PCourseMain(good_id=$id, name=$name, price=$price, cover_img=$cover_img, share_title=$share_title, share_desc=$share_desc, share_img=$share_img, share_link=$share_link, video_source=$video_source, is_favority=$is_favority, video=$video, course=$course)"
    }

    companion object CREATOR : Parcelable.Creator<PKnowledgeLibraryDetail> {
        override fun createFromParcel(parcel: Parcel): PKnowledgeLibraryDetail {
            return PKnowledgeLibraryDetail(parcel)
        }

        override fun newArray(size: Int): Array<PKnowledgeLibraryDetail?> {
            return arrayOfNulls(size)
        }
    }


}
