// Stand-in for Umeng share (com.umeng.socialize): a share to another app, which is not installed here, so it ends in onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private final ShareContent content = new ShareContent();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        content.mMedia = media;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction setShareContent(ShareContent shareContent) {
        content.mText = shareContent.mText;
        content.subject = shareContent.subject;
        content.mMedia = shareContent.mMedia;
        return this;
    }

    /** Hands the content to the target app; none is installed, so the listener gets onStart, then onError. */
    public void share() {
        if (callback == null) return;
        callback.onStart(platform);
        String reason = platform == null ? "no share platform chosen" : platform + " app is not installed";
        callback.onError(platform, new Throwable(reason));
    }
}
