/*
 * Holds one coupon record (activity id, coupon id, name, cover image, coupon number, type and
 * status) and flattens it into an Android Parcel so it can pass between components. writeToParcel
 * and the Parcel constructor move the same seven fields in the same order, the two ints first and
 * then the five strings. The CREATOR companion rebuilds instances from that stream.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PCouponConversion():PEntity(), Parcelable {

    var act_id:Int=0 //活动id
    var id:Int=0 //优惠券id
    var name: String? = null //优惠券名称
    var cover_img: String? = null
    var sku: String? = null //优惠券号码


    var type: String? = null //优惠券类型
    var status: String? = null //优惠券状态


    companion object CREATOR : Parcelable.Creator<PCouponConversion> {

        /**
         * These are paired 0/1 codes kept in the CREATOR companion, so callers reach them as
         * PCouponConversion.NORMAL and the like.
         */
        val ADRESS_ISNT_MORE=0
        val ADRESS_IS_MORE=1

        val FREE_FOR_VIP=0
        val CHARGE_FOR_VIP=1

        val NORMAL=0
        val CHARGE_OFF=1



        override fun createFromParcel(parcel: Parcel): PCouponConversion {
            return PCouponConversion(parcel)
        }

        override fun newArray(size: Int): Array<PCouponConversion?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields are read back in exactly the order writeToParcel wrote them, so swapping two reads
     * would shift every later field.
     */
    constructor(parcel: Parcel) : this() {
        act_id = parcel.readInt()
        id = parcel.readInt()
        name = parcel.readString()
        cover_img = parcel.readString()
        sku = parcel.readString()
        type = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(act_id)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(cover_img)
        parcel.writeString(sku)
        parcel.writeString(type)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }


}
