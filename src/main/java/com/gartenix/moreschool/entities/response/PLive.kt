/*
 * Represents one live broadcast with its room, stream, push and play URLs, chat and lock state,
 * and nested group and tutor details, parceled so it can move between components. The Parcel
 * constructor reads the values in exactly the order writeToParcel writes them. isSelect is the
 * only property left out, so a restored copy always starts unselected. Lists and nested objects
 * may be null and survive the round trip as null.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

class PLive : PEntity,Parcelable {
    /**
     * Local selection flag for UI state; it is neither written to nor read from the Parcel.
     */
    var isSelect = false

    var id=0
    var name:String? =null
    var room_id:String? =null
    var stream_id:String? =null
    var push_flow_url:String? =null
    var cover_img: String? =null
    var status:String? =null
    var chat_status:String? =null
    var orders: String? = null
    var play_url_data: ArrayList<String>? = null
    var group_detals: PLiveIm? = null
    var live_mode:Int=0
    var play_url_names: java.util.ArrayList<String>? = null
    var play_url_data_flv: java.util.ArrayList<String>? = null
    var live_style: Int = 0
    var tutor_live: PTutorLive? = null
    var push_style: Int = 0
    var study_num: Int = 0
    //锁屏
    var is_lock: Int = 0
    var live_status: Int = 0
    /**
     * 开始直播时间
     */
    var start_time: String? = null
    /**
     * 停止直播时间
     */
    var end_time: String? = null

    constructor()
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        room_id = parcel.readString()
        stream_id = parcel.readString()
        push_flow_url = parcel.readString()
        cover_img = parcel.readString()
        status = parcel.readString()
        chat_status = parcel.readString()
        orders = parcel.readString()
        // readArrayList returns a raw list, hence the unchecked cast; a list written as null by
        // writeList reads back as null.
        play_url_data = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>?
        group_detals = parcel.readParcelable(PLiveIm::class.java.classLoader)
        live_mode = parcel.readInt()
        play_url_names = parcel.readArrayList(String::class.java.classLoader) as java.util.ArrayList<String>?
        play_url_data_flv =parcel.readArrayList(String::class.java.classLoader) as java.util.ArrayList<String>?
        live_style = parcel.readInt()
        tutor_live = parcel.readParcelable(PTutorLive::class.java.classLoader)
        push_style = parcel.readInt()
        study_num = parcel.readInt()
        is_lock = parcel.readInt()
        live_status = parcel.readInt()
        start_time = parcel.readString()
        end_time = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(room_id)
        parcel.writeString(stream_id)
        parcel.writeString(push_flow_url)
        parcel.writeString(cover_img)
        parcel.writeString(status)
        parcel.writeString(chat_status)
        parcel.writeString(orders)
        // The three string lists are not grouped together: live_mode sits between the first list
        // and the other two. Keep play_url_names and play_url_data_flv after live_mode on both
        // sides.
        parcel.writeList(play_url_data)
        parcel.writeParcelable(group_detals, flags)
        parcel.writeInt(live_mode)
        parcel.writeList(play_url_names)
        parcel.writeList(play_url_data_flv)
        parcel.writeInt(live_style)
        parcel.writeParcelable(tutor_live, flags)
        parcel.writeInt(push_style)
        parcel.writeInt(study_num)
        parcel.writeInt(is_lock)
        parcel.writeInt(live_status)
        // The start and end times are written last. A new field can go after them only if the
        // constructor reads it in that same place.
        parcel.writeString(start_time)
        parcel.writeString(end_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PLive> {
        override fun createFromParcel(parcel: Parcel): PLive {
            return PLive(parcel)
        }

        override fun newArray(size: Int): Array<PLive?> {
            return arrayOfNulls(size)
        }
    }
}
