/*
 * Carries a user's profile, account and balance fields, and lets Android pass them between
 * components as a Parcel. writeToParcel writes the fields in one fixed sequence, and the Parcel
 * constructor reads them back in that same sequence, so the two lists must change together. A
 * field added to one list but not the other shifts every later read into the wrong field. CREATOR
 * is the entry point Android calls to rebuild instances, and it hands the Parcel to that
 * constructor.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 *用户信息
 */
class PUserInfo() : PEntity(), Parcelable {

    var used_days: Int = 0//Vip使用天数
    var id: Int = 0//用户id
    var nationcode: String?=null//手机区号
    var mobile: String?=null//手机号码
    var name: String?=null//姓名
    var head_img: String?=null//用户头像
    var token: String?=null//登录标示
    var expired_at: String?=null//过期时间
    var third_party_user_id: String?=null
    var mobei: String?=null//手机贝
    var e_money: Double = 0.toDouble()//电子币
    var status: Int = 0//状态
    var birthday: String?=null//生日
    var education: String?=null//学历
    var occupation: String?=null//职业
    var signature: String?=null//个人简介
    var industry_name: String?=null//行业名称
    var bind_name: String?=null
    var gender: Int = 0//性别
    var is_vip: Int = 0//是否是vip1: 是 0: 否
    var vip_end_time: String?=null//VIP到期时间
    var unionid: String?=null
    var sharer_store: Boolean = false//是否是黑豹商铺店主,true 表示是店主，false 表示不是店主
    var is_sharer: Int = 0//是否是分享商,对应0,否,1,是
    var heitubi: Double = 0.toDouble()//黑兔币

    /**
     * Chains to the no-arg constructor so every field starts at its default, then overwrites each
     * field from the parcel in the exact order writeToParcel used.
     */
    constructor(parcel: Parcel) : this() {
        used_days = parcel.readInt()
        id = parcel.readInt()
        nationcode = parcel.readString()
        mobile = parcel.readString()
        name = parcel.readString()
        head_img = parcel.readString()
        token = parcel.readString()
        expired_at = parcel.readString()
        third_party_user_id = parcel.readString()
        mobei = parcel.readString()
        e_money = parcel.readDouble()
        status = parcel.readInt()
        birthday = parcel.readString()
        education = parcel.readString()
        occupation = parcel.readString()
        signature = parcel.readString()
        industry_name = parcel.readString()
        bind_name = parcel.readString()
        gender = parcel.readInt()
        is_vip = parcel.readInt()
        vip_end_time = parcel.readString()
        unionid = parcel.readString()
        // The boolean travels as a single byte, and any nonzero byte reads as true, so the 1
        // written for true round-trips correctly.
        sharer_store = parcel.readByte() != 0.toByte()
        is_sharer = parcel.readInt()
        heitubi = parcel.readDouble()
    }

    /**
     * Writes every field in declaration order, and the flags argument is never consulted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(used_days)
        parcel.writeInt(id)
        parcel.writeString(nationcode)
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeString(head_img)
        parcel.writeString(token)
        parcel.writeString(expired_at)
        parcel.writeString(third_party_user_id)
        parcel.writeString(mobei)
        parcel.writeDouble(e_money)
        parcel.writeInt(status)
        parcel.writeString(birthday)
        parcel.writeString(education)
        parcel.writeString(occupation)
        parcel.writeString(signature)
        parcel.writeString(industry_name)
        parcel.writeString(bind_name)
        parcel.writeInt(gender)
        parcel.writeInt(is_vip)
        parcel.writeString(vip_end_time)
        parcel.writeString(unionid)
        // Stored as a byte, 1 for true and 0 for false, to match the nonzero check in the Parcel
        // constructor.
        parcel.writeByte(if (sharer_store) 1 else 0)
        parcel.writeInt(is_sharer)
        parcel.writeDouble(heitubi)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * mechanism looks up. newArray returns an array of nulls of the requested size, so a size of 3
     * gives three null slots.
     */
    companion object CREATOR : Parcelable.Creator<PUserInfo> {
        override fun createFromParcel(parcel: Parcel): PUserInfo {
            return PUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<PUserInfo?> {
            return arrayOfNulls(size)
        }
    }


}
