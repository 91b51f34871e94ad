/*
 * Wraps a push notification's content together with its push event code, and can move between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must handle data
 * first and push_type second, and CREATOR rebuilds instances through that constructor.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class NotifyTypeData() : PEntity(), Parcelable {
    var data: NotifyContentData? = null // 通知内容
    var push_type: Int = 0// 推送事件

    constructor(parcel: Parcel) : this() {
        // This class's class loader lets the nested parcelable be rebuilt, and the read order must
        // match writeToParcel exactly.
        data = parcel.readParcelable(NotifyContentData::class.java.classLoader)
        push_type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
        parcel.writeInt(push_type)
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun toString(): String {
        return "NotifyTypeData(data=$data, push_type=$push_type)"
    }


    companion object CREATOR : Parcelable.Creator<NotifyTypeData> {
        override fun createFromParcel(parcel: Parcel): NotifyTypeData {
            return NotifyTypeData(parcel)
        }

        override fun newArray(size: Int): Array<NotifyTypeData?> {
            return arrayOfNulls(size)
        }
    }


}
