/*
 * Wraps a personal-center coupon for a multi-type list and for parceling. getItemType returns
 * is_valid unchanged, so the adapter's view type equals the validity code: OVERDUE (0), NORMAL (1)
 * or DNS (2).
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *个人中心优惠券
 */
class PTypeCoupon() : PEntity(), MultiItemEntity, Parcelable {
    var id: String? = null     //id
    var cdkey: String? = null   //内涵码
    var is_valid: Int = 0      //是否已过期 1=可用 0=不可用 2=不适用
    var coupon: CouponResponse.CouponBean? = null //优惠券

    /**
     * For example, is_valid = 2 gives view type 2, the same value as DNS.
     */
    override fun getItemType(): Int {
        return is_valid
    }

    companion object CREATOR : Parcelable.Creator<PTypeCoupon> {
        val OVERDUE: Int = 0 //过期
        var NORMAL = 1 //正常
            private set
        var DNS = 2 //不适用
            private set

        override fun createFromParcel(parcel: Parcel): PTypeCoupon {
            return PTypeCoupon(parcel)
        }

        override fun newArray(size: Int): Array<PTypeCoupon?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        cdkey = parcel.readString()
        is_valid = parcel.readInt()
        // A null coupon written by writeSerializable reads back as null.
        coupon = parcel.readSerializable() as CouponResponse.CouponBean?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(cdkey)
        parcel.writeInt(is_valid)
        // writeSerializable takes a Serializable, so the nested coupon goes through Java
        // serialization rather than Parcelable. It is written last, matching the final
        // readSerializable cast in the parcel constructor.
        parcel.writeSerializable(coupon)
    }

    override fun describeContents(): Int {
        return 0
    }
}
