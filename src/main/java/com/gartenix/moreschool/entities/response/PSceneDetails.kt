/*
 * Holds event details such as names, a start time, coordinates for three map providers, price,
 * address, a nested PServer and PTimeLimitDiscount, and the remark settings, and makes them
 * Parcelable. The companion object is both the CREATOR and the home of private 0/1 flag constants.
 * Callers reach those constants only through their getters, and the 0 ones serve as defaults for
 * is_fee, is_use and is_more. The Parcel constructor reads back in the exact order that
 * writeToParcel writes, so a field added to one method must be added at the same place in the
 * other.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PSceneDetails() : PEntity(),Parcelable {

    /**
     * One companion fills both roles: Kotlin exposes it as the static CREATOR field, and it also
     * holds the flag constants.
     */
    companion object CREATOR : Parcelable.Creator<PSceneDetails> {
        /**
         * There are three pairs of values. FREE_FOR_VIP, NORMAL and ADRESS_ISNT_MORE are 0, and
         * their partners are 1.
         */
        private val FREE_FOR_VIP = 0
        private var CHARGE_FOR_VIP = 1
        private val NORMAL = 0
        private var CHARGE_OFF = 1
        private var ADRESS_IS_MORE = 1
        private val ADRESS_ISNT_MORE = 0

        /**
         * These getters are the only way outside code can read the private constants. For example,
         * getADRESS_IS_MORE() returns 1.
         */
        fun getADRESS_ISNT_MORE(): Int {
            return ADRESS_ISNT_MORE
        }

        fun getADRESS_IS_MORE(): Int {
            return ADRESS_IS_MORE
        }

        fun getFREE_FOR_VIP(): Int {
            return FREE_FOR_VIP
        }

        fun getCHARGE_FOR_VIP(): Int {
            return CHARGE_FOR_VIP
        }

        fun getNORMAL(): Int {
            return NORMAL
        }

        fun getCHARGE_OFF(): Int {
            return CHARGE_OFF
        }

        /**
         * Delegates to the secondary constructor, which does all the reading.
         */
        override fun createFromParcel(parcel: Parcel): PSceneDetails {
            return PSceneDetails(parcel)
        }

        override fun newArray(size: Int): Array<PSceneDetails?> {
            return arrayOfNulls(size)
        }
    }

    /*
    @desc 是否支付过的标志  "cps_is_pay": 1
    */
    var cps_is_pay = 0

    /**
     * @desc cps的佣金  cps_reward": 5
     */
    var cps_reward = 0

    /*
    @p 活动的 id
    */
    var act_id = 0

    /*
    @desc 名称
    */
    var name: String? = null

    /*
    @desc 标题
    */
    var title: String? = null

    /*
    @desc 封面图片
    */
    var cover_img: String? = null

    /*
    @desc 封面图片
    */
    var apply_cover_img: String? = null

    /*
    @desc 开始时间
    */
    var start_time: String? = null

    /*
    @desc 百度地址坐标
    */
    var bd_coord: String? = null

    /*
    @desc 腾讯地址坐标
    */
    var tx_coord: String? = null

    /*
    @desc 高德地址坐标
    */
    var gd_coord: String? = null

    /*
    @desc 价格；0只显示“免费”二字；大于0时才以“价格/人”方式显示
    */
    var price: String? = null

    /*
    @desc 导师
    */
    var teacher: String? = null

    /*
    @desc 城市
    */
    var city: String? = null

    /*
    @desc 地址
    */
    var address: String? = null

    /*
    @desc 描述
    */
    var content: String? = null

    /*
    @desc 二维码地址
    */
    var code_img: String? = null

    /*
    @desc 课程的标志符
    */
    var sku: String? = null

    /*
    @desc 购票之后的数量
    */
    var ticketNum: Int = 1

    /*
    @desc 会场的海报
    */
    var poster_image: String? = null
    /*
    @desc 方形的会场的海报
    */
    var new_poster_image: String? = null

    /*
    @desc 回调的 paths
    */
    var web_view_url: String? = null

    /**
     * @desc 限时折扣信息
     */
    var time_discount: PTimeLimitDiscount? = null
    /**
     * @desc 活动的 kefu
     */
    var kefu: PServer? = null
    /**
     * @desc 是否允许购买备注 "is_order_remarks":1
     */
    var is_order_remarks = 0
    /**
     * @desc 购买备注默认内容  "default_remarks"
     */
    var default_remarks: String? = null

    /*
    @desc 收费项目  1:有收费项目（用于课程套餐），0:没有
    */
    var is_fee = FREE_FOR_VIP

    /*
    @desc 扩展字段（用于课程）  前端根据该参数判断是否有嵌套    1：有，0:没有
     */
    var is_use = NORMAL

    /*
    @desc 收货地址信息  是否有收货地址信息：  1有收货地址信息，0：没有收货地址信息
     */
    var is_more = ADRESS_ISNT_MORE

    /**
     * Defaults set above, such as ticketNum = 1 and is_fee = FREE_FOR_VIP, apply only until the
     * matching read overwrites them here.
     */
    constructor(parcel: Parcel) : this() {
        cps_is_pay = parcel.readInt()
        cps_reward = parcel.readInt()
        act_id = parcel.readInt()
        name = parcel.readString()
        title = parcel.readString()
        cover_img = parcel.readString()
        apply_cover_img = parcel.readString()
        start_time = parcel.readString()
        bd_coord = parcel.readString()
        tx_coord = parcel.readString()
        gd_coord = parcel.readString()
        price = parcel.readString()
        teacher = parcel.readString()
        city = parcel.readString()
        address = parcel.readString()
        content = parcel.readString()
        code_img = parcel.readString()
        sku = parcel.readString()
        // This is the single int among the strings, read between sku and poster_image, just as it
        // is written.
        ticketNum = parcel.readInt()
        poster_image = parcel.readString()
        new_poster_image = parcel.readString()
        web_view_url = parcel.readString()
        // readParcelable first reads the class name that writeParcelable stored, then loads that
        // class through this classloader. A null that was written comes back as null.
        time_discount = parcel.readParcelable(PTimeLimitDiscount::class.java!!.getClassLoader())
        kefu = parcel.readParcelable(PServer::class.java!!.getClassLoader())
        is_order_remarks = parcel.readInt()
        default_remarks = parcel.readString()
        // The three flags are read last as raw ints, so any value arrives, not only the 0/1
        // constants.
        is_fee = parcel.readInt()
        is_use = parcel.readInt()
        is_more = parcel.readInt()
    }

    /**
     * The order below must match the Parcel constructor exactly: 3 ints, 15 strings, ticketNum as
     * an int, 3 strings, two nested Parcelables, then an int, a string and three ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cps_is_pay)
        parcel.writeInt(cps_reward)
        parcel.writeInt(act_id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(cover_img)
        parcel.writeString(apply_cover_img)
        parcel.writeString(start_time)
        parcel.writeString(bd_coord)
        parcel.writeString(tx_coord)
        parcel.writeString(gd_coord)
        parcel.writeString(price)
        parcel.writeString(teacher)
        parcel.writeString(city)
        parcel.writeString(address)
        parcel.writeString(content)
        parcel.writeString(code_img)
        parcel.writeString(sku)
        parcel.writeInt(ticketNum)
        parcel.writeString(poster_image)
        parcel.writeString(new_poster_image)
        parcel.writeString(web_view_url)
        // writeParcelable stores the class name and then the object's own data. For null it writes
        // only a null marker, which is how the constructor can give null back.
        parcel.writeParcelable(time_discount, flags)
        parcel.writeParcelable(kefu, flags)
        parcel.writeInt(is_order_remarks)
        parcel.writeString(default_remarks)
        parcel.writeInt(is_fee)
        parcel.writeInt(is_use)
        parcel.writeInt(is_more)
    }

    /**
     * Returns 0 because no file descriptors are written, including by the nested Parcelables.
     */
    override fun describeContents(): Int {
        return 0
    }

}
