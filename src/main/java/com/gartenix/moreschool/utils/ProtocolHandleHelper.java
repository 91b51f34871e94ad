/*
 * Turns in-app pseudo-protocol links into navigation. handleUrl checks the link's prefix, takes
 * the page path from getUrlPathPage and the query parameters from getPseudoProtocolUrlParam, then
 * picks a target by path and starts the matching activity, dialog or home tab. Query parsing uses
 * getUrlParamPage to drop everything before the first '?'. isAppHost decides whether a web link
 * gets the user token added before it opens in WebViewActivity. The helper keeps no state besides
 * its lazily created single instance, and handleUrl returns whether the path was recognised.
 */
package com.gartenix.moreschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.event.CourseModleTagEvent;
import com.gartenix.moreschool.utils.basics.LogUtil;
import com.gartenix.moreschool.utils.constant.ApiConfig;
import com.gartenix.moreschool.functions.course.CourseLearnActivity;
import com.gartenix.moreschool.functions.course.LivePlayWithGoodsActivity;
import com.gartenix.moreschool.functions.meditation.MoreCourseMoreActivity;
import com.gartenix.moreschool.functions.meditation.MoreMeditationActivity;
import com.gartenix.moreschool.functions.meditation.TimerMainActivity;
import com.gartenix.moreschool.functions.meditation.UserSceneActivity;
import com.gartenix.moreschool.functions.meditation.WebViewActivity;
import com.gartenix.moreschool.widgets.dialog.HomePosterDialog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 伪协议解析器
 * 示例：moreschool://wap.school.example/app/course/vodDetail?sku=23422
 */
public class ProtocolHandleHelper {

