/*
 * Holds static helpers that turn an HTML fragment into a full page for a WebView, and that route a
 * numeric content type to the screen that shows it. Both loaders wrap the fragment in the same
 * page skeleton and load it with ApiConfig.API as the base URL. The skeleton carries a script
 * defining getContentHeight, which reports the html element's scroll height and width through
 * window.Android. The margin variant first runs the fragment through matcher, which uses
 * ATTR_PATTERN to add a full-width style to img tags. Every start method ends in
 * IActivity.startActivityForResult with request code 236, passing the id and extra number as pairs
 * keyed by plain strings.
 */
package com.gartenix.moreschool.biz

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.basics.IActivity
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.course.CourseLearnActivity as CourseDetailsActivity
import com.gartenix.moreschool.functions.course.KnowledgeLibraryDetailsActivity
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity as MoreCourseDetailsActivity
import com.gartenix.moreschool.functions.course.ShortVideoLearnActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.mentor.MentorDetailsActivity
import com.gartenix.moreschool.functions.pack.PackDetailsActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.constant.ApiConfig

import java.util.regex.Pattern

class Correspond {

    /**
     * Every member lives in the companion, so callers use Correspond.x without an instance; from
     * Java only loadMarginRichText is reachable as a static, and the rest go through Companion.
     */
    companion object {

        /**
         * 加载有margin的文本
         */
        @JvmStatic // 让java直接调用这个静态方法，而不用加上Correspond.Companion.
        fun loadMarginRichText(activity: Activity?, wv: WebView?, string: String?) {
            // TextUtils.isEmpty is true for null as well as for a zero-length string, so past this
            // check string is non-null, which the string!! handed to matcher relies on.
            if (TextUtils.isEmpty(string)) {
                return
            }
            // The activity is not used beyond this check; a null one just stops the load.
            if (activity == null) {
                return
            }
            if (wv == null) {
                return
            }
            // Only NullPointerException is caught, and silently, so such a failure leaves the
            // WebView as it was; other exceptions propagate to the caller.
            try {
                val stringBuffer = StringBuffer()
                // The body gets 10px side margins and paragraphs get none, while images are capped
                // at the view width with 7px below each; nothing in the page calls
                // getContentHeight, so the host has to invoke it.
                stringBuffer.append("<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<script type=\"text/javascript\">\n" +
                        " function getContentHeight(){ \n" +
                        "        var height = window.document.getElementsByTagName('html')[0].scrollHeight;\n" +
                        "        window.Android.getContentHeight(height+'');\n" +
                        "        var width = window.document.getElementsByTagName('html')[0].scrollWidth;\n" +
                        "        window.Android.getContentWidth(width+'');\n" +
                        "}</script>\n" +
                        "<style type=\"text/css\">p{padding-left: 0px; padding-right: 0px; margin-left: 0px;margin-right: 0px;  }\n" +
                        "img{max-width: 100%;margin-bottom:7px}" +
                        "body{padding-left: 0px; padding-right: 0px; margin-left: 10px; margin-right: 10px; margin-top: 0px;}</style>" +
                        "<body border=\"0\">\n")
                        .append(matcher(string!!))
                        .append("</body>\n" +
                                "</html>")
                val toString = stringBuffer.toString()
                val mapAPI = ApiConfig.API

                // Relative src and href values in the content resolve against ApiConfig.API; the
                // charset is given in the MIME type and the encoding argument is left null.
                wv.loadDataWithBaseURL(mapAPI, toString, "text/html; charset=UTF-8", null, null)
            } catch (e: NullPointerException) {
            }
        }

        /**
         * 跳转到视频详情
         *
         * @param act
         * @param type
         * @param varStr
         * @param varInt
         */
        fun startCourseDetailsActivity(act: IActivity?, type: Int, varStr: String, varInt: Int
        ) {
            // Unlike the 1/112 branch of startCorrespondingActivity, this puts the caller's type
            // under "int" and sends no "int2"; for example, type 3, "abc", 5 gives int=3,
            // string=abc, int1=5.
            if (act != null) {
                act.startActivityForResult(
                        MoreCourseDetailsActivity::class.java, 236,
                        "int" to type, "string" to varStr, "int1" to varInt
                )
            }
        }

        /**
         * <p> 切换到对应视图</p>
         *
         * @param act
         * @param type
         */
        fun startCorrespondingActivity(act: IActivity?, type: Int) {
            // Delegates with varStr "" and, through the next overload, varInt -1.
            startCorrespondingActivity(act, type, "")
        }

        /**
         * <p> 切换到对应视图</p>
         *
         * @param act
         * @param type
         * @param sku
         */
        fun startCorrespondingActivity(act: IActivity?, type: Int, sku: String) {
            // -1 is the varInt used when the caller has none; branches that forward varInt (1, 3,
            // 10, 112, 113) then send -1.
            startCorrespondingActivity(act, type, sku, -1)
        }

        /**
         * <p> 切换到对应视图</p>
         *
         * @param act
         * @param type
         * @param varStr
         * @param varInt
         */
        fun startCorrespondingActivity(
                act: IActivity?, type: Int, varStr: String, varInt: Int
        ) {

            // Types with no branch, such as 4 or 9, start nothing, and a null act also starts
            // nothing except in branch 8.
            when (type) {
                // 点播
                1, 112 -> {
                    // Types 1 and 112 share one screen; "int" is fixed at 0 and the received type
                    // travels in "int2".
                    act?.startActivityForResult(
                            MoreCourseDetailsActivity::class.java, 236,
                            "int" to 0, "string" to varStr, "int1" to varInt, "int2" to type
                    )
                }
                // Live content sends only the id in "string", and varInt is dropped.
                2 -> {
                    act?.startActivityForResult(LiveDetailsWithGoodsActivity::class.java, 236,
                            "string" to varStr)
                }
                3 -> {
                    act?.startActivityForResult(SceneOfflineDetailsH5Activity::class.java, 236,
                            "string" to varStr, "int" to varInt
                    )
                }
                // Types 5 and 6 open the same pack screen with only the id.
                5, 6 -> {
                    act?.startActivityForResult(PackDetailsActivity::class.java, 236, "string" to varStr)
                }
                7 -> {
                    act?.startActivityForResult(MentorDetailsActivity::class.java, 236, "string" to varStr)
                }
                8 -> {
                    // If pUserInfo is null, the template writes the text null as the token, as
                    // Kotlin does for any null in a string template.
                    val token = "https://wap.school.example/sharingHome?token=${UserInfo.getInstance().pUserInfo?.token}"
                    // Unlike the other branches, a null act throws NullPointerException here
                    // instead of being skipped, because the elvis runs before the act?. call.
                    val title = act?.getString(R.string.vip_introduction_new) ?: throw NullPointerException()
                    // Uses the same extra keys as startCorrespondingWebActivity, with type
                    // "sharer".
                    act?.startActivityForResult(WebActivity::class.java, 236, "type" to "sharer",
                            "string1" to token, "string2" to title)
                }
                // Sends the same extras as the 1/112 branch plus is_individual_case=1, but to
                // CourseDetailsActivity rather than MoreCourseDetailsActivity.
                10 -> {
                    // individual
                    act?.startActivityForResult(
                            CourseDetailsActivity::class.java, 236,
                            "int" to 0, "is_individual_case" to 1, "string" to varStr, "int1" to varInt, "int2" to type
                    )
                }
                110 -> {
                    // 线上课程
                    act?.startActivityForResult(SceneOnlineDetailsActivity::class.java, 236,
                            "string" to varStr
                    )
                }
                // The id goes under "extra_target_id" here, not under "string" as in the other
                // branches.
                111 -> {
                    // 知识库（知识点）
                    act?.startActivityForResult(KnowledgeLibraryDetailsActivity::class.java, 236,
                            "extra_target_id" to varStr
                    )
                }
                // Like branch 3, this forwards varInt as "int".
                113 -> {
                    // 视频库（视频）
                    act?.startActivityForResult(ShortVideoLearnActivity::class.java, 236,
                            "string" to varStr,
                            "int" to varInt
                    )
                }

            }
        }

        /**
         * <p> 跳转web</p>
         *
         * @param act
         * @param type
         * @param contentLinks
         * @param title
         */
        fun startCorrespondingWebActivity(
                act: IActivity?, type: String, contentLinks: String, title: String
        ) {
            // Nothing is checked, and a null act makes this a no-op.
            act?.startActivityForResult(WebActivity::class.java, 236,
                    "type" to type,
                    "string1" to contentLinks,
                    "string2" to title
            )
        }

        /**
         * <p> 加载富文本</p>
         *
         * @param activity
         * @param wv
         * @param string
         */
        fun loadRichText(activity: Activity?, wv: WebView?, string: String?) {
            if (TextUtils.isEmpty(string)) {
                return
            }
            if (activity == null) {
                return
            }
            if (wv == null) {
                return
            }

            // Builds the same page as loadMarginRichText but with zero body margins and no image
            // bottom margin. The fragment goes in as given, so img tags are not rewritten, and
            // nothing here catches exceptions.
            val toString = StringBuffer()
                    .append("<!DOCTYPE html>\n" +
                            "<html>\n" +
                            "<script type=\"text/javascript\">\n" +
                            " function getContentHeight(){ \n" +
                            "        var height = window.document.getElementsByTagName('html')[0].scrollHeight;\n" +
                            "        window.Android.getContentHeight(height+'');\n" +
                            "        var width = window.document.getElementsByTagName('html')[0].scrollWidth;\n" +
                            "        window.Android.getContentWidth(width+'');\n" +
                            "}</script>\n" +
                            "<style type=\"text/css\">img{max-width: 100%}p{padding-left: 0px; padding-right: 0px; margin-left: 0px;margin-right: 0px;  }\n" +
                            "body{padding-left: 0px; padding-right: 0px; margin-left: 0px; margin-right: 0px; margin-top: 0px;}</style>" +
                            "<body border=\"0\">\n")
                    .append(string)
                    .append("</body>\n" +
                            "</html>")
                    .toString()
            val mapAPI = ApiConfig.API
            wv.loadDataWithBaseURL(mapAPI, toString, "text/html; charset=UTF-8", null, null)
        }

        private fun getNewContent(str: String): String {
            return ""
        }

        /**
         * <p> 将img标签替换为控制字符 </p>
         *
         * @param str
         */
        private fun cutOutImgPrefix(str: String): String {
            // [^>]* runs to the first >, so the match covers the whole tag, including attributes
            // and any closing slash.
            val regex1 = "<img[^>]*>"

            // Each tag becomes the two characters U+0002 U+0003, so "a<img src=x>b" turns into
            // "a", those two characters, then "b"; text without img tags comes back as is.
            return str.replace(regex1.toRegex(), "\u0002\u0003")
        }

        /**
         * <p> 按"width:"拆分并打印日志 </p>
         *
         * @param str
         */
        private fun matcher2(str: String): String {
            try {
                val split = StringBuffer(str)
                // trim drops the outer whitespace, and the loop logs each piece between "width:"
                // occurrences; the method returns "" whatever the input.
                for (s in split.trim().split("width:")) {
                    LogUtil.e(s)
                }
                return ""
            } catch (ex: Exception) {
                ex.printStackTrace()
                return ""
            }
        }


        /**
         * <p> 为img标签设置100%宽度</p>
         *
         * @param str
         */
        private fun matcher(str: String): String {

            // Keeps all text around and between the tags matched by ATTR_PATTERN, and inserts a
            // style into each of those tags. Example: "a<img
            // src='x' /> b" becomes "a<img style=\"width:100%;height:auto\"  src='x' /> b". Text
            // with no "<img" comes back unchanged, and any exception returns "", which leaves the
            // body empty.
            try {

                // ATTR_PATTERN needs whitespace before src= and whitespace after the src value.
                // find() walks the matches left to right without overlap, so index i in all four
                // lists describes the same tag, and each start is at or after the previous end.
                val attrMatcher = ATTR_PATTERN.matcher(str)
                val tagList = mutableListOf<String>()
                val attrList = mutableListOf<String>()
                val startList = mutableListOf<Int>()
                val endList = mutableListOf<Int>()
                while (attrMatcher.find()) {
                    tagList.add(attrMatcher.group(0))
                    attrList.add(attrMatcher.group(1))
                    startList.add(attrMatcher.start())
                    endList.add(attrMatcher.end())
                }
                val sb = StringBuilder()
                var last = 0
                // With no matches, the range 0..-1 is empty and only the final append runs.
                for (i in 0..tagList.size - 1) {
                    val src = attrList[i].substring(1)
                    // Copies the text between the previous tag's end, or the string's start, and
                    // this tag.
                    sb.append(str, last, startList[i])
                    // substring(4) drops the "<img" of any letter case and keeps the whitespace
                    // before the next attribute, which is why the output has two spaces after the
                    // inserted style.
                    sb.append("<img style=\"width:100%;height:auto\" " + tagList[i].substring(4))
                    last = endList[i]
                }
                // Text after the last matched img tag.
                sb.append(str, last, str.length)
                return sb.toString()
            } catch (ex: Exception) {
                ex.printStackTrace()
                return ""
            }
        }

        /**
         * <p> img标签</p>
         */
        val ATTR_PATTERN = Pattern.compile("<img[^<>]*?\\ssrc=['\"]?(.*?)['\"]?\\s.*?>", Pattern.CASE_INSENSITIVE)


    }
}
