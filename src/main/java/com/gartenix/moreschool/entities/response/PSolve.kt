/*
 * Holds a single is_solve flag, with three companion constants for values 0, 1 and 2.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

class PSolve : PEntity() {

    /**
     * is_solve	Int	是否解决了1=是
     */
    var is_solve: Int = 0

    companion object {

        val UNSOLVE = 0
        val RESOLVE = 1
        val UNKNOWN = 2
    }
}
