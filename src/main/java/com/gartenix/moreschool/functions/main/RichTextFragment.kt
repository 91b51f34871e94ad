/*
 * Displays a rich-text HTML string in a WebView. setData stores the text, and updateView passes it
 * to Correspond.loadMarginRichText. loadCourseDtails takes a second path: it wraps the text in its
 * own page, after getAbsSource has rewritten the img tags. That page's script reports the document
 * height back through JavaScriptInterface, which resizes the WebView to fit. Both paths use the
 * lateinit wv, so initView must run first.
 */
package com.gartenix.moreschool.functions.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IFragment
import com.gartenix.moreschool.biz.Correspond
import com.gartenix.moreschool.utils.constant.ApiConfig
import com.gartenix.moreschool.utils.ui.ScreenUtil
import com.gartenix.moreschool.widgets.CustomWebView

import java.util.regex.Pattern

@ContentView(R.layout.v_web)
class RichTextFragment : IFragment() {
    var type: String? = null
    lateinit var wv: WebView
    private var str: String? = null
    fun setData(str: String?) {
        this.str = str
        updateView()
    }

    override fun updateView() {
        // Any exception is caught and ignored, including access to wv before initView has set it,
        // so an early call does nothing.
        try {
            super.updateView()
            // Skips loading once the fragment has been detached from its activity.
            if (isDetached) {
                return
            }
            val str = this.str
            if (str != null) {
                Correspond.loadMarginRichText(activity_2, wv, str)
            }
        } catch (e: Exception) {
        }
    }

    inner class JavaScriptInterface {
        @JavascriptInterface
        fun getContentHeight(value: String?) {
            // The page reports the height as a string of CSS pixels, which is treated as dp and
            // scaled with dip2px. A string that is not an integer makes toInt throw.
            if (!TextUtils.isEmpty(value)) {
                val h = value!!.toInt()
                val param = wv.layoutParams
                val realHeight = ScreenUtil.dip2px(activity_2, h)
                // WebView calls JavaScript-interface methods off the UI thread, so the layout
                // change is posted to the UI thread.
                activity_2?.runOnUiThread {
                    param?.height = realHeight
                    wv.layoutParams = param
                }
            } else {
                logI("Result from javascript：getContentWidth = null " + value)
            }
        }

        @JavascriptInterface
        fun getContentWidth(value: String?) {
        }
    }

    override fun initView(view: View) {
        wv = getView()!!.findViewById<CustomWebView>(R.id.web_v)
    }

    /**
     * arguments!! throws if the fragment was created without the bundle that getInstance supplies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments!!.getString("type")
    }

    /**
     * Builds a whole page in three parts. First a script whose getContentHeight() sends
     * scrollHeight and scrollWidth as strings to window.Android. Then CSS that caps images at the
     * page width and gives the body 10px side margins. Then the rewritten text.
     */
    private fun loadCourseDtails(details: String) {
        val sb: StringBuffer = StringBuffer()
        sb.append("<!DOCTYPE html>\n" +
                "<html>\n" +
                "<script type=\"text/javascript\">\n" +
                " function getContentHeight(){ \n" +
                "        var height = window.document.getElementsByTagName('html')[0].scrollHeight;\n" +
                "        window.Android.getContentHeight(height+'');\n" +
                "        var width = window.document.getElementsByTagName('html')[0].scrollWidth;\n" +
                "        window.Android.getContentWidth(width+'');\n" +
                "}</script>\n"
        )
        sb.append("<style type=\"text/css\">" +
                "p{padding-left: 0px; padding-right: 0px; margin-left: 0px;margin-right: 0px;  }\n" +
                "img{max-width: 100%;margin-bottom:7px}body{padding-left: 0px; padding-right: 0px; margin-left: 10px; margin-right: 10px; margin-top: 0px;}" +
                "</style><body border=\"0\">\n"
        )
        sb.append(getAbsSource(details)).append("</body>\n" +
                "</html>")
        // Using ApiConfig.API as the base URL makes relative image and link paths in the text
        // resolve against it.
        wv.loadDataWithBaseURL(
            ApiConfig.API,
            sb.toString(),
            "text/html; charset=UTF-8",
            null,
            null
        )
    }

    /**
     * Matches an img tag, case-insensitively, that has a src attribute followed by whitespace.
     * Group 0 is the whole tag and group 1 is the src value without its opening quote.
     */
    private val ATTR_PATTERN =
        Pattern.compile("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"]?\\s.*?>", Pattern.CASE_INSENSITIVE)

    // Rebuilds the HTML with every <img> tag stretched to full width
    private fun getAbsSource(source: String): String {
        try {
            val matcher = ATTR_PATTERN.matcher(source)
            val matchTags: MutableList<String?> = java.util.ArrayList<String?>()
            val matchSrcs: MutableList<String?> = java.util.ArrayList<String?>()
            while (matcher.find()) {
                val tag = matcher.group(0)
                matchTags.add(tag)
                val src = matcher.group(1)
                matchSrcs.add(src)
            }
            // Example: for A<img src='x.png' alt=''>B, the first split gives "A". The tag is then
            // appended with the style added. The second split, which cuts out runs of img tags,
            // supplies "B".
            val sb = StringBuilder()
            val elements =
                source.split("<img".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (elements.size > 0) {
                sb.append(elements[0])
            }
            val size = matchTags.size
            for (i in 0 until size) {
                val src = matchSrcs[i]!!.substring(1)
                var tag = matchTags[i]!!
                // Puts the inline width and height style straight after the tag name.
                tag = tag.replace("img", "img style=\"width:100%;height:auto\" ")
                sb.append(tag)
            }
            val elements2 =
                source.split("(?:<img[^<>]*?\\s.*?['\"]?\\s.*?>)+".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Index 1 is the text after the first run of img tags. If there is no tag, both splits
            // return the whole source as one element, so the result is the unchanged source.
            if (elements2.size > 1) {
                sb.append(elements2[1])
            }
            return sb.toString()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Any exception during the rewrite yields an empty string, and the page body is then
        // empty.
        return ""
    }

    override fun create(view: View, savedInstanceState: Bundle?) {
    }

    companion object {
        /**
         * Stores type under "type", which onCreate reads back.
         */
        fun getInstance(
                type: String
        ): IFragment {
            val fragment: RichTextFragment = RichTextFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
