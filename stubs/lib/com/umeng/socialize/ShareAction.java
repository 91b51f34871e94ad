// Stand-in for Umeng share (com.umeng.socialize): a share to WeChat or Moments, which accepts it (onStart, then onResult); what was shared is kept in ShareAction.shared.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareAction {
    /** What one share handed to the target app: its platform, title (or text), link and image. */
    public static final class Shared {
        public final SHARE_MEDIA platform;
        public final String title;
        public final String url;
        public final UMImage image;

        Shared(SHARE_MEDIA platform, String title, String url, UMImage image) {
            this.platform = platform;
            this.title = title;
            this.url = url;
            this.image = image;
        }
    }

    /** Every share the target app accepted in this process, oldest first. */
    public static final List<Shared> shared = new CopyOnWriteArrayList<>();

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

    /** Hands the content to the target app, which accepts it: the listener gets onStart, then onResult. */
    public void share() {
        BaseMediaObject m = content.mMedia;
        if (platform != null) {
            String title = m == null || m.getTitle() == null ? content.mText : m.getTitle();
            UMImage image = m instanceof UMImage ? (UMImage) m : m == null ? null : m.getThumbImage();
            shared.add(new Shared(platform, title, m == null ? null : m.toUrl(), image));
        }
        // Unlike the real library, no target app is opened, and the answer never comes back as a
        // cancel or as a failure from that app. Only a missing platform produces onError, and with
        // no platform nothing is added to shared.
        if (callback == null) return;
        callback.onStart(platform);
        if (platform == null) callback.onError(null, new Throwable("no share platform chosen"));
        else callback.onResult(platform);
    }
}
