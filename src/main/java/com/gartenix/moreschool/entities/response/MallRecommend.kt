/*
 * Parcelable PEntity carrying four nullable strings: miniapp_appid, miniapp_originid, miniapp_path
 * and icon. writeToParcel and the Parcel constructor both use the order icon, appid, originid,
 * path, which differs from the declaration order. CREATOR hands parcels to that constructor.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class MallRecommend() : PEntity(), Parcelable {
    var miniapp_appid: String? = null
    var miniapp_originid: String? = null
    var miniapp_path: String? = null
    var icon: String? = null

    /**
     * Follows the write order, not the field declaration order. All four fields are strings, so a
     * mismatch here would silently swap values instead of failing.
     */
    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
        miniapp_appid = parcel.readString()
        miniapp_originid = parcel.readString()
        miniapp_path = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(miniapp_appid)
        parcel.writeString(miniapp_originid)
        parcel.writeString(miniapp_path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MallRecommend> {
        override fun createFromParcel(parcel: Parcel): MallRecommend {
            return MallRecommend(parcel)
        }

        override fun newArray(size: Int): Array<MallRecommend?> {
            return arrayOfNulls(size)
        }
    }
}
