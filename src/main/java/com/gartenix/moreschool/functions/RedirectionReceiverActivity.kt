/*
 * Routes an incoming deep link to an in-app screen. onCreate keeps the link URI and hands it to
 * parseDeepLink, which accepts only paths under the course-detail prefix, reads the type, title
 * and data query parameters, and lets processDeepLink pick the target by numeric type. Offline
 * courses need a logged-in user, so that case opens login for a result, and onActivityResult
 * replays the stored link. The activity finishes itself unless the link was rejected or login is
 * pending.
 */
package com.gartenix.moreschool.functions

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity
import com.gartenix.moreschool.functions.login.LoginActivity
import com.gartenix.moreschool.functions.main.WebActivity
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import java.io.Serializable

/**
 *
 * Desc: 重定向中转站，主要中转 H5 和 APP 的跳转
 *
 */
@ContentView(R.layout.activity_transparent)
class RedirectionReceiverActivity : Activity() {

    /**
     * Path prefix a deep link must start with; any other path leaves the activity open without
     * navigating.
     */
    private val COURSE_DETAIL = "/home/app/detail"

    /**
     * Kept so the same link can be parsed again after login returns in onActivityResult.
     */
    private var deepLinkData: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deepLinkData = intent.data
        parseDeepLink(deepLinkData)
    }

    private fun parseDeepLink(deepLink: Uri?) {
        // Stays false for a null URI, a null path or a foreign path, so in those cases the
        // activity is not finished.
        var finish = false
        if (deepLink != null) {
            val hostPath = deepLink.path
            if (hostPath != null) {
                val type = deepLink.getQueryParameter("type")// 跳转类型
                var title = deepLink.getQueryParameter("title")// 跳转标题
                // The title falls back to the app name and is read only by the web-page routes,
                // types 5 to 7.
                if (title == null) {
                    title = getString(R.string.app_name)
                }
                if (hostPath.startsWith(COURSE_DETAIL)) {
                    val data = deepLink.getQueryParameter("data")
                    finish = processDeepLink(data, type, title)
                } else {
                    finish = false
                }
            } else {
                finish = false
            }
        }
        if (finish) {
            finish()
        }
    }

    private fun processDeepLink(data: String, type: String?, title: String): Boolean {
        // A missing or non-numeric type gives null, which matches no branch, so nothing starts but
        // true is still returned and the activity finishes.
        val courseType = type?.toIntOrNull()
        var finish = true
        when (courseType) {
            // Type 1 also passes the raw type string under int2, so it lands in the bundle as a
            // String extra, not an Int.
            1 -> {
                // 点播课，面授课
                startActivity(MoreCourseLearnActivity::class.java, 236,
                        "int" to 0,
                        "string" to data,
                        "int1" to -1,
                        "int2" to type)
            }
            2 -> {
                // 直播录播课
                startActivity(LiveDetailsWithGoodsActivity::class.java, 236,
                        "string" to data)
            }
            3 -> {
                // 线上课，直播课
                startActivity(SceneOnlineDetailsActivity::class.java, 236,
                        "string" to data)
            }
            // With no user info loaded, navigation is deferred: finish becomes false so this
            // activity stays alive to receive the login result.
            4 -> {
                // 线下课，需要先登录
                if (UserInfo.getInstance().pUserInfo == null) {
                    finish = false
                    startActivityAfterLogin()
                } else {
                    val url = "https://wap.school-site.example/act_ticket?act_id=${data}&token="
                    // data.toInt() runs while the extras are built, so a non-numeric id such as
                    // abc throws before any launch; nothing opens and the activity still finishes.
                    try {
                        startActivity(SceneOfflineDetailsH5Activity::class.java, 236,
                                "string" to url,
                                "int" to data.toInt()
                        )
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            // Example: data=12 opens showSpecial?id=12 in the web screen, titled with the link
            // title or the app name.
            5 -> {
                // 精品课
                val url = "https://wap.school-site.example/showSpecial?id=${data}"
                startActivity(WebActivity::class.java, 236,
                        "type" to "type_special",
                        "string1" to url,
                        "string2" to title
                )
            }
            6 -> {
                // 专栏
                val url = "https://wap.school-site.example/newSpecial?id=${data}"
                startActivity(WebActivity::class.java, 236,
                        "type" to "type_special",
                        "string1" to url,
                        "string2" to title
                )
            }
            // Here data itself is the page URL and is passed through unchanged.
            7 -> {
                // 纯 H5
                startActivity(WebActivity::class.java, 236,
                        "type" to "sharer",
                        "string1" to data,
                        "string2" to title
                )
            }
        }
        return finish
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 237 on request 236 replays the stored link; if user info is now
        // present, type 4 opens the offline page and this activity finishes. Any other outcome
        // leaves it open without navigating.
        if (requestCode == 236 && resultCode == 237) {
            if (deepLinkData != null) {
                parseDeepLink(deepLinkData)
            }
        }
    }

    /**
     * 登录之后继续
     */
    private fun startActivityAfterLogin() {
        try {
            // Avoids stacking a second login screen; in that case nothing is launched and this
            // activity stays open.
            if (isActivityTop(LoginActivity::class.java)) {
                return
            }
            // The stored token is cleared before the login screen starts.
            SharedPreferencesUtil.setParam("token", "")
            startActivityForResult(LoginActivity::class.java, 236)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 判断 Activity 是否位于栈顶
    private fun isActivityTop(cls: Class<*>): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Reads only the top activity of the first running task and compares its class name with
        // the given class.
        val cName: ComponentName = am.getRunningTasks(1)[0].topActivity
        return cName.className == cls.name
    }

    /**
     * 跳转 Activity
     */
    fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        val intent = Intent(this, cls)
        startActivityForResult(intent, requestCode)
    }

    fun startActivityForResult(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any?>) {
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(*pairs))
        startActivityForResult(intent, requestCode)
    }

    fun startActivity(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any?>) {
        val intent = Intent(this, clazz)
        intent.putExtras(getBundleExtras(*pairs))
        startActivity(intent)
    }

    private fun getBundleExtras(vararg pairs: Pair<String, Any?>): Bundle {
        val bundle = Bundle()
        try {
            for ((first, second) in pairs) {
                // Null values are skipped, and values of any type not matched below are dropped
                // without notice.
                if (second != null) {
                    // Int and String are matched before Serializable because both are Serializable
                    // and would otherwise be stored through putSerializable.
                    when (second) {
                        is Int -> bundle.putInt(first, second)
                        is String -> bundle.putString(first, second)
                        is Float -> bundle.putFloat(first, second)
                        is Double -> bundle.putDouble(first, second)
                        is Long -> bundle.putLong(first, second)
                        is Serializable -> bundle.putSerializable(first, second)
                        is Parcelable -> bundle.putParcelable(first, second)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If an exception interrupts filling, the bundle built so far is still returned.
        return bundle
    }
}
