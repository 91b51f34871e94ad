/*
 * Routes taps on course, ad, recommendation and floor items to the matching screen. Each static
 * method reads a type code from its bean or arguments, builds an Intent with the extras that
 * screen reads, and starts it from the given Context. Some branches also send a click event to
 * MobclickAgent with the sku, the user id, an optional position and a type string. Offline and
 * activity courses need a logged-in user; without one the login screen opens instead and no event
 * is sent. The class keeps no state; morePage hands jump_type 2 to playDetailsPage, and moreAdPage
 * defers to ProtocolHandleHelper whenever the ad carries a deeplink.
 */
package com.gartenix.moreschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.requests.MinProgressBean;
import com.gartenix.moreschool.entities.response.IndexFloor;
import com.gartenix.moreschool.entities.response.ModuleList;
import com.gartenix.moreschool.entities.response.PUserInfo;
import com.gartenix.moreschool.entities.response.RelevanceRecommendedBean;
import com.gartenix.moreschool.functions.course.CourseLearnActivity;
import com.gartenix.moreschool.functions.course.LiveDetailsWithGoodsActivity;
import com.gartenix.moreschool.functions.course.MoreCourseLearnActivity;
import com.gartenix.moreschool.functions.course.ShortVideoLearnActivity;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.functions.main.MainActivity;
import com.gartenix.moreschool.functions.main.WebActivity;
import com.gartenix.moreschool.functions.meditation.InviteFriendsActivity;
import com.gartenix.moreschool.functions.meditation.LearnPlanDetailsActivity;
import com.gartenix.moreschool.functions.meditation.MemberCenterActivity;
import com.gartenix.moreschool.functions.meditation.MoreDetailsActivity;
import com.gartenix.moreschool.functions.meditation.MoreShortVideoDetailsActivity;
import com.gartenix.moreschool.functions.meditation.PlayDetailsActivity;
import com.gartenix.moreschool.functions.scene.SceneOfflineDetailsH5Activity;
import com.gartenix.moreschool.functions.scene.SceneOnlineDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PageJumpUtil {

    /**
     * Base of the H5 detail page; callers append the sku, then "&token=" and the login token, so
     * sku "88" yields OFFLINE_URL + "88&token=" + token.
     */
    static final String OFFLINE_URL = "https://h5.school.example/pages/course/activityTicket/detail?act_id=";//详情页

    /**
     * Chooses the screen from bean.type first and, for type 0, from bean.sub_type; unmatched codes
     * start nothing. location goes into the event as "position" only when Utils.notNull accepts
     * it. The one map is shared by all branches but is filled only where an event is sent.
     */
    public static void coursePage(Context context, ModuleList.ModuleBean bean, String location) {
        Intent intent;
        Map<String, String> map = new HashMap<>();
        if (bean.type == 0) {
            // Sub-types 1, 9 and 12 all open MoreCourseLearnActivity with different extras: 1
            // passes int1 -1 and int2 1, 9 passes int1 10, and 12 passes int2 12 with
            // is_individual_case 1.
            switch (bean.sub_type) {//线上课程
                case 1://常规课程
                    intent = new Intent(context, MoreCourseLearnActivity.class);
                    intent.putExtra("string", bean.sku);
                    intent.putExtra("int1", -1);
                    intent.putExtra("int2", bean.sub_type);
                    context.startActivity(intent);
                    map.put("sku", bean.sku);
                    map.put("user_id", AndroidUtils.getUserId());
                    if (Utils.notNull(location)) {
                        map.put("position", location);
                    }
                    // Every course_click event is told apart by this value: "0" for a regular
                    // course, "1" for bean.type 1 and "2" for the offline course.
                    map.put("type", "0");//课程
                    MobclickAgent.onEvent(context, "course_click", map);
                    break;
                case 2://直播
                    // The live sub-type passes only the sku and logs no event.
                    intent = new Intent(context, LiveDetailsWithGoodsActivity.class);
                    intent.putExtra("string", bean.sku);
                    context.startActivity(intent);
                    break;
                case 3://线下课程
                    // Login is checked before the token is read from the stored user info; when
                    // logged out, LoginActivity opens and no event is sent.
                    if (AndroidUtils.isLogin(context)) {
                        PUserInfo userInfo = UserInfo.Companion.getInstance().getPUserInfo();
                        String url = OFFLINE_URL + bean.sku + "&token=" + userInfo.getToken();
                        intent = new Intent(context, SceneOfflineDetailsH5Activity.class);
                        intent.putExtra("string", url);
                        intent.putExtra("int1", 10);
                        context.startActivity(intent);
                        map.put("sku", bean.sku);
                        map.put("user_id", AndroidUtils.getUserId());
                        if (Utils.notNull(location)) {
                            map.put("position", location);
                        }
                        map.put("type", "2");//线下课程
                        MobclickAgent.onEvent(context, "course_click", map);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
                case 9://带货视频
                    intent = new Intent(context, MoreCourseLearnActivity.class);
                    intent.putExtra("string", bean.sku);
                    intent.putExtra("int1", 10);
                    context.startActivity(intent);
                    break;
                case 10://大视频
                    intent = new Intent(context, CourseLearnActivity.class);
                    intent.putExtra("string", bean.sku);
                    intent.putExtra("int1", -1);
                    // int2 carries sub_type, which is 10 in this branch.
                    intent.putExtra("int2", bean.sub_type);
                    intent.putExtra("int", 0);
                    intent.putExtra("is_individual_case", 1);
                    context.startActivity(intent);
                    break;
                case 12://00课程
                    intent = new Intent(context, MoreCourseLearnActivity.class);//00详情页
                    intent.putExtra("string", bean.sku);
                    intent.putExtra("int2", bean.sub_type);
                    intent.putExtra("is_individual_case", 1);
                    context.startActivity(intent);
                    break;
                case 13://短视频
                    intent = new Intent(context, MoreShortVideoDetailsActivity.class);
                    // The short-video details screen reads the sku from "string1", not "string",
                    // together with "type" 1.
                    intent.putExtra("string1", bean.sku);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                    break;
                case 14://短视频
                    // Casts context to Activity, so this branch needs an Activity context; the
                    // other branches accept any Context.
                    MoreCourseLearnActivity.Companion.startCourseLearnActivity2((Activity) context, bean.sku, -1, true);
                    break;
            }
        } else if (bean.type == 1) {//直播课程
            intent = new Intent(context, SceneOnlineDetailsActivity.class);
            intent.putExtra("string", bean.sku);
            context.startActivity(intent);
            map.put("sku", bean.sku);
            map.put("user_id", AndroidUtils.getUserId());
            if (Utils.notNull(location)) {
                map.put("position", location);
            }
            map.put("type", "1");//线上
            MobclickAgent.onEvent(context, "course_click", map);
        } else if (bean.type == 2) {//活动课程
            // Same login gate and URL as sub_type 3, but the extra is "int" holding the sku parsed
            // by Integer.valueOf, so the sku must be decimal digits; no analytics event is sent
            // here.
            if (AndroidUtils.isLogin((context))) {
                PUserInfo userInfo = UserInfo.Companion.getInstance().getPUserInfo();
                String url = OFFLINE_URL + bean.sku + "&token=" + userInfo.getToken();
                intent = new Intent(context, SceneOfflineDetailsH5Activity.class);
                intent.putExtra("string", url);
                intent.putExtra("int", Integer.valueOf(bean.sku));
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } else if (bean.type == 3) {//会员中心
            MemberCenterActivity.strat(context);
        }
    }

    /**
     * A non-null deeplink takes precedence: it is passed to ProtocolHandleHelper with the source
     * "ads" and the method returns. Otherwise adsBean.type selects the screen and adsBean.val
     * usually carries the sku; types 7, 8, 13 and any other unlisted value start nothing.
     */
    public static void moreAdPage(Context context, IndexFloor.IndexFloorAdsBean adsBean) {
        Intent intent;
        if (Utils.notNull(adsBean) && Utils.notNull(adsBean.deeplink)) {
            ProtocolHandleHelper.getInstance().handleUrl(context, adsBean.deeplink, "ads");
            return ;
        }
        // Every event from this method uses the fixed position "ads" instead of a caller-supplied
        // location.
        Map<String, String> map = new HashMap<>();
        switch (adsBean.type) {
            case 1://线下课程, 活动课程
                if (AndroidUtils.isLogin((context))) {
                    PUserInfo userInfo = UserInfo.Companion.getInstance().getPUserInfo();
                    String url = OFFLINE_URL + adsBean.val + "&token=" + userInfo.getToken();
                    intent = new Intent(context, SceneOfflineDetailsH5Activity.class);
                    intent.putExtra("string", url);
                    // val both forms the URL and is parsed to an int here, so it must be numeric
                    // text.
                    intent.putExtra("int", Integer.valueOf(adsBean.val));
                    context.startActivity(intent);
                    map.put("sku", adsBean.val);
                    map.put("user_id", AndroidUtils.getUserId());
                    map.put("position", "ads");
                    map.put("type", "2");//线下课程
                    MobclickAgent.onEvent(context, "course_click", map);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }break;
            case 2://常规课程
                intent = new Intent(context, MoreCourseLearnActivity.class);
                // Unlike coursePage, this passes "type" 7 instead of int1 or int2.
                intent.putExtra("type", 7);
                intent.putExtra("string", adsBean.val);
                context.startActivity(intent);
                map.put("sku", adsBean.val);
                map.put("user_id", AndroidUtils.getUserId());
                map.put("position", "ads");
                map.put("type", "0");//课程
                MobclickAgent.onEvent(context, "course_click", map);
                break;
            case 3://精品课程
                // The page id comes from adsBean.id, not from val.
                String url = "https://wap2.school.example/newSpecial?id=" + adsBean.id;
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("type", "type_special");
                intent.putExtra("string1", url);
                intent.putExtra("string2", "");
                context.startActivity(intent);
                break;
            case 4: // 短视频跳转
                intent = new Intent(context, ShortVideoLearnActivity.class);
                // Passes the numeric id, not val.
                intent.putExtra("int", adsBean.id);
                context.startActivity(intent);
                break;
            case 5://直播课程
                intent = new Intent(context, SceneOnlineDetailsActivity.class);
                intent.putExtra("string", adsBean.val);
                context.startActivity(intent);
                map.put("sku", adsBean.val);
                map.put("user_id", AndroidUtils.getUserId());
                map.put("position", "ads");
                map.put("type", "1");//线上
                MobclickAgent.onEvent(context, "course_click", map);
                break;
            case 6:
                intent = new Intent(context, MoreShortVideoDetailsActivity.class);
                intent.putExtra("string1", adsBean.val);
                intent.putExtra("type", 1);
                context.startActivity(intent);
                break;
            case 9:// 小程序跳转
                // val is JSON that JSONUtil parses into MinProgressBean; its path and originid go
                // to AndroidUtils.openMiniProgram together with the app key from resources. A
                // parse or launch failure is printed and ignored, so the tap then does nothing.
                String APPKEY = context.getResources().getString(R.string.WECHAT_APPKEY);
                try {
                    MinProgressBean minProgressBean = JSONUtil.parseModel(adsBean.val, MinProgressBean.class);
                    AndroidUtils.openMiniProgram(context, APPKEY, minProgressBean.path, minProgressBean.originid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 10:
                // url was declared in case 3, and that declaration is in scope for the whole
                // switch block, so it is only assigned here; getWebUrlUserToken builds it from
                // val.
                url = AndroidUtils.getWebUrlUserToken(adsBean.val);
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("type", "type_individual_case");
                intent.putExtra("string1", url);
                intent.putExtra("string2", "");
                context.startActivity(intent);
                break;
            case 11: // 会员独立页
                MemberCenterActivity.strat(context);
                break;
            case 12: // 邀请好友页
                context.startActivity(new Intent(context, InviteFriendsActivity.class));
                break;
            case 14://正念独立页
                intent = new Intent(context, MoreDetailsActivity.class);
                intent.putExtra("skuId", adsBean.val);
                context.startActivity(intent);
                map.put("sku", adsBean.val);
                map.put("user_id", AndroidUtils.getUserId());
                map.put("position", "ads");
                // Cases 14 and 15 log meditation_click and put no type entry into the map.
                MobclickAgent.onEvent(context, "meditation_click", map);
                break;
            case 15: // 学习计划详情页
                intent = new Intent(context, LearnPlanDetailsActivity.class);
                intent.putExtra("sku", adsBean.val);
                context.startActivity(intent);
                map.put("sku", adsBean.val);
                map.put("user_id", AndroidUtils.getUserId());
                map.put("position", "ads");
                MobclickAgent.onEvent(context, "meditation_click", map);
                break;
        }
    }

    /**
     * jump_type 0 to 3 choose the member center, the detail screen, the play screen and the
     * learning plan; any other value does nothing. location is used only for jump_type 1, while
     * jump_type 3 always logs position "floor".
     */
    public static void morePage(Context context, int jump_type, String sku, String location) {
        Intent intent;
        if (jump_type == 0) {
            MemberCenterActivity.strat(context);//会员中心
        } else if (jump_type == 1) {
            intent = new Intent(context, MoreDetailsActivity.class);
            intent.putExtra("skuId", sku);
            context.startActivity(intent);
            Map<String, String> map = new HashMap<>();
            map.put("sku", sku);
            map.put("user_id", AndroidUtils.getUserId());
            map.put("position", location);
            MobclickAgent.onEvent(context, "meditation_click", map);
        } else if (jump_type == 2) {//播放页面
            // Delegates with a null from_type.
            playDetailsPage(context, sku, null);
        } else if (jump_type == 3) {//学习计划
            // A null sku skips the whole branch, so neither a screen nor an event follows.
            if (sku != null) {
                intent = new Intent(context, LearnPlanDetailsActivity.class);
                intent.putExtra("sku", sku);
                context.startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("sku", sku);
                map.put("user_id", AndroidUtils.getUserId());
                map.put("position", "floor");
                MobclickAgent.onEvent(context, "meditation_click", map);
            }
        }
    }

    /**
     * Maps getType() 1 to 4 onto course, live, offline and mini-program targets; any other type
     * does nothing. Unlike the other methods, these events carry no position.
     */
    public static void courseRecommendPage(Context context, RelevanceRecommendedBean itemVs) {
        Intent intent;
        Map<String, String> map = new HashMap<>();
        if (itemVs.getType() == 1) {//课程
            intent = new Intent(context, MoreCourseLearnActivity.class);
            intent.putExtra("string", itemVs.getValue());
            intent.putExtra("int1", -1);
            context.startActivity(intent);
            map.put("sku", itemVs.getValue());
            map.put("user_id", AndroidUtils.getUserId());
            map.put("type", "0");//课程
            MobclickAgent.onEvent(context, "course_click", map);
        } else if (itemVs.getType() == 2) {
            intent = new Intent(context, SceneOnlineDetailsActivity.class);
            intent.putExtra("string", itemVs.getValue());
            context.startActivity(intent);
            map.put("sku", itemVs.getValue());
            map.put("user_id", AndroidUtils.getUserId());
            map.put("type", "1");//直播
            MobclickAgent.onEvent(context, "course_click", map);
        } else if (itemVs.getType() == 3) {
            if (AndroidUtils.isLogin((context))) {
                PUserInfo userInfo = UserInfo.Companion.getInstance().getPUserInfo();
                String url = OFFLINE_URL + itemVs.getValue() + "&token=" + userInfo.getToken();
                intent = new Intent(context, SceneOfflineDetailsH5Activity.class);
                intent.putExtra("string", url);
                intent.putExtra("int1", 10);
                context.startActivity(intent);
                map.put("sku", itemVs.getValue());
                map.put("user_id", AndroidUtils.getUserId());
                map.put("type", "2");//线下课程
                MobclickAgent.onEvent(context, "course_click", map);
            } else {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } else if (itemVs.getType() == 4) {
            String APPKEY = context.getResources().getString(R.string.WECHAT_APPKEY);
            try {
                // For type 4, getValue() is passed as the mini-program path and getOriginal_id()
                // as its id; any exception is printed and swallowed.
                AndroidUtils.openMiniProgram(context, APPKEY, itemVs.getValue(), itemVs.getOriginal_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playDetailsPage(Context context, String sku, String from_type) {
        PlayDetailsActivity.start(context, sku, from_type);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is reused: the activities
     * above it are finished and it gets this intent with tab_index instead of being recreated.
     */
    public static void homePage(Context context, int tab_index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab_index", tab_index);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
