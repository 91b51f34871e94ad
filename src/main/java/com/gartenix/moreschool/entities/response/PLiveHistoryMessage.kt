/*
 * Holds one stored message of a live group as seven nullable strings: its _id, MsgContent,
 * GroupId, Operator_Account, Tag_Profile_IM_Nick, Tag_Profile_IM_Image and created_at. It is
 * Parcelable. writeToParcel writes the strings in declaration order, and the Parcel constructor
 * reads them in that same order.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PLiveHistoryMessage() : PEntity(), Parcelable {
    var _id: String? = null
    var MsgContent: String? = null
    var GroupId: String? = null
    var Operator_Account: String? = null
    var Tag_Profile_IM_Nick: String? = null
    var Tag_Profile_IM_Image: String? = null
    var created_at: String? = null

    /**
     * Every field is a string, so a swapped read order would not fail. It would quietly put values
     * into the wrong fields, which makes this order and writeToParcel's order the rule to keep.
     */
    constructor(parcel: Parcel) : this() {
        _id = parcel.readString()
        MsgContent = parcel.readString()
        GroupId = parcel.readString()
        Operator_Account = parcel.readString()
        Tag_Profile_IM_Nick = parcel.readString()
        Tag_Profile_IM_Image = parcel.readString()
        created_at = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(MsgContent)
        parcel.writeString(GroupId)
        parcel.writeString(Operator_Account)
        parcel.writeString(Tag_Profile_IM_Nick)
        parcel.writeString(Tag_Profile_IM_Image)
        parcel.writeString(created_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this companion to recreate messages from a Parcel and to size arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<PLiveHistoryMessage> {
        override fun createFromParcel(parcel: Parcel): PLiveHistoryMessage {
            return PLiveHistoryMessage(parcel)
        }

        override fun newArray(size: Int): Array<PLiveHistoryMessage?> {
            return arrayOfNulls(size)
        }
    }
}
