/*
 * Base request fields: an action, a source defaulting to "android", and an app token.
 */
package com.gartenix.moreschool.entities.basics

open class RSEntity:BEntity() {
    var action:String? = null
    var source:String = "android"
    var app_token = ""
}
