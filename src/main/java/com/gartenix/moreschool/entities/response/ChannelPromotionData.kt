/*
 * Parcelable PEntity with an int type and a nullable string value. writeToParcel writes type and
 * then value, and the Parcel constructor reads them back in that same order. CREATOR uses that
 * constructor to rebuild instances.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class ChannelPromotionData() :PEntity(), Parcelable {
    var type:Int = 0
    var value: String? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelPromotionData> {
        override fun createFromParcel(parcel: Parcel): ChannelPromotionData {
            return ChannelPromotionData(parcel)
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<ChannelPromotionData?> {
            return arrayOfNulls(size)
        }
    }
}
