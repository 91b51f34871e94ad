/*
 * Routes links and script calls from a WebView to native code. shouldOverrideUrlLoading sends URLs
 * with the app's custom-scheme prefix to ProtocolHandleHelper. openOtherSite sends links to
 * foreign hosts to an external viewer, and setUserAgent tags the view's user agent once.
 * WebViewJavascriptInterface is the object whose annotated methods page script can call. Each
 * method moves to the UI thread and passes the raw JSON string to openShareDialogJsMethod or
 * openMiniProgramJsMethod, which parse it and open a share dialog or a mini program.
 */
package com.gartenix.moreschool.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gartenix.moreschool.widgets.dialog.ShareDialog;
import com.gartenix.moreschool.utils.basics.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public class WebViewUtil {

    /**
     * Only URLs that start with the fixed custom-scheme prefix are handled: they go to
     * ProtocolHandleHelper with the source tag "H5", and the result is true. Null, empty or any
     * other URL returns false and dispatches nothing.
     */
    public static boolean shouldOverrideUrlLoading(Context context, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("moreschool://wap.sample-site.example/app/")) {
            LogUtil.INSTANCE.e("WebViewUtil","url== "+url);
            ProtocolHandleHelper.getInstance().handleUrl(context, url, "H5");
            return true;
        }
        return false;
    }

    /**
     * A link to another site than the page the app opened (pageUrl) and the app's own opens in the
     * browser, so that only these pages reach the view's "android" bridge.
     */
    public static boolean openOtherSite(Context context, String pageUrl, String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getHost(), Uri.parse(pageUrl == null ? "" : pageUrl).getHost()) || ProtocolHandleHelper.isAppHost(url)) {
            return false;
        }
        // This point is reached only for a foreign host. True is returned even when no app can
        // view the URI, because that exception is just printed.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void setUserAgent(Context context, WebView webView) {
        if (!webView.isInEditMode()) {
            String ua = webView.getSettings().getUserAgentString();
            // The "More" check stops repeated calls from stacking the prefix. For example, with
            // version 2.1, "Mozilla/5.0 ..." becomes "More/Android/2.1/Mozilla/5.0 ...", and a
            // second call leaves it alone.
            if (!ua.contains("More")) {
                StringBuilder builder = new StringBuilder();
                builder.append("More/")
                        .append("Android/")
                        .append(AndroidUtils.getApplicationVersion(context))
                        .append("/")
                        .append(ua);
                LogUtil.INSTANCE.e("WebViewUtil","ua== "+builder.toString());
                webView.getSettings().setUserAgentString(builder.toString());
            }
        }
    }

    public static class WebViewJavascriptInterface {

        Activity context;

        public WebViewJavascriptInterface(Activity context) {
            this.context = context;
        }


        @JavascriptInterface
        public void shareActivity(final String data) {

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openShareDialogJsMethod(context, data);
                }
            });
        }

        @JavascriptInterface
        public void navigateToMiniApp(final String data) {
            Log.e("navigateToMiniApp：", data);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openMiniProgramJsMethod(context, data);
                }
            });
        }
    }

    /**
     * Expects {"data":{"original_id":string,"path":string,"env":int}}. A missing or malformed
     * field makes the call return without opening anything.
     */
    public static void openMiniProgramJsMethod(Context context, String data) {
        try {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(data).getAsJsonObject().get("data");
            String original_id = jsonObject.get("original_id").getAsJsonPrimitive().getAsString();
            String path = jsonObject.get("path").getAsJsonPrimitive().getAsString();
            int env = jsonObject.get("env").getAsJsonPrimitive().getAsInt();
            AndroidUtils.openMiniProgram(context, null, path, original_id, env);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads six strings from the "data" object. A missing key or bad JSON throws out of the try
     * and leaves that field and every later one as "". For example, with no "price" key the first
     * five fields are filled and sharePrice stays empty.
     */
    public static void openShareDialogJsMethod(Context context, String data) {
        String title = "", subTitle = "", iconUrl = "", shareUrl = "", imgUrl = "", sharePrice = "";
        Log.e("shareActivity：", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.getJSONObject("data").getString("title");
            subTitle = jsonObject.getJSONObject("data").getString("content");
            iconUrl = jsonObject.getJSONObject("data").getString("imageUrl");
            shareUrl = jsonObject.getJSONObject("data").getString("url");
            imgUrl = jsonObject.getJSONObject("data").getString("new_poster_image");
            sharePrice = jsonObject.getJSONObject("data").getString("price");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setShareTitle(title);
        shareDialog.setShareContent(subTitle);
        shareDialog.setShareImageUrl(iconUrl);
        shareDialog.setShareUrl(shareUrl);
        // Without a poster image, the dialog hides both its poster and its share-link parts.
        if (Utils.notNull(imgUrl)) {
            shareDialog.setPosterImage(imgUrl);
        } else {
            shareDialog.hideImgPoster();
            shareDialog.hideShareLink();
        }
        shareDialog.setSharePrice(sharePrice);
        shareDialog.show();
    }

}
