/*
 * Carries a wait record with its timing fields, two counters, a list of related users and one
 * course, and lets it pass through an Android Parcel. The Parcel constructor reads the values in
 * exactly the order writeToParcel writes them, so both methods must change together. The nested
 * list is handled by PWaitInfoRelationshipUser.CREATOR and the course by PWaitInfoCourse's own
 * Parcelable code. CREATOR is the entry point the framework uses to rebuild instances.
 */
package com.gartenix.moreschool.entities.response

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.moreschool.entities.basics.PEntity

//拼团信息详情
class PWaitInfo() : PEntity(),Parcelable {
    /**
     * user_id : 43
     * w_id : 10000
     * end_time : 1551769171
     * id : 5
     * current_time : 1551768592
     * help_status : 0
     * user_count : 0
     * get_help_relationship_users :
     * get_help_course : {"id":121,"business_id":104,"type":1,"name":"测试约课，老师课。","price":48,"wait_time":24,"charge":100,"description":163,"commission":20,"cap_num":0,"status":1,"created_at":1553673610,"updated_at":1553673610}
     */

    var user_id: Int = 0
    /**
     * This field, end_time, id and current_time are kept as strings even though the sample values
     * are numeric, so any arithmetic on them needs parsing first.
     */
    var w_id: String? = null
    var end_time: String? = null
    var id: String? = null
    var current_time: String? = null
    var help_status: Int = 0
    var user_count: Int = 0
    var get_help_relationship_users: ArrayList<PWaitInfoRelationshipUser>? = null
    var get_help_course: PWaitInfoCourse? = null

    constructor(parcel: Parcel) : this() {
        user_id = parcel.readInt()
        w_id = parcel.readString()
        end_time = parcel.readString()
        id = parcel.readString()
        current_time = parcel.readString()
        help_status = parcel.readInt()
        user_count = parcel.readInt()
        // The empty list made here is always overwritten on the next line, because
        // createTypedArrayList returns a new list, or null when a null list was written.
        if (this.get_help_relationship_users == null)
            this.get_help_relationship_users = ArrayList()
        this.get_help_relationship_users = parcel.createTypedArrayList(PWaitInfoRelationshipUser.CREATOR)
        // A course written as null by writeParcelable reads back as null here, so get_help_course
        // stays nullable after a round trip.
        get_help_course = parcel.readParcelable(PWaitInfoCourse::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(user_id)
        parcel.writeString(w_id)
        parcel.writeString(end_time)
        parcel.writeString(id)
        parcel.writeString(current_time)
        parcel.writeInt(help_status)
        parcel.writeInt(user_count)
        // writeTypedList writes a -1 length for a null list, which createTypedArrayList turns back
        // into null.
        parcel.writeTypedList(get_help_relationship_users)
        parcel.writeParcelable(get_help_course, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PWaitInfo> {
        override fun createFromParcel(parcel: Parcel): PWaitInfo {
            return PWaitInfo(parcel)
        }

        override fun newArray(size: Int): Array<PWaitInfo?> {
            return arrayOfNulls(size)
        }
    }
}
