/*
 * Holds one user entry of the list nested in PWaitInfo and flattens it to a Parcel field by field.
 * The constructor mirrors writeToParcel's sequence of int and string calls. A field added to one
 * method but not the other, or at a different position, shifts every later value on read.
 * PWaitInfo passes CREATOR to createTypedArrayList to rebuild each element of its list.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PWaitInfoRelationshipUser() : PEntity(),Parcelable {
    /**
     * id : 100
     * user_name :
     * head_img :
     * help_user_id : 43
     * mobile :
     * nationcode : 86
     * w_id : 3
     * created_at : 1550731525
     */

    var id: Int = 0
    var user_name: String? = null
    var head_img: String? = null
    var help_user_id: Int = 0
    var mobile: String? = null
    /**
     * Kept as a string although the sample value 86 is numeric.
     */
    var nationcode: String? = null
    var w_id: Int = 0
    var created_at: String? = null

    /**
     * The read order is int, string, string, int, string, string, int, string, and it must stay
     * identical to writeToParcel below.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        user_name = parcel.readString()
        head_img = parcel.readString()
        help_user_id = parcel.readInt()
        mobile = parcel.readString()
        nationcode = parcel.readString()
        w_id = parcel.readInt()
        created_at = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(user_name)
        parcel.writeString(head_img)
        parcel.writeInt(help_user_id)
        parcel.writeString(mobile)
        parcel.writeString(nationcode)
        parcel.writeInt(w_id)
        parcel.writeString(created_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PWaitInfoRelationshipUser> {
        override fun createFromParcel(parcel: Parcel): PWaitInfoRelationshipUser {
            return PWaitInfoRelationshipUser(parcel)
        }

        override fun newArray(size: Int): Array<PWaitInfoRelationshipUser?> {
            return arrayOfNulls(size)
        }
    }
}
