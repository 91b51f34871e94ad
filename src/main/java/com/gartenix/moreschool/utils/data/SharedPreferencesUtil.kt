/*
 * Stores and reads single values in the private preferences file "sp_data" and picks the typed
 * SharedPreferences call by the runtime simple class name of the value or default. setParam writes
 * synchronously with commit, and getParam returns the stored value or the given default, so a key
 * must be written and read with the same type.
 */
package com.gartenix.moreschool.utils.data

import android.content.Context
import android.content.SharedPreferences

import com.gartenix.moreschool.basics.App

object SharedPreferencesUtil{
    private var FILE_NAME : String = "sp_data"

    /**
     * 存值
     *
     */
    fun setParam(key:String,any : Any){
        // Kotlin Int, Boolean, Float and Long arrive boxed, so their Java simple names are
        // Integer, Boolean, Float and Long; a value of any other type writes nothing, yet commit
        // still runs.
        val simpleClassName: String = any.javaClass.simpleName
        val sp : SharedPreferences = App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        if ("String" == simpleClassName) {
            editor.putString(key, any as String)
        }
        else if ("Integer" == simpleClassName) {
            editor.putInt(key, any as Int)
        }
        else if ("Boolean" == simpleClassName) {
            editor.putBoolean(key, any as Boolean)
        }
        else if ("Float" == simpleClassName) {
            editor.putFloat(key, any as Float)
        }
        else if ("Long" == simpleClassName) {
            editor.putLong(key, any as Long)
        }
        editor.commit()
    }

    /**
     * 取值
     *
     */
    fun getParam(key : String,defaultObject : Any) : Any?{
        val simpleClassName: String = defaultObject.javaClass.simpleName
        val sp : SharedPreferences = App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        if ("String" == simpleClassName) {
            return sp.getString(key, defaultObject as String)
        }
        else if ("Integer" == simpleClassName) {
            return sp.getInt(key, defaultObject as Int)
        }
        else if ("Boolean" == simpleClassName) {
            return sp.getBoolean(key, defaultObject as Boolean)
        }
        else if ("Float" == simpleClassName) {
            return sp.getFloat(key, defaultObject as Float)
        }
        else if ("Long" == simpleClassName) {
            return sp.getLong(key, defaultObject as Long)
        }
        // Reached when the default is none of the five handled types, for example a Double.
        return null
    }
}
