/*
 * Models one chat message as a list item whose type field picks its row layout, and lets it travel
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must stay
 * mirror images. v2TIMUserInfo is never written, so any restored copy has it null.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tencent.imsdk.v2.V2TIMUserInfo

class PImDiscuss: PEntity , MultiItemEntity, Parcelable {
    var message: String? = null
    var time: String? = null
    var type = 0
    var userID: String? = null
    var nickName: String? = null
    var faceUrl: String? = null
    var v2TIMUserInfo: V2TIMUserInfo? = null
    constructor()

    /**
     * Reads the five strings and the type in exactly the order writeToParcel writes them. Reordering either
     * side shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        message = parcel.readString()
        time = parcel.readString()
        userID = parcel.readString()
        nickName = parcel.readString()
        faceUrl = parcel.readString()
        type = parcel.readInt()
    }

    /**
     * Lets the multi-item adapter choose a view type; the default type of 0 matches none of the
     * codes kept in the companion.
     */
    override fun getItemType(): Int {
        return type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(time)
        parcel.writeString(userID)
        parcel.writeString(nickName)
        parcel.writeString(faceUrl)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PImDiscuss> {
        val SIMPLE = 1
        val DISCUSS_ME = 2
        val DISCUSS_OTHER = 3
        override fun createFromParcel(parcel: Parcel): PImDiscuss {
            return PImDiscuss(parcel)
        }

        override fun newArray(size: Int): Array<PImDiscuss?> {
            return arrayOfNulls(size)
        }
    }
}
