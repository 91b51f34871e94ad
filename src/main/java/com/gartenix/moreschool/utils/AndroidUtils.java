/*
 * Static helpers with no state of their own. Login state and web URLs both read the token from
 * SharedPreferencesUtil through token(), and user data comes from the UserInfo singleton. The
 * WeChat, installer and keyboard helpers wrap platform calls, and the null checks delegate to
 * Utils.
 */
package com.gartenix.moreschool.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.response.PUserInfo;
import com.gartenix.moreschool.utils.basics.FileProvider7;
import com.gartenix.moreschool.utils.constant.ApiConfig;
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Collection;

/**
 * App helpers: checks, the signed-in user, token-carrying web URLs, WeChat mini programs.
 */
public class AndroidUtils {

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean notNull(Object object) {
        return Utils.notNull(object);
    }

    public static boolean isNull(Object object) {
        return Utils.isNull(object);
    }

    public static boolean notNullWithListSize(Collection<?> list) {
        return Utils.notNullWithListSize(list);
    }

    private static String token() {
        Object token = SharedPreferencesUtil.INSTANCE.getParam("token", "");
        // A null value is mapped to "", so callers only have to test for empty.
        return token == null ? "" : (String) token;
    }

    /** Signed in means a session token is stored (login stores it, logout clears it). */
    public static boolean isLogin(Context context) {
        // The context is not used; only the stored token decides.
        return !isEmpty(token());
    }

    /** The signed-in user's data, null before it is loaded or when signed out. */
    public static PUserInfo getUserinfo() {
        return UserInfo.Companion.getInstance().getPUserInfo();
    }

    /** The signed-in user's id as text; "" without user data. */
    public static String getUserId() {
        PUserInfo info = getUserinfo();
        return info == null ? "" : String.valueOf(info.getId());
    }

    /**
     * The URL with the session token appended as "token" query parameter, so the web page knows the
     * user; unchanged when signed out, "" for null.
     */
    public static String getWebUrlUserToken(String url) {
        if (url == null) return "";
        String token = token();
        if (isEmpty(token)) return url;
        // Example: "page" gives "page?token=T", and "page?a=1" gives "page?a=1&token=T". The token
        // is appended exactly as stored.
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    /** URL of the mini-program code image the backend renders for a page query ("page=...&scene=..."). */
    public static String getMinProgressCode(String path) {
        // A null path gives the bare endpoint ending in "?".
        return ApiConfig.API + "v3/miniapp/code?" + (path == null ? "" : path);
    }

    public static void openMiniProgram(Context context, String appId, String path, String originalId) {
        openMiniProgram(context, appId, path, originalId, 0);
    }

    /**
     * Opens a WeChat mini program by its original id and page path; env is the mini-program type
     * (0 release). A null appId means the app's own WeChat app id.
     */
    public static void openMiniProgram(Context context, String appId, String path, String originalId, int env) {
        // A new IWXAPI is built on each call, from the given app id or from the app's own WeChat
        // app id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId != null ? appId : context.getString(R.string.WECHAT_APPKEY));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The request names the mini program through userName, which takes its original id.
        req.userName = originalId;
        req.path = path;
        req.miniprogramType = env;
        api.sendReq(req);
    }

    public static int dpToPx(int dp, Context context) {
        // The result is rounded to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives
        // 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The installed version name, "" if unknown. */
    public static String getApplicationVersion(Context context) {
        try {
            // Flags 0 ask only for the basic PackageInfo, which is enough for versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the system installer for a downloaded APK. */
    public static void installedApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read-URI grant below lets the installer open the URI that FileProvider7 returns.
        intent.setDataAndType(FileProvider7.getUriForFile(context, apk), "application/vnd.android.package-archive");
        // NEW_TASK allows the installer to be started from a context that is not an activity, such
        // as the application or a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because the input method shows only for the view that has
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager means there is no input method service, and the call is then skipped.
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
