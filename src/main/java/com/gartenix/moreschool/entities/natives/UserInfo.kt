/*
 * Keeps the current user's PUserInfo in a single instance for the whole process, built the first
 * time the private holder object is accessed.
 */
package com.gartenix.moreschool.entities.natives

import com.gartenix.moreschool.entities.basics.BEntity
import com.gartenix.moreschool.entities.response.PUserInfo

/**
 * Tip:用户信息的实体
 */
class UserInfo private constructor() : BEntity(){
    var pUserInfo:PUserInfo?=null
    
    override fun toString(): String {
        return "UserInfo(pUserInfo=$pUserInfo)"
    }

    /**
     * The private constructor and this holder make getInstance() and instance return the same
     * object, so a pUserInfo set through one is seen through the other.
     */
    private object mHolder{
        val instance:UserInfo= UserInfo()
    }

    companion object {
        fun getInstance():UserInfo{
            return UserInfo.mHolder.instance
        }
        // Kotlin callers also read it as the property UserInfo.instance.
        val instance: UserInfo @JvmName("instanceRef") get() = mHolder.instance
    }
}
