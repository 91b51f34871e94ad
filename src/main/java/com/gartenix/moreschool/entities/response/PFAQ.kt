/*
 * Holds one frequently asked question: its id, title, content and whether the user marked it
 * solved. It passes through a Parcel in the order faq_id, faq_title, content, is_solve. The
 * companion names the three is_solve states next to CREATOR.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 常见问题
 */
class PFAQ : PEntity, Parcelable {

    var faq_id: Int = 0
    var faq_title: String? = null
    var content: String? = null

    /**
     * 是否解决了该问题   1是，0否 ,2 未知
     */
    var is_solve: Int = 0

    constructor()

    /**
     * Two Ints and two Strings, read in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        faq_id = parcel.readInt()
        faq_title = parcel.readString()
        content = parcel.readString()
        is_solve = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(faq_id)
        parcel.writeString(faq_title)
        parcel.writeString(content)
        parcel.writeInt(is_solve)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * UNSOLVE, RESOLVE and UNKOWN give the is_solve values 0, 1 and 2 a name. Code should compare
     * is_solve with these, not with bare numbers.
     */
    companion object CREATOR : Parcelable.Creator<PFAQ> {
        //0 未解决  1：已解决  2：未知
        val UNSOLVE = 0
        val RESOLVE = 1
        var UNKOWN = 2
        override fun createFromParcel(parcel: Parcel): PFAQ {
            return PFAQ(parcel)
        }

        override fun newArray(size: Int): Array<PFAQ?> {
            return arrayOfNulls(size)
        }
    }
}
