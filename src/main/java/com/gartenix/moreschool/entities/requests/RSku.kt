/*
 * Mutable REntity wrapping one nullable sku string, null by default.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RSku : REntity() {
    var sku: String? = null
}
