/*
 * Describes one special-area entry: ids, type, title, icon, style, path, jump link and nested
 * PIndexLabel and PSpecialAreaSpecial objects. It can be built empty, from a Parcel, or from a
 * title and resource id. writeToParcel and the Parcel constructor cover every field except iconId
 * and replaceTargetIndex.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PSpecialArea : PEntity, Parcelable {

    var id: Int = 0 //ID
    var type: Int = 0
    var title: String? = null     //标签
    var icon: String? = null      //展示图片
    var iconId: Int? = null //图片资源ID

    var new_style: Int = 0

    var path: String? = null

    var original_id: String? = null //原始ID
    var jump_url: String? = null //跳转URL

    var index_label: PIndexLabel? = null
    var special: PSpecialAreaSpecial? = null

    // 不参与序列化
    var replaceTargetIndex: Int = -1

    constructor()

    /**
     * Sets id to -1 and fills only title and iconId. Because iconId is never parcelled, an entry
     * built this way comes back from a Parcel with iconId null and id still -1.
     */
    constructor(title: String?, iconId: Int?) : this() {
        this.id = -1
        this.title = title
        this.iconId = iconId
    }

    companion object CREATOR : Parcelable.Creator<PSpecialArea> {

        override fun createFromParcel(parcel: Parcel): PSpecialArea {
            return PSpecialArea(parcel)
        }

        override fun newArray(size: Int): Array<PSpecialArea?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "PCourseMain(id=$id, title=$title, icon=$icon"
    }

    constructor(`in`: Parcel) : this() {
        id = `in`.readInt()
        type = `in`.readInt()
        title = `in`.readString()
        icon = `in`.readString()
        new_style = `in`.readInt()
        path = `in`.readString()
        original_id = `in`.readString()
        jump_url = `in`.readString()

        // readParcelable needs a class loader to resolve the class written by writeParcelable. A
        // null index_label or special is written as null and read back as null.
        index_label = `in`.readParcelable(PIndexLabel::class.java.classLoader)
        special = `in`.readParcelable(PSpecialAreaSpecial::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order (int, int, four strings, int, ... then two parcelables) must mirror the Parcel
     * constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(type)
        dest.writeString(title)
        dest.writeString(icon)
        dest.writeInt(new_style)
        dest.writeString(path)
        dest.writeString(original_id)
        dest.writeString(jump_url)
        dest.writeParcelable(index_label, flags)
        dest.writeParcelable(special, flags)
    }
}
