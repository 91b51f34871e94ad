/*
 * Describes one banner or ad entry and the kind of target it leads to, and can be passed between
 * components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Any field added to one side must go in at the same position on the
 * other, or every later read picks up the wrong value. The companion serves as CREATOR and also
 * holds the jump-type codes.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PBanner() : PEntity(), Parcelable {
    var sku: String? = null
    var sku_type: Int = 0// 0:无,1:商品,2:活动
    var desc: String? = null
    var title: String? = null
    var banner_img: String? = null
    var link: String? = null
    var ads_type: Int = 2// 1:普通广告,2:活动广告,3:直播广告,4:普通广告 v2
    var act: PSceneMain? = null
    var commodity_id: String? = null
    var act_id: Int = 0
    var ads_id: Int = 0
    var video_id: Int = 0
    var short_video: PCourseMain? = null


    constructor(parcel: Parcel) : this() {
        sku = parcel.readString()
        sku_type = parcel.readInt()
        title = parcel.readString()
        banner_img = parcel.readString()
        desc = parcel.readString()
        link = parcel.readString()
        ads_type = parcel.readInt()
        commodity_id = parcel.readString()
        act_id = parcel.readInt()
        ads_id = parcel.readInt()
        video_id = parcel.readInt()
        // The class loader of PCourseMain lets the nested object be rebuilt, and a null
        // short_video written by writeParcelable reads back as null.
        short_video = parcel.readParcelable(PCourseMain::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sku)
        parcel.writeInt(sku_type)
        parcel.writeString(title)
        parcel.writeString(banner_img)
        parcel.writeString(desc)
        parcel.writeString(link)
        parcel.writeInt(ads_type)
        parcel.writeString(commodity_id)
        parcel.writeInt(act_id)
        parcel.writeInt(ads_id)
        parcel.writeInt(video_id)
        parcel.writeParcelable(short_video, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PBanner> {
        override fun createFromParcel(parcel: Parcel): PBanner {
            return PBanner(parcel)
        }

        override fun newArray(size: Int): Array<PBanner?> {
            return arrayOfNulls(size)
        }


        //链接跳转
        var LINK = 1
            private set

        //商品SKU_TYPE
        var SKU_TYPE = 2
            private set

        //直播
        var ON_LINE = 3
            private set

        //普通链接跳转
        var LINK_v2 = 4
            private set

        //短视频跳转
        var SHORT_VIDEO = 5
            private set
    }

}