    private final static String TAG = "ProtocolHandleHelper";
    /**
     * volatile is what makes the double-checked locking below work: without it another thread
     * could read a non-null reference before the constructor has finished.
     */
    private volatile static ProtocolHandleHelper INSTANCE;

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ProtocolHandleHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (ProtocolHandleHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProtocolHandleHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 外部链接跳转页面的调用入口
     */
    public boolean handleUrl(Context context, String url, String titleBarName) {
        // Stays false for links without the prefix, with an empty path or with an unmatched path.
        // It becomes true for every matched case, even when that case's parameters are missing and
        // nothing opens.
        boolean ret = false;
        Log.e("lsw","ProtocolHandleHelper = "+url);
        // Only links starting with this exact prefix are parsed; any other link returns false
        // straight away.
        if (!TextUtils.isEmpty(url) && url.startsWith("moreschool://wap.sample-site.example/app/")) {
            Map<String, String> params = getPseudoProtocolUrlParam(url);
            // For example, "…/app/course/vodDetail?sku=23422" gives params {sku=23422} and page
            // "/course/vodDetail".
            String page = getUrlPathPage(url);
            if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(url)) {
                ret = true;
                switch (page) {
                    case "/home"://首页
                        // By the case comments, homePage takes these tab indices: 0 home, 1 course
                        // tab, 2 discover, 3 my.
                        PageJumpUtil.homePage(context, 0);
                        break;
                    case "/discover"://发现页
                        PageJumpUtil.homePage(context, 2);
                        break;
                    case "/my"://我的页
                        PageJumpUtil.homePage(context, 3);
                        break;
                    case "/course/index"://课程tab页
                        PageJumpUtil.homePage(context, 1);
                        break;
                    case "/course/activity"://某个课程的课程详情页
                        if (Utils.notNull(params)) {
                            String id = params.get("id");
                            IndexFloor.IndexFloorAdsBean bean = new IndexFloor.IndexFloorAdsBean();
                            bean.type = 1;
                            bean.val = id;
                            PageJumpUtil.moreAdPage(context, bean);
                        }
                        break;
                    case "/web"://加载webview的h5页面
                        if (Utils.notNull(params)) {
                            String webUrl = params.get("url");
                            // Links whose host passes isAppHost go through
                            // AndroidUtils.getWebUrlUserToken first; every other url opens
                            // unchanged.
                            WebViewActivity.start(context, isAppHost(webUrl) ? AndroidUtils.getWebUrlUserToken(webUrl) : webUrl, null);
                        }
                        break;
                    case "/course/play"://课程播放
                        if (Utils.notNull(params)) {
                            String sku = params.get("sku");
                            String vodIdStr = params.get("vod_id");
                            // Stays -1 when the link has no vod_id parameter.
                            int vodId = -1;
                            if (Utils.notNull(vodIdStr)){
                                vodId = Utils.toInt(vodIdStr);
                            }
                            // The cast requires context to be an Activity; any other Context
                            // throws ClassCastException here, and the same holds for the
                            // scene-setting case.
                            CourseLearnActivity.startCourseLearnActivity((Activity) context, sku, vodId);
                        }
                        break;
                    case "/user/memberBuy"://开通会员
                        PageJumpUtil.morePage(context, 0, null, titleBarName);
                        break;
                    case "/user/memberInvite"://邀请好友
                        IndexFloor.IndexFloorAdsBean bean = new IndexFloor.IndexFloorAdsBean();
                        bean.type = 12;
                        PageJumpUtil.moreAdPage(context, bean);
                        break;
                    case "/meditation/floor"://冥想首页楼层更多
                        if (Utils.notNull(params)) {
                            String id = params.get("id");
                            MoreMeditationActivity.strat(context,  Utils.toInt(id), null);
                        }
                        break;
                    case "/meditation/sceneSetting"://场景设置
                        UserSceneActivity.start((Activity) context, null);
                        break;
                    case "/meditation/play"://音频播放
                        if (Utils.notNull(params)) {
                            String id = params.get("sku");
                            PageJumpUtil.playDetailsPage(context, id, params.get("resource_id"));
                        }
                        break;
                    case "/meditation/detail"://冥想课程详情
                        if (Utils.notNull(params)) {
                            String id = params.get("sku");
                            PageJumpUtil.morePage(context, 1, id, titleBarName);
                        }
                        break;
                    case "/meditation/planDetail"://计划详情
                        if (Utils.notNull(params)) {
                            String id = params.get("sku");
                            PageJumpUtil.morePage(context, 3, id, titleBarName);
                        }
                        break;
                    case "/meditation/timer"://冥想计时
                        int planId = 0;
                        if (Utils.notNull(params)) {
                            String id = params.get("plan_id");
                            planId = Utils.toInt(id);
                        }
                        // Without a plan_id parameter the timer starts with planId 0.
                        TimerMainActivity.strat(context, planId);
                        break;
                    case "/meditation/clockin"://冥想打卡
                        HomePosterDialog.showDialog(context);
                        break;
                    case "/course/shortDetail"://短课程详情
                        if (Utils.notNull(params)) {
                            String id = params.get("sku");
                            ModuleList.ModuleBean bean1 = new ModuleList.ModuleBean();
                            bean1.sub_type = 13;
                            bean1.type = 0;
                            bean1.sku = id;
                            PageJumpUtil.coursePage(context, bean1, titleBarName);
                        }
                        break;
                    case "/course/vodDetail"://课程详情
                        if (Utils.notNull(params)) {
                            String id = params.get("sku");
                            ModuleList.ModuleBean bean1 = new ModuleList.ModuleBean();
                            bean1.sub_type = 1;
                            bean1.type = 0;
                            bean1.sku = id;
                            PageJumpUtil.coursePage(context, bean1, titleBarName);
                        }
                        break;
                    case "/course/commodity"://商品详情
                        if (Utils.notNull(params)) {
                            String id = params.get("id");
                            IndexFloor.IndexFloorAdsBean bean2 = new IndexFloor.IndexFloorAdsBean();
                            bean2.type = 5;
                            bean2.val = id;
                            PageJumpUtil.moreAdPage(context, bean2);
                        }
                        break;
                    case "/course/floorList"://楼层更多
                        if (Utils.notNull(params)) {
                            String id = params.get("id");
                            MoreCourseMoreActivity.strat(context, Utils.toInt(id), null);
                        }
                        break;
                    case "/live/play"://直播播放界面
                        // There is no params check here, but getPseudoProtocolUrlParam always
                        // returns a map. A link without sku therefore puts null under the extra
                        // key "string".
                        String sku = params.get("sku");
                        Intent intent = new Intent(context, LivePlayWithGoodsActivity.class);
                        intent.putExtra("string", sku);
                        context.startActivity(intent);
                        break;
                    case "/course/module"://课程tab页界面带标签
                        if (Utils.notNull(params)) {
                            String tag = params.get("tag");
                            // The course tab is opened first, and only then is the tag posted on
                            // the default EventBus for subscribers of CourseModleTagEvent.
                            PageJumpUtil.homePage(context, 1);
                            EventBus.getDefault().post(new CourseModleTagEvent(tag));
                        }
                        break;
                    default:
                        // Resets the flag so that an unknown path under a valid prefix is reported
                        // as unhandled.
                        ret = false;
                        break;

                }
            }
        }
        return ret;
    }

