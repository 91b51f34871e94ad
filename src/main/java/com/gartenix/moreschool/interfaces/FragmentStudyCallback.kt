/*
 * Declares two callbacks: getDataEmpty receives a PVipSub, and getDataSuccess receives a PStudy.
 */
package com.gartenix.moreschool.interfaces

import com.gartenix.moreschool.entities.response.PStudy
import com.gartenix.moreschool.entities.response.PVipSub

interface FragmentStudyCallback {
    fun getDataEmpty(pVip: PVipSub)
    fun getDataSuccess(pStudy: PStudy)
}
