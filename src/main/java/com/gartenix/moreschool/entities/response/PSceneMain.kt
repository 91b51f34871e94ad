/*
 * Holds the fields of one listing (ids, cover image, title, start time, teacher, price, date,
 * city, address, flags and a web page link) and carries them through an Android Parcel.
 * writeToParcel writes two ints, eight strings, two ints, one string and one int. The Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same sequence.
 * The companion also keeps two pairs of 0/1 constants for comparing against the integer flags.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PSceneMain() : PEntity(), Parcelable {

    var t_id: Int = 0
    var act_id: Int = 0
    var cover_img: String? = null
    var title: String? = null         //标题
    var start_time: String? = null //开始时间
    var teacher: String? = null
    var price: String? = null        //价格
    var start_date: String? = null  //活动日期
    var city: String? = null
    var address: String? = null

    var is_more: Int = 0    //是否有更多 0->没有 1->有

    var is_use: Int = 0     //是否要免费0=免费

    var web_view_url: String? = null

    /**
     * 判断活动是否是vip超值好课
     */
    var vip_course = 0

    /**
     * Each read must match the write at the same position in writeToParcel, because a Parcel
     * stores bare values with no field names. If one line is reordered, or a field is added on
     * only one side, every later value shifts. For example, moving cover_img before act_id would
     * make readInt consume string bytes.
     */
    constructor(`in`: Parcel) : this() {

        t_id = `in`.readInt()
        act_id = `in`.readInt()
        cover_img = `in`.readString()
        title = `in`.readString()
        start_time = `in`.readString()
        teacher = `in`.readString()
        price = `in`.readString()
        start_date = `in`.readString()
        city = `in`.readString()
        address = `in`.readString()
        is_more = `in`.readInt()
        is_use = `in`.readInt()
        web_view_url = `in`.readString()
        vip_course = `in`.readInt()
    }

    override fun toString(): String {
        return "PSceneMain(t_id=$t_id, act_id=$act_id, cover_img=$cover_img, title=$title, start_time=$start_time, teacher=$teacher, price=$price, start_date=$start_date, city=$city, address=$address, is_more=$is_more, is_use=$is_use, web_view_url=$web_view_url)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeInt(t_id)
        dest.writeInt(act_id)
        dest.writeString(cover_img)
        dest.writeString(title)
        dest.writeString(start_time)
        dest.writeString(teacher)
        dest.writeString(price)
        dest.writeString(start_date)
        dest.writeString(city)
        dest.writeString(address)
        dest.writeInt(is_more)
        dest.writeInt(is_use)
        dest.writeString(web_view_url)
        dest.writeInt(vip_course)

    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class a static CREATOR field, which is what
     * Parcelable unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<PSceneMain> {

        /**
         * The values 0 and 1 match the meanings that the field comment gives for is_more.
         */
        val ADRESS_ISNT_MORE = 0
        val ADRESS_IS_MORE = 1

        /**
         * The value 0 matches the "0 = free" meaning that the field comment gives for is_use.
         */
        val FREE_FOR_VIP = 0
        val CHARGE_FOR_VIP = 1

        override fun createFromParcel(parcel: Parcel): PSceneMain {
            return PSceneMain(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls; a reading Parcel fills it when
         * unpacking typed arrays.
         */
        override fun newArray(size: Int): Array<PSceneMain?> {
            return arrayOfNulls(size)
        }
    }
}
