/*
 * Holds seven nullable contact and display strings (head image, name, wechat, mobile, QR code,
 * email and popup title) and makes them Parcelable. writeToParcel and the Parcel constructor,
 * reached through CREATOR, handle the strings in one fixed order.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PServer : PEntity, Parcelable {

    var head_img: String? = null

    var name: String? = null
    var wechat: String? = null
    var mobile: String? = null
    var qr_code: String? = null
    var email: String? = null
    var popup_title: String? = null

    constructor()

    /**
     * The reads must follow writeToParcel line for line. With seven values of the same type, a
     * swap raises no error but silently moves data; for example, swapping the wechat and mobile
     * reads puts the phone number into wechat.
     */
    constructor(`in`: Parcel) : this() {
        head_img = `in`.readString()
        name = `in`.readString()
        wechat = `in`.readString()
        mobile = `in`.readString()
        qr_code = `in`.readString()
        email = `in`.readString()
        popup_title = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(head_img)
        dest.writeString(name)
        dest.writeString(wechat)
        dest.writeString(mobile)
        dest.writeString(qr_code)
        dest.writeString(email)
        dest.writeString(popup_title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PServer> {
        override fun createFromParcel(parcel: Parcel): PServer {
            return PServer(parcel)
        }

        override fun newArray(size: Int): Array<PServer?> {
            return arrayOfNulls(size)
        }
    }
}
