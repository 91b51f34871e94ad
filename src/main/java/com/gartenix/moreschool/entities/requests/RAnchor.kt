/*
 * Request with two strings, a and b, that callers set, plus four event-name constants.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity
import com.gartenix.moreschool.utils.basics.DeviceUuidFactory

import java.util.UUID

class RAnchor:REntity() {
    var a:String?=null
    var b:String?=null
    /**
     * c is filled once, when the object is built, from DeviceUuidFactory.getDeviceUuid().
     */
    val c:UUID = DeviceUuidFactory.getDeviceUuid()
    companion object {
        val ACTIVATE = "user_activate"
        val VISIT = "visit_course"
        val COURSE = "play_course"
        val BUY = "user_buy"
    }
}
