/*
 * Describes one entry with sku, price, share, cover and customer-service data, and parcels it
 * field by field. The constructor reads in exactly the order writeToParcel writes, so both sides
 * must change together. kefu is nested as its own Parcelable and is read back using PServer's
 * class loader.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PVipSub() : PEntity(), Parcelable {
    /**
     * "id": 0,
     * "sku": "sku编号",
     * "sku_type": 0,
     * "name": "名称",
     * "cover_img": "封面",
     * "description": "简介",
     * "price": "0.01",
     * "valid_month":"有效期",
     *
     */
    var id: Int = 0
    var sku: String? = null
    var sku_type: Int = 0
    var name: String? = null
    var cover_img: String? = null
    var description: String? = null
    /**
     * Kept as text such as "0.01"; nothing in this class parses it.
     */
    var price: String? = null
    var valid_month:String? = null
    var share_title:String? = null
    var share_desc:String? = null
    var share_img:String? = null
    var share_link:String? = null
    var home_cover_img:String? = null //模块CoverImg
    var kefu:PServer? = null//客服信息


    /**
     * Fields are read without tags, so a new field must take the same slot here and in
     * writeToParcel, or every later value shifts.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        sku = parcel.readString()
        sku_type = parcel.readInt()
        name = parcel.readString()
        cover_img = parcel.readString()
        description = parcel.readString()
        price = parcel.readString()
        valid_month = parcel.readString()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
        home_cover_img = parcel.readString()
        // A null kefu was written as null and reads back null; otherwise PServer's creator
        // rebuilds it.
        kefu = parcel.readParcelable(PServer::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(sku)
        parcel.writeInt(sku_type)
        parcel.writeString(name)
        parcel.writeString(cover_img)
        parcel.writeString(description)
        parcel.writeString(price)
        parcel.writeString(valid_month)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
        parcel.writeString(home_cover_img)
        // flags is passed through to PServer's own writeToParcel.
        parcel.writeParcelable(kefu, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PVipSub> {
        override fun createFromParcel(parcel: Parcel): PVipSub {
            return PVipSub(parcel)
        }

        override fun newArray(size: Int): Array<PVipSub?> {
            return arrayOfNulls(size)
        }
    }
}
