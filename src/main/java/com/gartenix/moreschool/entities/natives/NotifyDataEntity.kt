/*
 * Holds a push payload made of a nested NotifyData, a push_type code and a deeplink string, and
 * implements Parcelable so Android components can pass it to each other. The Parcel constructor
 * reads the fields back in the same order that writeToParcel writes them.
 */
package com.gartenix.moreschool.entities.natives

import android.os.Parcel
import android.os.Parcelable

/**
 * Tip:推送信息数据对象
 */
class NotifyDataEntity() : Parcelable {

    var data:NotifyData?=null
    var push_type:Int=0
    var deeplink:String?=null

    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(NotifyData::class.java.classLoader)
        push_type = parcel.readInt()
        deeplink = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the parcel layout, so a new field must be added at the same position
        // here and in the Parcel constructor.
        parcel.writeParcelable(data, flags)
        parcel.writeInt(push_type)
        parcel.writeString(deeplink)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NotifyTypeData(data=$data, push_type=$push_type)"
    }


    companion object CREATOR : Parcelable.Creator<NotifyDataEntity> {
        override fun createFromParcel(parcel: Parcel): NotifyDataEntity {
            return NotifyDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<NotifyDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
