/*
 * Static helpers shared across screens: membership checks against the cached memberInfo, routing
 * to login or the member center, a members-only prompt dialog, and search keyword history kept as
 * JSON in preferences. History lives under one of two keys chosen by type, M_HISTORY_KEYWORD for
 * type 0 and C_HISTORY_KEYWORD for any other value. addSearchHistory and deleleHistory both read
 * the stored JSON into a SearchKeywordResponse, edit its word list and write it back, while
 * getSearchHistory only reads.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gartenix.moreschool.entities.natives.UserInfo;
import com.gartenix.moreschool.entities.response.MemberInfo;
import com.gartenix.moreschool.entities.response.SearchKeywordResponse;
import com.gartenix.moreschool.functions.login.LoginActivity;
import com.gartenix.moreschool.utils.JSONUtil;
import com.gartenix.moreschool.utils.PreferencesUtils;
import com.gartenix.moreschool.utils.Utils;
import com.gartenix.moreschool.widgets.dialog.SimpleDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class DateCenter {
    /**
     * Shared cached membership; isVip treats null as not a member, so it reads false until this is
     * set.
     */
    public static MemberInfo memberInfo;

    public static final String C_HISTORY_KEYWORD = "c_history_keyword";//搜索历史关键词标识（type 非 0）

    public static final String M_HISTORY_KEYWORD = "m_history_keyword";//搜索历史关键词标识（type 为 0）

    /**
     * 会员判断
     */
    public static boolean isVip(){
        if(Utils.isNull(memberInfo)){
            return false;
        }
        return memberInfo.isVip;
    }
    /**
     * True when is_vip is 0 or the cached user is a member; for example is_vip 1 with a non-member
     * gives false.
     */
    public static boolean needMemberInfo(int is_vip){
        if(is_vip==0){
            return true;
        }
        if(isVip()){
            return true;
        }
        return false;
    }
    /**
     * A null PUserInfo counts as logged out, so the user is sent to LoginActivity instead of
     * MemberCenterActivity.
     */
    public static void gotoMemberInfoPage( Context context){
        UserInfo userInfo = UserInfo.Companion.getInstance();
        if (userInfo.getPUserInfo()==null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }else{
            context.startActivity(new Intent(context, MemberCenterActivity.class));
        }
    }
    /**
     * Prefixes name to the members-only message; confirm closes the dialog and then routes the
     * same way as gotoMemberInfoPage, while cancel only closes it.
     */
    public static void showDialog(final Context context, String name){
        final SimpleDialog dialog = new SimpleDialog(context);
        dialog.setContent(name+"为会员专属定制 \n升级会员可以马上开通 ");
        dialog.setConfirmText("好的");
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UserInfo userInfo = UserInfo.Companion.getInstance();
                if (userInfo.getPUserInfo()==null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, MemberCenterActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        dialog.show();
    }


    /**
     * synchronized on the class, so concurrent adds run one after another and each read, edit and
     * write of the stored list completes before the next begins.
     */
    public synchronized static void addSearchHistory(Context context, int type, String keyword) {
        SearchKeywordResponse brandHistory = null;
        String key = type == 0 ? M_HISTORY_KEYWORD : C_HISTORY_KEYWORD;
        String history_keyword = PreferencesUtils.getStringValue(key, null);
        // With nothing stored, an empty history with an empty word list is built so the insert
        // below has a list to add to.
        if (!TextUtils.isEmpty(history_keyword)) {
            brandHistory = JSONUtil.parseModel(history_keyword, SearchKeywordResponse.class);
        } else {
            brandHistory = new SearchKeywordResponse();
            SearchKeywordResponse.SearchHotData data = new SearchKeywordResponse.SearchHotData();
            data.setWord_list(new ArrayList<String>());
            brandHistory.setData(data);
        }
        // A null parse result skips the update, and nothing is written.
        if (brandHistory != null) {
            ArrayList<String> word_list = brandHistory.getData().getWord_list();
            if (Utils.notNullWithListSize(word_list)) {
                // Removes an existing copy of the keyword so it moves to the front instead of
                // appearing twice; only the first match is removed.
                Iterator<String> it = word_list.iterator();
                while (it.hasNext()) {
                    if (it.next().equals(keyword)) {
                        it.remove();
                        break;
                    }
                }
            }
            word_list.add(0, keyword);
            // Caps the history at 50 entries; each call adds one word, so dropping index 50
            // removes the oldest. For example 50 stored words plus a new one make 51, and the last
            // is dropped.
            if (word_list.size() > 50) {
                word_list.remove(50);
            }
            String keyword_list_string = JSONUtil.objectToJson(brandHistory);
            PreferencesUtils.setStringValue(key, keyword_list_string);
        }
    }

    /**
     * Returns null when nothing is stored for the type, so callers must check before reading the
     * list.
     */
    public static SearchKeywordResponse getSearchHistory(Context context, int type) {
        String key = type == 0 ? M_HISTORY_KEYWORD : C_HISTORY_KEYWORD;
        String history_keyword = PreferencesUtils.getStringValue(key, null);
        SearchKeywordResponse brandHistory = null;
        if (!TextUtils.isEmpty(history_keyword)) {
            brandHistory = JSONUtil.parseModel(history_keyword, SearchKeywordResponse.class);
        }
        return brandHistory;
    }

    public static void deleleHistory(Context context, int type, String keyword) {
        String key = type == 0 ? M_HISTORY_KEYWORD : C_HISTORY_KEYWORD;
        SearchKeywordResponse brandHistory = getSearchHistory(context,type);
        if (brandHistory != null) {
            ArrayList<String> word_list = brandHistory.getData().getWord_list();
            if (Utils.notNullWithListSize(word_list)) {
                Iterator<String> it = word_list.iterator();
                while (it.hasNext()) {
                    if (it.next().equals(keyword)) {
                        it.remove();
                        break;
                    }
                }
            }
            // When the list ends empty the key is set to an empty string, which both readers above
            // treat as no history.
            if (Utils.notNullWithListSize(word_list)) {
                String keyword_list_string = JSONUtil.objectToJson(brandHistory);
                PreferencesUtils.setStringValue(key, keyword_list_string);
            } else {
                PreferencesUtils.setStringValue(key, "");
            }
        }
    }


}
