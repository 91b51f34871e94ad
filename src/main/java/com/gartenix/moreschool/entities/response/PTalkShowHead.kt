/*
 * Carries the header of a talk-show page (its id, banner, title, portrait and four share fields)
 * through an Android Parcel. The parcel constructor reads one int and then seven strings in the
 * same sequence writeToParcel writes them, and CREATOR is the entry point the platform uses to
 * rebuild it.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PTalkShowHead():PEntity(),Parcelable{

    var special_id: Int = 0
    var banner_url: String? = null
    var title: String? = null
    var head_portrait: String? = null
    var share_title: String? = null
    var share_desc: String? = null
    var share_img: String? = null
    var share_link: String? = null

    /**
     * Parcel data has no field names, so reordering any line here without mirroring it in
     * writeToParcel shifts every later string into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        special_id = parcel.readInt()
        banner_url = parcel.readString()
        title = parcel.readString()
        head_portrait = parcel.readString()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(special_id)
        parcel.writeString(banner_url)
        parcel.writeString(title)
        parcel.writeString(head_portrait)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTalkShowHead> {
        override fun createFromParcel(parcel: Parcel): PTalkShowHead {
            return PTalkShowHead(parcel)
        }

        override fun newArray(size: Int): Array<PTalkShowHead?> {
            return arrayOfNulls(size)
        }
    }
}
