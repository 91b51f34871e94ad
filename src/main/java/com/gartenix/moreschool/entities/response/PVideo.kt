/*
 * Holds one video or live-session record and passes it between Android components as a Parcel. The
 * Parcel constructor reads values in exactly the order writeToParcel writes them, so the two must
 * always change together. Nested items in data are PVideo objects written and rebuilt through this
 * same CREATOR, so a whole tree of records makes the trip. Fields that neither method touches
 * (width, height, isSelect, isExpand, playState) come back as their defaults on the receiving
 * side.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable
import com.gartenix.moreschool.entities.basics.PEntity

class PVideo() : PEntity(), Parcelable {

    /**
     * Not parcelled, so it resets to 0 after a Parcel round trip; height behaves the same way.
     */
    var width: Int = 0

    var height: Int = 0
    var id: Int = 0
    var index: Int = 0
    var name: String? = null
    var size: String? = null
    var duration: Int = 0
    var description: String? = null
    var classification_id: Int = 0
    var classification_name: String? = null
    var player_id: String? = null
    var cover_url: String? = null
    var type: String? = null
    var source_video_url: String? = null
    var file_id: String? = null
    var isFocuse: Boolean = false
    var is_audition: Int = 0
    var full_path: String? = null
    var full_length: String? = null
    var playback_time: Int = 0
    /**
     * Not parcelled; a copy rebuilt from a Parcel always starts false.
     */
    var isSelect: Boolean = false
    var is_lock: Int = 0
    var unlock_date: String? = null
    var vod_id: Int = 0
    var resource_type: Int = 0
    var play_url_data: ArrayList<String?>? = null
    var live_status: Int = 0
    var start_time: String? = null
    var group_detals: PLiveIm? = null
    var live_mode: Int = 0
    var play_url_names: ArrayList<String?>? = null
    var play_url_data_flv: ArrayList<String?>? = null
    var live_style: Int = 0
    var live_id: Int = 0
    var tutor_live: PTutorLive? = null
    var cover_img: String? = null
    var views: String? = null
    var comment: Int = 0
    var push_style: Int = 0
    var play_url_data_m3u8: String? = null
    var play_url_data_rtmp: String? = null
    var push_flow_url: String? = null    //推流地址
    var room_id: String? = null        //房间号
    var stream_id: String? = null
    var push_flow_style: String? = null
    var title: String? = null
    var synopsis: String? = null
    /**
     * Child records of the same type, written with writeTypedList and read back with
     * createTypedArrayList(CREATOR); a null list is read back as null, not as an empty list.
     */
    var data: ArrayList<PVideo>? = null
    var isExpand: Boolean = false
    var study_schedule: Int = 0
    var study_num: Int = 0
    var last_time_study: Int = 0

    /**
     * Not parcelled, though toString prints it; a rebuilt copy starts at 0.
     */
    var playState: Int = 0


    /**
     * Parcel data carries no field tags, so any mismatch in order or type with writeToParcel
     * shifts every later value instead of failing at the field that differs.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        index = parcel.readInt()
        name = parcel.readString()
        size = parcel.readString()
        duration = parcel.readInt()
        description = parcel.readString()
        classification_id = parcel.readInt()
        classification_name = parcel.readString()
        player_id = parcel.readString()
        cover_url = parcel.readString()
        type = parcel.readString()
        source_video_url = parcel.readString()
        file_id = parcel.readString()
        // The flag travels as one byte: writeToParcel sends 1 or 0, and any nonzero byte reads
        // back as true.
        isFocuse = parcel.readByte() != 0.toByte()
        is_audition = parcel.readInt()
        full_path = parcel.readString()
        full_length = parcel.readString()
        playback_time = parcel.readInt()
        is_lock = parcel.readInt()
        unlock_date = parcel.readString()
        vod_id = parcel.readInt()
        resource_type = parcel.readInt()
        // readArrayList returns null when writeList was given null, hence the nullable cast; the
        // String class loader is enough because the elements are plain strings.
        play_url_data = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String?>?
        live_status = parcel.readInt()
        start_time = parcel.readString()
        // A null group_detals was written as null and reads back null; otherwise the class name
        // stored by writeParcelable picks the type to rebuild.
        group_detals = parcel.readParcelable(PLiveIm::class.java.classLoader)
        live_mode = parcel.readInt()
        play_url_names = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String?>?
        play_url_data_flv = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String?>?
        live_style = parcel.readInt()
        live_id = parcel.readInt()
        tutor_live = parcel.readParcelable(PTutorLive::class.java.classLoader)
        cover_img = parcel.readString()
        views = parcel.readString()
        comment = parcel.readInt()
        push_style = parcel.readInt()
        play_url_data_m3u8 = parcel.readString()
        play_url_data_rtmp = parcel.readString()
        push_flow_url = parcel.readString()
        room_id = parcel.readString()
        stream_id = parcel.readString()
        push_flow_style = parcel.readString()
        title = parcel.readString()
        synopsis = parcel.readString()
        // Each nested item is built by this same constructor and reads its whole block before
        // study_schedule is read, so nesting can go to any depth.
        data = parcel.createTypedArrayList(CREATOR)
        study_schedule = parcel.readInt()
        study_num = parcel.readInt()
        last_time_study = parcel.readInt()
    }

    /**
     * Mirror of the Parcel constructor: a new field must be written here and read there at the
     * same position. flags is only passed on to the nested Parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(index)
        parcel.writeString(name)
        parcel.writeString(size)
        parcel.writeInt(duration)
        parcel.writeString(description)
        parcel.writeInt(classification_id)
        parcel.writeString(classification_name)
        parcel.writeString(player_id)
        parcel.writeString(cover_url)
        parcel.writeString(type)
        parcel.writeString(source_video_url)
        parcel.writeString(file_id)
        parcel.writeByte(if (isFocuse) 1.toByte() else 0.toByte())
        parcel.writeInt(is_audition)
        parcel.writeString(full_path)
        parcel.writeString(full_length)
        parcel.writeInt(playback_time)
        parcel.writeInt(is_lock)
        parcel.writeString(unlock_date)
        parcel.writeInt(vod_id)
        parcel.writeInt(resource_type)
        parcel.writeList(play_url_data)
        parcel.writeInt(live_status)
        parcel.writeString(start_time)
        parcel.writeParcelable(group_detals, flags)
        parcel.writeInt(live_mode)
        parcel.writeList(play_url_names)
        parcel.writeList(play_url_data_flv)
        parcel.writeInt(live_style)
        parcel.writeInt(live_id)
        parcel.writeParcelable(tutor_live, flags)
        parcel.writeString(cover_img)
        parcel.writeString(views)
        parcel.writeInt(comment)
        parcel.writeInt(push_style)
        parcel.writeString(play_url_data_m3u8)
        parcel.writeString(play_url_data_rtmp)
        parcel.writeString(push_flow_url)
        parcel.writeString(room_id)
        parcel.writeString(stream_id)
        parcel.writeString(push_flow_style)
        parcel.writeString(title)
        parcel.writeString(synopsis)
        parcel.writeTypedList(data)
        parcel.writeInt(study_schedule)
        parcel.writeInt(study_num)
        parcel.writeInt(last_time_study)
    }

    /**
     * 0 means no file descriptors are flagged in the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints only some fields: index and the live, push, study and nested data values are left
     * out, while playState, which is never parcelled, is included.
     */
    override fun toString(): String {
        return "PVideo(id=$id, name=$name, size=$size, duration=$duration, description=$description, classification_id=$classification_id, classification_name=$classification_name, player_id=$player_id, cover_url=$cover_url, type=$type, source_video_url=$source_video_url, file_id=$file_id, isFocuse=$isFocuse, is_audition=$is_audition, full_path=$full_path, full_length=$full_length, playback_time=$playback_time, playState=$playState, is_lock=$is_lock, unlock_date=$unlock_date)"
    }


    /**
     * Must be named CREATOR so that Parcel and createTypedArrayList can find it. Only code inside
     * this object can reassign ISLOCK, TYR, FOCUSE and PLAYING; NORMAL is fixed, and any caller
     * can change ALLOW.
     */
    companion object CREATOR : Parcelable.Creator<PVideo> {
        var ISLOCK = 1
            private set
        val NORMAL = 0
        var TYR = 1
            private set
        /**
         * Copies TYR's value, 1, once when the companion is initialised; a later change to TYR
         * does not carry over.
         */
        var FOCUSE = TYR
            private set
        var PLAYING = 2
            private set
        var ALLOW = 0
        override fun createFromParcel(parcel: Parcel): PVideo {
            return PVideo(parcel)
        }

        /**
         * Empty slots for Parcel's array reading; createFromParcel fills each one.
         */
        override fun newArray(size: Int): Array<PVideo?> {
            return arrayOfNulls(size)
        }
    }

}
