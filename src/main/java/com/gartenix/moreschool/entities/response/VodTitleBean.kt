/*
 * Holds a titled group of PVideo items with a synopsis and passes them through a Parcel. The
 * constructor and writeToParcel share the order title, synopsis, then the typed list. Any change
 * to one order must be made in the other as well.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class VodTitleBean() : PEntity(),Parcelable {

    /**
     *  "title": "第一章节",
    "synopsis": "相关介绍",
    "data": []
     */
    var title: String? = null
    var synopsis: String? = null
    var data: ArrayList<PVideo>? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        synopsis = parcel.readString()
        // No placeholder list is made here, so a list written as null stays null after reading.
        data = parcel.createTypedArrayList(PVideo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(synopsis)
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * data is left out here, unlike VodListBean.toString.
     */
    override fun toString(): String {
        return "VodTitleBean(title=$title, synopsis=$synopsis)"
    }

    companion object CREATOR : Parcelable.Creator<VodTitleBean> {
        override fun createFromParcel(parcel: Parcel): VodTitleBean {
            return VodTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<VodTitleBean?> {
            return arrayOfNulls(size)
        }
    }

}
