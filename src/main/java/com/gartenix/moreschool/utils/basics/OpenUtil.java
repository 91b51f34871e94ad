/*
 * Wraps the social share SDK for sharing links, images, posters and mini programs, and for
 * third-party login. The constructor gets the SDK's UMShareAPI and registers the Weixin key and
 * secret from string resources. Callers fill the public fields (title, content, url, path,
 * minPath, minUsername) and then call directShare, sharePoster or shareMin. All three report
 * through umShareListener, which shows a toast on the main thread and, on success, calls
 * shareSuccessedListener. The host activity must forward its onActivityResult calls here.
 */
package com.gartenix.moreschool.utils.basics;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.utils.Utils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;

public class OpenUtil {
    private ShareSuccessedListener shareSuccessedListener;
    private LoginSuccessedListener loginSuccessedListener;
    /**
     * getUserInfo and every share method cast this to Activity, so those calls need an Activity
     * here.
     */
    private Context context;
    private UMShareAPI umShareAPI;
    public String title;
    public String content;
    public String goldenContent;
    public String path;
    public String url;
    public String minPath;
    public String minUsername;
    public String posterImage;
    public String price;
    public String headImg;
    public String name;

    public OpenUtil(Context context) {
        this.context = context;
        umShareAPI = UMShareAPI.get(context);
        PlatformConfig.setWeixin(context.getString(R.string.WECHAT_APPKEY), context.getString(R.string.WECHAT_SECRET));
    }
    public boolean posterImageExist(){
        if(Utils.notNull(posterImage)){
            return true;
        }
        return false;
    }
    /**
     * Returns false without touching the clipboard when url is null or empty; otherwise url
     * becomes the primary clip.
     */
    public boolean setClipboard(Context context) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", url);
        clipboard.setPrimaryClip(clip);
        return true;
    }

    public void deleteOauth(Activity act, SHARE_MEDIA plat, UMAuthListener umAuthListener) {
        umShareAPI.deleteOauth(act, plat, umAuthListener);
    }

    public boolean isAuthorize(Activity act, SHARE_MEDIA plat) {
        return UMShareAPI.get(act).isAuthorize(act, plat);
    }

    /**
     * Any exception, including a ClassCastException when context is not an Activity, is printed
     * and swallowed, so the listener may never be called.
     */
    public void getUserInfo(final SHARE_MEDIA platform, UMAuthListener umAuthListener) {
        try {
            umShareAPI.getPlatformInfo((Activity) context, platform, umAuthListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ShareSuccessedListener {
        void onsuccessed();
    }

    public interface LoginSuccessedListener {
        void onsuccesed(SHARE_MEDIA plat, Map<String, String> data);
    }

    //    授权监听器
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        // A finished authorization passes its platform and data to loginSuccessedListener, if one
        // is set.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (loginSuccessedListener != null) {
                loginSuccessedListener.onsuccesed(platform, data);
            }
        }

        // Logs the action code and shows a login-failed toast; no listener hears of the failure.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.INSTANCE.w(context.getString(R.string.login_failed) + ":" + action);
            Toast.makeText(context, context.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    public void directShare(SHARE_MEDIA plat) {
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        // Chooses the image. An empty path uses the launcher icon, a path starting with "http"
        // loads a remote URL, and anything else is a local file used only if it exists. For
        // example, a missing "/data/poster.png" leaves image null.
        UMImage image = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                image = new UMImage(context, path);
            } else {
                File file = (new File(path));
                if (file.exists()) {
                    image = new UMImage(context, file);
                }
            }
        } else {
            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
        if (image != null) {
            image.setTitle(title);
            image.setDescription(content);
            image.setThumb(image);
        }

        ShareAction action = new ShareAction((Activity) context)
                .setPlatform(plat)
                .setCallback(umShareListener)
                .withMedia(image)
                .withText(title);
        // A non-empty url shares a web link with the image as its thumbnail. Otherwise the title,
        // content and image go out as plain share content, as used for a local poster.
        if (!TextUtils.isEmpty(url)) {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(content);
            web.setThumb(image);  //缩略图
            action.withMedia(web); //链接
            LogUtil.INSTANCE.i("shareUrl:" + url);
        } else {
            ShareContent shareContent = new ShareContent();//本地分享海报图
            shareContent.mText = title;
            shareContent.subject = content;
            shareContent.mMedia = image;
            action.setShareContent(shareContent);
            LogUtil.INSTANCE.i("imageUrl:" + path);
        }
        action.share();
    }

    /**
     * Shares a ready bitmap, such as a rendered poster, as one image with the title and content
     * attached and no link.
     */
    public void sharePoster(SHARE_MEDIA plat, Bitmap bitmap) {
        UMImage image = new UMImage(context, bitmap);
        image.setTitle(title);
        image.setDescription(content);
        image.setThumb(image);

        ShareAction action = new ShareAction((Activity) context)
                .setPlatform(plat)
                .setCallback(umShareListener)
                .withMedia(image);
        action.share();
    }

    /**
     * Builds a mini-program card from url, the path image as thumbnail, the title, minPath as the
     * page path and minUsername as the program's user name.
     */
    public void shareMin(SHARE_MEDIA plat) {
        UMMin umMin = new UMMin(url);
        umMin.setThumb(new UMImage(context, path));
        umMin.setTitle(title);
        umMin.setPath(minPath);
        umMin.setUserName(minUsername);
        new ShareAction((Activity) context)
                .withMedia(umMin).setPlatform(plat)
                .setCallback(umShareListener).share();
    }

    //    分享监听器
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Posting to the main looper runs the toast and the success listener on the UI thread,
            // whichever thread calls back.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.share_successed), Toast.LENGTH_SHORT).show();
                    if (shareSuccessedListener != null) {
                        shareSuccessedListener.onsuccessed();
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                }
            });
            // String.valueOf turns a null message into the text "null".
            Log.e("lsw", String.valueOf(t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Must be called from the host activity's onActivityResult so the SDK can finish login and
     * share flows that return an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    public void setShareSuccessedListener(ShareSuccessedListener shareSuccessedListener) {
        this.shareSuccessedListener = shareSuccessedListener;
    }

    public void setLoginSuccessedListener(LoginSuccessedListener loginSuccessedListener) {
        this.loginSuccessedListener = loginSuccessedListener;
    }
}
