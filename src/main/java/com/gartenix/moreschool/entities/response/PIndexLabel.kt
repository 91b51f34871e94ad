/*
 * Carries a name and label pair as a Parcelable so it can be passed in Intents or Bundles.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PIndexLabel: PEntity, Parcelable {
    var name: String? = null
    var label: String? = null
    constructor()

    /**
     * Reads name then label, the same order writeToParcel writes them; either may come back null
     * because writeString accepts null.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        label = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PIndexLabel> {
        override fun createFromParcel(parcel: Parcel): PIndexLabel {
            return PIndexLabel(parcel)
        }

        override fun newArray(size: Int): Array<PIndexLabel?> {
            return arrayOfNulls(size)
        }
    }
}
