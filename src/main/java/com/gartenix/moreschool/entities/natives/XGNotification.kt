/*
 * Describes a received push notification, with its ids, title, content, target activity, a nested
 * NotifyDataEntity and an action type. It implements Parcelable so Android components can pass it
 * to each other. writeToParcel and the Parcel constructor must handle all eight fields in the same
 * order, and customContent's own parcel layout is nested inside this one.
 */
package com.gartenix.moreschool.entities.natives

import android.os.Parcel
import android.os.Parcelable

/**
 * Tip:信鸽推送返回的数据的实体
 */
class XGNotification() : Parcelable {
    /**
     * id is nullable, so it goes through writeValue/readValue, which store a type tag and allow
     * null. readValue returns Any?, so the constructor casts the result to Int with as?.
     */
    var id:Int?=null
    var msg_id:Long=0L
    var title:String?=null
    var content:String?=null
    var activity:String?=null
    var customContent:NotifyDataEntity?=null
    var notificationActionType:Int=0
    var update_time:String?=null
    
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        msg_id = parcel.readLong()
        title = parcel.readString()
        content = parcel.readString()
        activity = parcel.readString()
        // NotifyDataEntity's class loader lets its CREATOR be found, and a null customContent is
        // read back as null.
        customContent = parcel.readParcelable(NotifyDataEntity::class.java.classLoader)
        notificationActionType = parcel.readInt()
        update_time = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeLong(msg_id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(activity)
        parcel.writeParcelable(customContent, flags)
        parcel.writeInt(notificationActionType)
        parcel.writeString(update_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "XGNotification(id=$id, msg_id=$msg_id, title=$title, content=$content, activity=$activity, customContent=$customContent, notificationActionType=$notificationActionType, update_time=$update_time)"
    }


    companion object CREATOR : Parcelable.Creator<XGNotification> {
        override fun createFromParcel(parcel: Parcel): XGNotification {
            return XGNotification(parcel)
        }

        override fun newArray(size: Int): Array<XGNotification?> {
            return arrayOfNulls(size)
        }
    }
}
