/*
 * Opens external map apps for navigation by building custom-scheme URIs from caller-supplied
 * strings and starting an activity with them. isInstall lets a caller check whether a package such
 * as GAODE_MAP_APP, BAIDU_MAP_APP or TX_MAP_APP is present. None of the goNavi methods run that
 * check themselves.
 */
package com.gartenix.goodlive.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object NaviUtils{

    /**
     * Scans every installed package returned with flags 0 and compares names exactly. It returns
     * true on the first match and false when nothing matches or the list is empty.
     */
    fun isInstall(context: Context,packgeName:String):Boolean{
        var packageInfos = context.packageManager.getInstalledPackages(0)
        if(packageInfos!=null){
            for (i in 0 until packageInfos.size) {
                if(packageInfos[i].packageName.equals(packgeName))
                return true;
            }
        }
        return false
    }

    fun goNaviByGaoDeMap(lon:String,lat:String,
                         dev:String,style:String,context: Context){
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Parameters are concatenated without URL encoding, so lon "116.4" and lat "39.9" appear
        // as ...&lon=116.4&lat=39.9&dev=... exactly as passed.
        val uri =
            Uri.parse(GAODE_MAP_NAVI_URI+"Test&lon="+lon+"&lat="+lat+"&dev="
                    +dev+"&style="+style)
        intent.data = uri
        // Limits resolution to the package in GAODE_MAP_APP, so only that app can handle the
        // intent.
        intent.setPackage(GAODE_MAP_APP)
        context.startActivity(intent)
    }

    fun goNaviByBaiDuMap(address:String,context: Context){
        var intent = Intent()
        // The intent carries only data, with no action or package, so the system resolves it by
        // the baidumap scheme alone.
        intent.data= Uri.parse(BAIDU_MAP_NAVI_URI+address)
        context.startActivity(intent)
    }

    fun goNaviByBaiDuMapLoation(location:String,context: Context){
        var intent = Intent()
        intent.data= Uri.parse(BAIDU_MAP_NAVI_LOACTION+location)
        context.startActivity(intent)
    }

    fun goNaviByTengXunMap(lon:String,lat:String,address:String,context: Context){
        var intent = Intent()
        // tocoord is written as lon,lat in that order, while from and fromcoord stay empty.
        intent.data= Uri.parse(TX_HTTP_URL+"from=&fromcoord=,&to="+address+"&tocoord="+lon+","+lat+"&referer=YOUR_TENCENT_MAP_KEY")
        context.startActivity(intent)
    }

    private val GAODE_MAP_NAVI_URI = "androidamap://navi?sourceApplication="
    val GAODE_MAP_APP = "com.autonavi.minimap"
    val TX_MAP_APP="com.tencent.map"
    val BAIDU_MAP_APP="com.baidu.BaiduMap"
    private val TX_HTTP_URL="qqmap://map/routeplan?type=drive&"
    private val BAIDU_MAP_NAVI_URI = "baidumap://map/navi?query="
    private val BAIDU_MAP_NAVI_LOACTION = "baidumap://map/navi?location="
}
