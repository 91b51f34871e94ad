/*
 * Parcelable PEntity holding a sentence id and nullable content text. The secondary constructor
 * rebuilds an instance from a Parcel by reading id and then content, the exact order in which
 * writeToParcel writes them. CREATOR exposes that constructor to Android's Parcelable machinery.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class GoldenSentenceBean() : PEntity(),Parcelable{
    /**
     * 配置金句id
     */
    var id: Int = 0
    /**
     * 内容
     */
    var content: String? = null

    /**
     * Changing this read order without also changing writeToParcel would corrupt the values read
     * back.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "GoldenSentenceBean(id=$id, content=$content)"
    }
    companion object CREATOR : Parcelable.Creator<GoldenSentenceBean> {
        override fun createFromParcel(parcel: Parcel): GoldenSentenceBean {
            return GoldenSentenceBean(parcel)
        }

        override fun newArray(size: Int): Array<GoldenSentenceBean?> {
            return arrayOfNulls(size)
        }
    }

}
