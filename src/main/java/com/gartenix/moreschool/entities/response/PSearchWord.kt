/*
 * Wraps one nullable search string as a Parcelable. writeToParcel writes only that string, and the
 * Parcel constructor, reached through CREATOR, reads it back, so a null value stays null after the
 * round trip.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PSearchWord : PEntity, Parcelable {

    var search_words: String? = null

    /**
     * An empty constructor is needed because the Parcel constructor delegates to it with this().
     */
    constructor()

    constructor(`in`: Parcel) : this() {
        search_words = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(search_words)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PSearchWord> {
        override fun createFromParcel(parcel: Parcel): PSearchWord {
            return PSearchWord(parcel)
        }

        override fun newArray(size: Int): Array<PSearchWord?> {
            return arrayOfNulls(size)
        }
    }
}
