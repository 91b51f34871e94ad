/*
 * Recommended-course item that can be passed through a Parcel. writeToParcel writes eleven values
 * and the Parcel constructor reads them back in the same order. The float price comes last, so a
 * mismatch anywhere earlier in the sequence corrupts it along with every field after the break
 * point.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class RelevanceRecommendedBean() : PEntity(), Parcelable {
    //推荐课程
    /**
     * id : 3
     * type : 2
     * name : 澜沧江鼾声窗从
     * value : 704
     * is_hot : 1
     * original_id : 0
     * app_id : 2
     */

    var id: Int = 0
    var type: Int = 0
    var name: String? = null
    /**
     * subtitle does not appear in the sample above, but it is still parceled, between name and
     * value.
     */
    var subtitle: String? = null
    var value: String? = null
    var is_hot //是否热门 0非 1是
            : Int = 0
    var original_id: String? = null
    var app_id: String? = null
    var study_num = 0//学习人数
    var cover_img: String? = null//封面图
    /**
     * A float, so it is parceled with writeFloat and readFloat, and decimal amounts may not be
     * exact.
     */
    var price = 0f//课程费用

    /**
     * Each read must match the type of the write at the same position, for example readFloat for
     * price and readInt for study_num.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        type = parcel.readInt()
        name = parcel.readString()
        subtitle = parcel.readString()
        value = parcel.readString()
        is_hot = parcel.readInt()
        original_id = parcel.readString()
        app_id = parcel.readString()
        study_num = parcel.readInt()
        cover_img = parcel.readString()
        price = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(subtitle)
        parcel.writeString(value)
        parcel.writeInt(is_hot)
        parcel.writeString(original_id)
        parcel.writeString(app_id)
        parcel.writeInt(study_num)
        parcel.writeString(cover_img)
        parcel.writeFloat(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RelevanceRecommendedBean> {
        override fun createFromParcel(parcel: Parcel): RelevanceRecommendedBean {
            return RelevanceRecommendedBean(parcel)
        }

        override fun newArray(size: Int): Array<RelevanceRecommendedBean?> {
            return arrayOfNulls(size)
        }
    }
}
