/*
 * Video list response that extends REntity rather than PEntity. It holds a type, current_video_id
 * and a list of PVideo, and is Parcelable. The list is written with writeTypedList and rebuilt
 * with PVideo.CREATOR, so PVideo's own Parcel code decides what each element carries.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.REntity

class VodListBean() : REntity(),Parcelable {
    /**
     *  "current_video_id": 0,
    "type": 1,
    "data": []
     */
    var type: Int = 0
    var current_video_id: Int = 0
    var data: ArrayList<PVideo>? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        current_video_id = parcel.readInt()
        // This placeholder list is always replaced on the next line, so a list written as null
        // still reads back as null.
        if (this.data == null){
            data = ArrayList()
        }
        this.data = parcel.createTypedArrayList(PVideo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(current_video_id)
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The output includes data, which prints each PVideo through its own toString.
     */
    override fun toString(): String {
        return "VodListBean(type=$type, current_video_id=$current_video_id, data=$data)"
    }

    companion object CREATOR : Parcelable.Creator<VodListBean> {
        override fun createFromParcel(parcel: Parcel): VodListBean {
            return VodListBean(parcel)
        }

        override fun newArray(size: Int): Array<VodListBean?> {
            return arrayOfNulls(size)
        }
    }
}
