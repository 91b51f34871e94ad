/*
 * Holds one section of a special area, with label text, an integer type, an optional advert course
 * and lists of courses and videos, and moves it through an Android Parcel using one fixed field
 * order for both reading and writing.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PSpecifySection() : PEntity(), Parcelable {
    /**
     * 特定专区部分
     */
    var section_label_name: String? = null
    var type: Int = 0
    var label: String? = null

    var ads: PCourseMain? = null
    var goods_list: ArrayList<PCourseMain>? = null
    var video_list: ArrayList<PVideo>? = null

    constructor(parcel: Parcel) : this() {
        section_label_name = parcel.readString()
        type = parcel.readInt()
        label = parcel.readString()
        ads = parcel.readParcelable(PCourseMain::class.java.classLoader)
        // writeList tags each course with its class, so readArrayList needs that class loader; the
        // safe cast gives null if no ArrayList comes back.
        goods_list = parcel.readArrayList(PCourseMain::class.java.classLoader) as? ArrayList<PCourseMain>
        if (video_list==null){
            video_list = ArrayList()
        }
        // createTypedArrayList rebuilds each video with PVideo.CREATOR, and a list written as null
        // reads back as null.
        video_list = parcel.createTypedArrayList(PVideo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(section_label_name)
        parcel.writeInt(type)
        parcel.writeString(label)
        parcel.writeParcelable(ads, flags)
        parcel.writeList(goods_list)
        parcel.writeTypedList(video_list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PSpecifySection> {
        override fun createFromParcel(parcel: Parcel): PSpecifySection {
            return PSpecifySection(parcel)
        }

        override fun newArray(size: Int): Array<PSpecifySection?> {
            return arrayOfNulls(size)
        }
    }
}
