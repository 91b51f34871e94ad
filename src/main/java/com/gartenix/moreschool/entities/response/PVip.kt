/*
 * Carries a description and a list of PVipSub entries. They are parcelled as id, description, list
 * and vip_detail_url in that order, and the list is rebuilt through PVipSub.CREATOR.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PVip() : PEntity(), Parcelable {
    /**
     * "id": 0,
     * "description": "简介文字",
     * "list": [],
     */

    var id: Int = 0
    var description: String? = null
    var list: ArrayList<PVipSub>? = null
    var vip_detail_url:String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        description = parcel.readString()
        if (list == null) {
            list = ArrayList()
        }
        // createTypedArrayList returns null when a null list was written, so list can still be
        // null after reading.
        list = parcel.createTypedArrayList(PVipSub.CREATOR)
        vip_detail_url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(description)
        // Writes a count and then each element through PVipSub.writeToParcel; this must stay in
        // the same slot as the read in the constructor.
        parcel.writeTypedList(list)
        parcel.writeString(vip_detail_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PVip> {
        override fun createFromParcel(parcel: Parcel): PVip {
            return PVip(parcel)
        }

        override fun newArray(size: Int): Array<PVip?> {
            return arrayOfNulls(size)
        }
    }
}
