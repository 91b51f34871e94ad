/*
 * Plain device description with no Parcel support: model starts as "Android" and device_type as 2,
 * and the other fields stay null until set.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class RDevices() : PEntity() {

    /**
     * model : Android
     * resolution : 1080*1920
     * tpns_token : <TPNS_TOKEN>
     * device_type : 2
     * screen_size : 1920
     */

    var model = "Android"
    var resolution: String? = null
    var tpns_token: String? = null
    var device_type = 2
    var screen_size: String? = null

}
