/*
 * Live-room message entity that moves between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same six fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.gartenix.moreschool.entities.natives

import android.os.Parcel
import android.os.Parcelable

class LiveDataEntity():Parcelable {
    var type: String? = null // 信息类型 system系统 comment聊天 broadcast主播
    var fabulous: Int = 0 //点赞数
    var online: Int = 0  // 在线人数
    var is_explain: Int = 0 // 是否讲解 0非 1讲解
    var id: String? = null // 用户id 非主播时
    var content: String? = null // 直播间聊天信息消息类容

    /**
     * Reads each field in the order writeToParcel wrote it; changing one side alone shifts every
     * later value.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        fabulous = parcel.readInt()
        online = parcel.readInt()
        is_explain = parcel.readInt()
        id = parcel.readString()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(fabulous)
        parcel.writeInt(online)
        parcel.writeInt(is_explain)
        parcel.writeString(id)
        parcel.writeString(content)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveDataEntity> {
        override fun createFromParcel(parcel: Parcel): LiveDataEntity {
            return LiveDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<LiveDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
