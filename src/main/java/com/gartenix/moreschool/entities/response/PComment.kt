/*
 * Models a comment that can carry its user and its parent and child comments, and plugs into the
 * adapter library's expandable-item interface while also being Parcelable. Parceling covers the
 * scalar fields, the user and the expand flag in a fixed order that the parcel constructor and
 * writeToParcel must share. The list fields parent_list and child_list are not part of the parcel,
 * so a rebuilt comment has them null.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.IExpandable

class PComment() : PEntity(), Parcelable, IExpandable<PComment> {
override fun isExpanded(): Boolean {
return false
}

override fun setExpanded(expand: Boolean) {
}

override fun getLevel(): Int {
return 0
}

    var id: Int = 0
    var resource_id: Int = 0// 课程id/中奖人名单ID
    var sku: String? = null
    var parent_id: Int = 0// 父类评论id
    var content: String? = null
    var likes: String? = null
    var deep: String? = null
    var created_at: String? = null
    var is_like: Int = 0
    var user: PUserMain? = null
    var parent_list: ArrayList<PComment>? = null
    var video_id: Int = 0

    var child_list: ArrayList<PComment>? = null//子评论
    var expand: Boolean = false//是否展开
    var comment: Int = 0//子评论

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        resource_id = parcel.readInt()
        sku = parcel.readString()
        parent_id = parcel.readInt()
        content = parcel.readString()
        likes = parcel.readString()
        deep = parcel.readString()
        created_at = parcel.readString()
        is_like = parcel.readInt()
        user = parcel.readParcelable(PUserMain::class.java.classLoader)
        // expand travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads back
        // as true.
        expand = parcel.readByte() != 0.toByte()
        video_id = parcel.readInt()
        comment = parcel.readInt()
    }

    /**
     * Builds a fresh list on each call, holding one newly constructed PComment with default
     * fields.
     */
    override fun getSubItems(): MutableList<PComment> {
        return mutableListOf(PComment())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(resource_id)
        parcel.writeString(sku)
        parcel.writeInt(parent_id)
        parcel.writeString(content)
        parcel.writeString(likes)
        parcel.writeString(deep)
        parcel.writeString(created_at)
        parcel.writeInt(is_like)
        parcel.writeParcelable(user, flags)
        parcel.writeByte(if (expand) 1 else 0)
        parcel.writeInt(video_id)
        parcel.writeInt(comment)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * parent_list prints through the list's own toString, which in turn calls this method on each
     * nested comment.
     */
    override fun toString(): String {
        return "PComment(id=$id, sku=$sku, parent_id=$parent_id, content=$content, likes=$likes, deep=$deep, created_at=$created_at, is_like=$is_like, user=$user, parent_list=$parent_list)"
    }


    companion object CREATOR : Parcelable.Creator<PComment> {
        override fun createFromParcel(parcel: Parcel): PComment {
            return PComment(parcel)
        }

        override fun newArray(size: Int): Array<PComment?> {
            return arrayOfNulls(size)
        }
    }


}
