/*
 * Shows one web page in a WebView under a title bar with a back button, and is opened through
 * start with the url and title as extras. initViews sets up the WebView, its link handling, the
 * page-title callback and the JavaScript bridge, and initData then reads the extras and loads the
 * url. The title field that initData fills is what onReceivedTitle checks, so a caller's title is
 * kept whenever it is non-empty. Back steps through the page history before the screen closes, and
 * the WebView is destroyed together with the activity.
 */
package com.gartenix.moreschool.functions.meditation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.utils.WebViewUtil;

/**
 * In-app browser for agreements, rules, customer service and operator pages. An empty title is
 * replaced by the page's own title. Links with the app's scheme go to ProtocolHandleHelper, and the
 * page can call the share and mini-program bridge of WebViewUtil as "android".
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    WebView web_view;
    TextView title_tv;
    String url;
    String title;

    /**
     * A context that is not an Activity, such as the application, has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added; startActivity from such a context fails without it.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        web_view = findViewById(R.id.web_view);
        title_tv = findViewById(R.id.title_tv);
        findViewById(R.id.back_btn).setOnClickListener(this);
        WebSettings settings = web_view.getSettings();
        // JavaScript must be on for the page to reach the "android" bridge that is added at the
        // end of initViews.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, the page is laid out at the width its viewport asks for and
        // then zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        WebViewUtil.setUserAgent(this, web_view);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself. openOtherSite is
                // asked only when the first helper declines, and it gets the activity's starting
                // url (the field, which the parameter named url shadows here) to compare with the
                // new link.
                return WebViewUtil.shouldOverrideUrlLoading(WebViewActivity.this, url)
                        || WebViewUtil.openOtherSite(WebViewActivity.this, WebViewActivity.this.url, url);
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A non-empty title from the caller wins; otherwise each title the WebView
                // reports, including after navigation inside the page, replaces the text.
                if (TextUtils.isEmpty(title)) {
                    title_tv.setText(pageTitle);
                }
            }
        });
        web_view.addJavascriptInterface(new WebViewUtil.WebViewJavascriptInterface(this), "android");
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A null title leaves the bar empty until the page reports its own title.
        title_tv.setText(title);
        // Callers that found no url in the settings pass null: the page then stays blank.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Each press first goes back one page in the WebView's history, and the screen closes only
        // when no history is left.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        web_view.destroy();
        super.onDestroy();
    }
}
