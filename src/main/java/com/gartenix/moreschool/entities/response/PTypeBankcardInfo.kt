/*
 * Represents a bank-card row for a multi-type list adapter, where getItemType returns the type
 * field directly. The adapter can show ordinary cards (NORMAL) or a help entry (HELP) built with
 * the type-only constructor. The object is also Parcelable, and type is written last and read
 * last, so a help row keeps its item type after a round trip.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 银行卡类型
 */
class PTypeBankcardInfo() : PEntity(), MultiItemEntity, Parcelable {
    var bankcard_id: String? = null   //银行卡ID
    var bank_name: String? = null     //银行名称
    var name: String? = null          //开户行
    var bankcard_tail: String? = null       //尾号
    var bank_img: String? = null     //背景图片
    var bank_mobile: String? = null  //银行预留手机号
    /**
     * Defaults to NORMAL, so a card built with the no-arg constructor renders as an ordinary card
     * unless type is set.
     */
    var type: Int = NORMAL   //类型

    companion object CREATOR : Parcelable.Creator<PTypeBankcardInfo> {
        val NORMAL = 0//正常
        /**
         * The setter is private, so only code inside the companion can reassign HELP.
         */
        var HELP = 1//显示帮助
            private set


        override fun createFromParcel(parcel: Parcel): PTypeBankcardInfo {
            return PTypeBankcardInfo(parcel)
        }

        override fun newArray(size: Int): Array<PTypeBankcardInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * For example, PTypeBankcardInfo(HELP) gives a row whose getItemType is 1 and whose card
     * fields all stay null.
     */
    constructor(type: Int) : this() {
        this.type = type
    }

    constructor(parcel: Parcel) : this() {
        bankcard_id = parcel.readString()
        bank_name = parcel.readString()
        name = parcel.readString()
        bankcard_tail = parcel.readString()
        bank_img = parcel.readString()
        bank_mobile = parcel.readString()
        type = parcel.readInt()
    }

    override fun getItemType(): Int {
        return type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankcard_id)
        parcel.writeString(bank_name)
        parcel.writeString(name)
        parcel.writeString(bankcard_tail)
        parcel.writeString(bank_img)
        parcel.writeString(bank_mobile)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

}
