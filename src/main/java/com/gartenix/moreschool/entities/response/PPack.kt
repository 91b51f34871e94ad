/*
 * Holds the fields of an entity (built on PEntity) that carries a nullable list of PCourseMain
 * entries, and lets it pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel are a matched pair: values are read back in exactly the order they were written,
 * with the list at the end. CREATOR is the companion that the platform uses to rebuild single
 * instances and arrays. A new field must go in at the same position in both methods, or every
 * later read picks up the wrong value.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PPack() : PEntity(),Parcelable {

    /**
     * Written with writeList and read with readArrayList, so each element is stored through
     * Parcel's generic value encoding. A null list comes back as null.
     */
    var list: ArrayList<PCourseMain>? = null

    var id = 0 //ID

    var sku: String? = null //课程编号

    var sku_type = 0 //类型

    var name: String? = null// 标题

    var cover_img: String? = null// 封面图片

    var views: String? = null //学习人数

    var description: String? = null// 介绍

    var faq: String? = null

    var price: String? = null //价格

    var sum_courses: String? = null //课程数量

    var sum_course_prices: String? = null //课程实际总价

    var package_status = 0 //课程状态（1:未购买，2:已购买）

    var vcategory_name: String? = null//分类

    var valid_month: String? = null//有效期

    var share_title: String? = null// 标题,此项分享后展现的内容;

    var share_desc: String? = null// 描述,此项分享后展现的内容;

    var share_img: String? = null// 图片,此项分享后展现的内容;

    var share_link: String? = null// 跳转的链接,此项分享后展现的内容;

    /**
     * Calls this() first so every field has its default, then overwrites each field in the order
     * writeToParcel wrote it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        sku = parcel.readString()
        sku_type = parcel.readInt()
        name = parcel.readString()
        cover_img = parcel.readString()
        views = parcel.readString()
        description = parcel.readString()
        faq = parcel.readString()
        price = parcel.readString()
        sum_courses = parcel.readString()
        sum_course_prices = parcel.readString()
        package_status = parcel.readInt()
        vcategory_name = parcel.readString()
        valid_month = parcel.readString()
        share_title = parcel.readString()
        share_desc = parcel.readString()
        share_img = parcel.readString()
        share_link = parcel.readString()
        // readArrayList returns an untyped list, so the cast is unchecked. The PCourseMain
        // classloader lets the Parcel find the element classes.
        @Suppress("UNCHECKED_CAST")
        list = parcel.readArrayList(PCourseMain::class.java.classLoader) as ArrayList<PCourseMain>?
    }

    /**
     * This order is the layout the Parcel constructor reads back: ints for id, sku_type and
     * package_status, the course list last, strings for the rest.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(sku)
        parcel.writeInt(sku_type)
        parcel.writeString(name)
        parcel.writeString(cover_img)
        parcel.writeString(views)
        parcel.writeString(description)
        parcel.writeString(faq)
        parcel.writeString(price)
        parcel.writeString(sum_courses)
        parcel.writeString(sum_course_prices)
        parcel.writeInt(package_status)
        parcel.writeString(vcategory_name)
        parcel.writeString(valid_month)
        parcel.writeString(share_title)
        parcel.writeString(share_desc)
        parcel.writeString(share_img)
        parcel.writeString(share_link)
        // writeList tags each element with its type, which is why the constructor can read the
        // list back without a creator.
        parcel.writeList(list)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<PPack> {
        override fun createFromParcel(parcel: Parcel): PPack {
            return PPack(parcel)
        }

        /**
         * Slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<PPack?> {
            return arrayOfNulls(size)
        }
    }

}
