/*
 * Carries a time-limited discount offer, with its price, start and end times and two image
 * references, and is Parcelable. The parcel constructor reads the values in the same order
 * writeToParcel writes them.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 *限时特惠的对象
 */
class PTimeLimitDiscount() : PEntity(), Parcelable {
    var discount_price: Int = 0    //特惠价格
    var end_time: String? = null    //结束时间
    var start_time: String? = null  //开始时间
    var background_img: String? = null  //背景图片
    var button_img: String? = null      //按钮图片

    /**
     * The int price is read first, then four strings in write order; swapping the two time fields
     * on only one side would silently exchange start and end.
     */
    constructor(parcel: Parcel) : this() {
        discount_price = parcel.readInt()
        end_time = parcel.readString()
        start_time = parcel.readString()
        background_img = parcel.readString()
        button_img = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(discount_price)
        parcel.writeString(end_time)
        parcel.writeString(start_time)
        parcel.writeString(background_img)
        parcel.writeString(button_img)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PTimeLimitDiscount> {
        override fun createFromParcel(parcel: Parcel): PTimeLimitDiscount {
            return PTimeLimitDiscount(parcel)
        }

        override fun newArray(size: Int): Array<PTimeLimitDiscount?> {
            return arrayOfNulls(size)
        }
    }
}
