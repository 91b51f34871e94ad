// Stand-in for Umeng share (com.umeng.socialize): sign-in through WeChat, which answers for the WeChat user the system property com.umeng.socialize.weixin.user names (by default one named after the device's id).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UMShareAPI {
    /** The WeChat user who signs in: a nickname; each nickname is one WeChat account. */
    public static final String USER_PROPERTY = "com.umeng.socialize.weixin.user";
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Set<SHARE_MEDIA> authorised = new HashSet<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Whether a profile was fetched for this platform since its authorisation was last deleted. */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorised.contains(platform);
    }

    /** Forgets the platform's authorisation: onStart, then onComplete. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorised.remove(platform);
        if (listener == null) return;
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, null);
    }

    /**
     * The WeChat user agrees to sign in: onStart, then onComplete with the profile (unionid and uid the
     * same for one user, openid also tied to the app's WeChat key, nickname, avatar URL, gender).
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        if (platform != SHARE_MEDIA.WEIXIN) {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + " has no sign-in"));
            return;
        }
        // The profile is built here and the listener called before this method returns, whereas
        // Umeng's UMShareAPI opens the WeChat app and answers only after the user comes back from
        // it.
        String name = System.getProperty(USER_PROPERTY, "");
        if (name.isEmpty()) {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            name = "微信用户" + (device == null ? "" : device);
        }
        String unionid = id("union:" + name);
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("uid", unionid);
        profile.put("unionid", unionid);
        profile.put("openid", id(PlatformConfig.weixinAppId + ":" + name));
        profile.put("name", name);
        // The avatar URL and gender are always empty here, where Umeng passes on what WeChat
        // returns.
        profile.put("iconurl", "");
        profile.put("sexString", "");
        authorised.add(platform);
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    private static String id(String of) {
        return "o" + UUID.nameUUIDFromBytes(of.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Sign-in and share answer at once, so no result of another app is ever waiting here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
