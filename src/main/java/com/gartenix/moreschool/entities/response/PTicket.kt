/*
 * Holds one ticket from a course order and makes it Parcelable so Android can pass it between
 * components. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with strings and ints interleaved, so both lists must change together or every later field
 * shifts. CREATOR rebuilds instances through that constructor and also holds the status constants.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

/**
 *  课程订单 券的列表
 */
class PTicket():PEntity(),Parcelable{
    var id: String? = null       //id
    var subtitle: String? = null //副标题
    var ticket_type: Int = 0 //1=正常课 2=开课时间延期 3=换老师 4=补偿券
    var total: String? = null  //有效期
    var remainder: String? = null    //剩余天数
    var locale: String? = null        //上课地点
    var start_time: String? = null   //课程开始时间
    var end_time: String? = null  //课程结束时间
    var city: String? = null      //上课城市
    var resource_type: Int = 0     //资源 1 = 线下课程 2 = 直播课 3=录播课
    var sku: String? = null       //sku
    var name: String? = null      //标题
    var cover_img: String? = null  //课程封面
    var teacher_name: String? = null //讲师名称
    var is_expire: Int = 0    //1=已过期(已核销) 0=正常
    /**
     * This must mirror writeToParcel field for field, so a new property goes at the same position
     * in both.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        subtitle = parcel.readString()
        ticket_type = parcel.readInt()
        total = parcel.readString()
        remainder = parcel.readString()
        locale = parcel.readString()
        start_time = parcel.readString()
        end_time = parcel.readString()
        city = parcel.readString()
        resource_type = parcel.readInt()
        sku = parcel.readString()
        name = parcel.readString()
        cover_img = parcel.readString()
        teacher_name = parcel.readString()
        is_expire = parcel.readInt()
    }

    /**
     * flags is ignored and every field is always written; a null string written here reads back as
     * null through readString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(subtitle)
        parcel.writeInt(ticket_type)
        parcel.writeString(total)
        parcel.writeString(remainder)
        parcel.writeString(locale)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(city)
        parcel.writeInt(resource_type)
        parcel.writeString(sku)
        parcel.writeString(name)
        parcel.writeString(cover_img)
        parcel.writeString(teacher_name)
        parcel.writeInt(is_expire)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A class has only one companion, and this one must be named CREATOR for Parcelable, so the
     * status constants sit beside the factory methods.
     */
    companion object CREATOR : Parcelable.Creator<PTicket> {
        var OVER_DUE = 1            //过期
        var NORMAL = 0            //正常
        var DNS = -1                //未开课
        override fun createFromParcel(parcel: Parcel): PTicket {
            return PTicket(parcel)
        }

        /**
         * Returns slots that are all null; unparceling code fills them afterwards.
         */
        override fun newArray(size: Int): Array<PTicket?> {
            return arrayOfNulls(size)
        }
    }
}
