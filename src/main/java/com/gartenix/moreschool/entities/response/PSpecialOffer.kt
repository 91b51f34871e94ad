/*
 * A discounted product by sku and name, with its price kept as a string.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 特惠商品
 */
class PSpecialOffer : PEntity() {
    var sku: String? = null
    var name: String? = null
    var price: String? = null
}
