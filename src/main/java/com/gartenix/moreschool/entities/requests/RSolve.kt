/*
 * Mutable REntity with an is_solve flag; its default of 0 equals the companion's UNSOLVE.
 */
package com.gartenix.moreschool.entities.requests

import com.gartenix.moreschool.entities.basics.REntity

class RSolve : REntity() {
    companion object {
        val UNSOLVE = 0// 未解决
        val RESOLVE = 1// 已解决
        val UNKNOWN = 2// 未知结果
    }

    var is_solve: Int = 0
}
