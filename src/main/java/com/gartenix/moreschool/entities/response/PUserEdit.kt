/*
 * Choice lists for editing the profile, one list of strings per item, null when absent.
 */
package com.gartenix.moreschool.entities.response

import com.gartenix.moreschool.entities.basics.PEntity

/**
 * 编辑资料时可选的学历、职业、行业
 */
class PUserEdit : PEntity() {
    var education: ArrayList<String>? = null
    var occupation: ArrayList<String>? = null
    var industry_name: ArrayList<String>? = null
}
