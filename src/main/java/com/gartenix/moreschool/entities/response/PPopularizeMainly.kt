/*
 * Holds an entry with an id, sku, name, cover image, content URL and a list of PVideo, and makes
 * it Parcelable. Writing and reading follow the same field order. Unlike a list written with
 * writeList, the video list uses the typed-list calls, which store no per-element class name, so
 * both sides must agree on PVideo.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PPopularizeMainly() : PEntity(),Parcelable {

    var id = 0 // 试听课id

    var sku: String? = null // 试听课编号

    var name: String? = null // 试听课名称

    var head_img: String? = null // 封面图片

    var content_url: String? = null // 内容Url(html5)

    var video_list: List<PVideo>? = null // 课程视频列表

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        head_img = parcel.readString()
        content_url = parcel.readString()
        // createTypedArrayList builds each element through PVideo.CREATOR. A null list written by
        // writeTypedList comes back as null.
        video_list = parcel.createTypedArrayList(PVideo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(head_img)
        parcel.writeString(content_url)
        // Stays last to match the read in the constructor.
        parcel.writeTypedList(video_list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPopularizeMainly> {
        override fun createFromParcel(parcel: Parcel): PPopularizeMainly {
            return PPopularizeMainly(parcel)
        }

        override fun newArray(size: Int): Array<PPopularizeMainly?> {
            return arrayOfNulls(size)
        }
    }

}
