/*
 * Holds the area-code list as groups: host for the popular entries and one property per letter
 * from a to z. Each group is a nullable ArrayList, and a group absent from the data stays null, so
 * readers skip nulls instead of assuming 27 filled lists.
 */
package com.gartenix.moreschool.entities.natives

/**
 * 国家/地区区号，按首字母分组（assets/nation.json）；host 为热门。
 * LocationListActivity 用反射把每个字段当作 ArrayList<Location> 读取，所以这里不能有别的字段。
 */
class LocationVariety {
    var host: ArrayList<Location>? = null
    /**
     * Property names are the lookup keys, so a renamed property no longer receives its group.
     */
    var a: ArrayList<Location>? = null
    var b: ArrayList<Location>? = null
    var c: ArrayList<Location>? = null
    var d: ArrayList<Location>? = null
    var e: ArrayList<Location>? = null
    var f: ArrayList<Location>? = null
    var g: ArrayList<Location>? = null
    var h: ArrayList<Location>? = null
    var i: ArrayList<Location>? = null
    var j: ArrayList<Location>? = null
    var k: ArrayList<Location>? = null
    var l: ArrayList<Location>? = null
    var m: ArrayList<Location>? = null
    var n: ArrayList<Location>? = null
    var o: ArrayList<Location>? = null
    var p: ArrayList<Location>? = null
    var q: ArrayList<Location>? = null
    var r: ArrayList<Location>? = null
    var s: ArrayList<Location>? = null
    var t: ArrayList<Location>? = null
    var u: ArrayList<Location>? = null
    var v: ArrayList<Location>? = null
    var w: ArrayList<Location>? = null
    var x: ArrayList<Location>? = null
    var y: ArrayList<Location>? = null
    var z: ArrayList<Location>? = null
}
