/*
 * Shows a rich-text HTML string in a WebView that sits inside a NestedScrollView. getInstance puts
 * a "type" string into the arguments, and onCreate reads it back. setData keeps the text and calls
 * updateView. updateView passes the text to Correspond.loadMarginRichText, but only while
 * activity_2 is set and the fragment is attached. JavaScriptInterface takes a content height
 * reported from the page and resizes the WebView on the UI thread, so the outer scroll view
 * scrolls the whole content.
 */
package com.gartenix.moreschool.functions.main

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.widget.NestedScrollView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.utils.constant.ApiConfig
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.CustomWebView
import java.util.regex.Pattern

@ContentView(value = R.layout.v_nweb)
class RichTextWFragment : IFragment() {
    /**
     * Both views are lateinit and assigned in initView; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wv:WebView
    lateinit var nsv:NestedScrollView

    /**
     * The last text given to setData; while it is null, updateView loads nothing.
     */
    private var str:String? = null
    private val ATTR_PATTERN = Pattern.compile("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"]?\\s.*?>", Pattern.CASE_INSENSITIVE)
    var type:String? = null
    companion object {
        /**
         * The "type" key written here is the one onCreate reads back.
         */
        fun getInstance(type: String): IFragment {
            val fragment = RichTextWFragment()
            val b = Bundle()
            b.putString("type", type)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * The text is kept even if the view is not ready yet, so a later updateView call can still
     * render it.
     */
    fun setData(str: String?) {
        this.str = str
        updateView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was built without getInstance, because then no Bundle
        // is attached.
        type = arguments!!.getString("type")
    }

    override fun updateView() {
        // The whole body is guarded, so an unset wv or a failure inside the loader is dropped
        // silently and nothing is shown.
        try {
            super.updateView()
            if (activity_2 != null && !isDetached) {
                // Copying the mutable property into a local val lets the null check smart-cast it.
                val str = this.str
                if (str != null) {
                    Correspond.loadMarginRichText(activity_2 as Activity, wv, str)
                }
            }
        }catch (e:Exception){}
    }

    override fun initView(view: View) {
        // The view is looked up as a CustomWebView but stored under the WebView type; requireView
        // throws if the fragment has no view yet.
        wv = requireView().findViewById<CustomWebView>(R.id.web_v)
        nsv = requireView().findViewById(R.id.web_nsv)
    }

    override fun create(view: View, savedInstanceState: Bundle?) {
    }

    private fun loadCourseDtails(details: String) {
        val s = StringBuffer()
            .append("<!DOCTYPE html>\n")
            .append("<html>\n")
            .append("<script type=\"text/javascript\">\n")
            .append(" function getContentHeight(){ \n        var height = window.document.getElementsByTagName('html')[0].scrollHeight;\n        window.Android.getContentHeight(height+'');\n        var width = window.document.getElementsByTagName('html')[0].scrollWidth;\n        window.Android.getContentWidth(width+'');\n}")
            .append("</script>\n")
            .append("<style type=\"text/css\">p{padding-left: 0px; padding-right: 0px; margin-left: 0px;margin-right: 0px;  }\nimg{max-width: 100%;margin-bottom:7px}" +
                "body{padding-left: 0px; padding-right: 0px; margin-left: 10px; margin-right: 10px; margin-top: 0px;}" +
                "</style>")
            .append("<body border=\"0\">\n")
            .append(getAbsSource(details))
            .append("</body>\n")
            .append("</html>")
            .toString()
        wv.loadDataWithBaseURL(ApiConfig.API, s, "text/html; charset=UTF-8", null, null)
    }

    private fun getAbsSource(source: String): String {
        try {
            val mat = ATTR_PATTERN.matcher(source)
            val srcs = ArrayList<String>()
            val ts = ArrayList<String>()
            while (mat.find()) {
                srcs.add(mat.group(0))
                ts.add(mat.group(1))
            }
            val sb = StringBuilder()
            val task = source.split("<img".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (task.size > 0) sb.append(task[0])
            for (i in srcs.indices) {
                val aimg = ts[i]
               val real =  aimg.substring(1)
                val na = srcs[i].replace("img", "img style=\"width:100%;height:auto\" ")
                sb.append(na)
            }
            //无图片文本
            val o = source.split("(?:<img[^<>]*?\\s.*?['\"]?\\s.*?>)+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (o.size > 1) sb.append(o[1])
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }
    //scrollView滑到顶部
    fun smoothToTop(){
        // This depends on initView having set nsv.
        nsv.smoothScrollTo(0, 0)
    }

    inner class JavaScriptInterface {
        @JavascriptInterface
        fun getContentHeight(value: String?) {
            if (!TextUtils.isEmpty(value)) {
                // A value that is not an integer string, such as "812.5", makes parseInt throw
                // NumberFormatException.
                val height = Integer.parseInt(value!!)
                val viewLayoutParams = wv.layoutParams
                // The height reported by the page is converted by ScreenUtil.dip2px before it is
                // used as the layout height.
                val contentHeight = ScreenUtil.dip2px(activity_2, height)
                // If activity_2 is null, the safe call skips the resize entirely.
                activity_2?.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (viewLayoutParams != null) {
                            viewLayoutParams.height = contentHeight
                        }
                        // Setting the params again triggers a new layout pass, so the new height
                        // takes effect.
                        wv.setLayoutParams(viewLayoutParams)
                    }
                })
            } else {
                logI("Result from javascript：getContentWidth = null $value")
            }
        }

        @JavascriptInterface
        fun getContentWidth(value: String?) {

        }

    }
}