    /**
     * 获取伪协议url的参数，按照params返回
     * 示例：moreschool://course/detail/20000?sku=222&id=333&type=4
     */
    public static Map<String, String> getPseudoProtocolUrlParam(String pseudoProtocolUrl) {
        // The result is never null; callers get an empty map when nothing can be parsed.
        Map<String, String> map = new HashMap<>();
        // Keeps only the text after the first '?'. Without a '?' the whole string is parsed as a
        // query, so a bare "…/app/home" yields one key equal to the whole link, with value "".
        if (pseudoProtocolUrl.contains("?")) {
            pseudoProtocolUrl = getUrlParamPage(pseudoProtocolUrl);
        }
        // A link ending in "?" makes getUrlParamPage return null, which lands here and returns the
        // empty map.
        if (TextUtils.isEmpty(pseudoProtocolUrl))
            return map;
        try {
            // For example, "sku=222&id=333&type=4" gives {sku=222, id=333, type=4}, and "a=1&&b"
            // gives {a=1, b=""} because the empty piece is skipped. Only the text between the
            // first and second '=' is kept ("a=b=c" gives a=b), and a repeated key overwrites the
            // earlier value.
            if (pseudoProtocolUrl.contains("&")) {
                String[] param = pseudoProtocolUrl.split("&");
                for (String p : param) {
                    String[] oneKey = p.split("=");
                    if (oneKey.length > 1) {
                        // URLDecoder turns "+" into a space and decodes %XX escapes as UTF-8. A
                        // malformed escape throws IllegalArgumentException, which is not caught
                        // here and reaches the caller.
                        map.put(oneKey[0], URLDecoder.decode(oneKey[1], "utf-8"));
                    } else {
                        if (!TextUtils.isEmpty(oneKey[0]))
                            map.put(oneKey[0], "");
                    }
                }
            } else {//仅仅只有一个变量
                String[] param = pseudoProtocolUrl.split("=");
                if (param.length > 1) {
                    map.put(param[0], URLDecoder.decode(param[1], "utf-8"));
                } else {
                    if (!TextUtils.isEmpty(param[0]))
                        map.put(param[0], "");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached with the
            // charset name used above.
            LogUtil.INSTANCE.e(TAG, e.toString());
        }
        return map;
    }

    /**
     * 获取url中?后面的参数串，没有则返回null
     * 示例：moreschool://wap.school.example/app/example_page?paramName1=paramValue
     */
    public static String getUrlParamPage(String pseudoProtocolUrl) {
        // '?' is a regex metacharacter, so it sits in a character class. split drops trailing
        // empty strings, so "a?" gives one element and null, and any text after a second '?' is
        // discarded.
        String[] page = pseudoProtocolUrl.trim().split("[?]");
        String param = null;
        if (page.length > 1 && page[1] != null) {
            param = page[1];
        }
        return param;
    }

    /** Domains of the app's own H5 pages, the ones the app itself sends the token to. */
    private static final String[] APP_WEB_DOMAINS = {"school.example", "school-site.example", "campus.example",
            "service.example", "college.example", "learning.example"};

    /** Whether the url is one of the app's own pages: on the backend's host or under APP_WEB_DOMAINS. */
    public static boolean isAppHost(String webUrl) {
        try {
            // Locale.ROOT keeps the lowercasing independent of the device language, so hosts
            // containing 'I' compare the same everywhere.
            String host = new URL(webUrl).getHost().toLowerCase(Locale.ROOT);
            // The backend's own host, taken from ApiConfig.API, always counts as an app host.
            if (host.equals(new URL(ApiConfig.API).getHost().toLowerCase(Locale.ROOT))) return true;
            for (String domain : APP_WEB_DOMAINS) {
                // The leading dot limits matches to subdomains: "m.school.example" matches, while
                // "otherschool.example" does not.
                if (host.equals(domain) || host.endsWith("." + domain)) return true;
            }
            return false;
        } catch (MalformedURLException | NullPointerException e) {
            return false;
        }
    }

    /**
     * 获取二级页面地址
     * 示例：moreschool://wap.school.example/app/example_page?paramName1=paramValue
     */
    private String getUrlPathPage(String pseudoProtocolUrl) {

        String url = pseudoProtocolUrl.replaceAll("moreschool://wap.sample-site.example/app/", "http://wap.school.example/");
        try {
            // getPath leaves out the query, so the example above yields "/course/play", which is
            // the form the switch cases use.
            return new URL(url).getPath();
        } catch (MalformedURLException e) {
            LogUtil.INSTANCE.e(TAG, e.toString());
        }
        // Returns null on a parse failure, and handleUrl treats that as an unhandled link.
        return null;
    }
}
