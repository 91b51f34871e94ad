/*
 * Shows a WebView that loads the entry "discover_url" from the global settings list after
 * AndroidUtils.getWebUrlUserToken has turned it into the final address. loadDiscoverUrl is the
 * only path to loadUrl, and it runs from initData, from every onResume and from every
 * HomeSettingResultEvent. loadedUrl keeps those repeated calls from reloading the same address.
 * The fragment registers on the default EventBus in initViews and unregisters in onDestroy.
 */
package com.gartenix.moreschool.functions.meditation.frament;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.entities.response.SettingBean;
import com.gartenix.moreschool.event.HomeSettingResultEvent;
import com.gartenix.moreschool.functions.BaseFragment;
import com.gartenix.moreschool.utils.AndroidUtils;
import com.gartenix.moreschool.utils.DataCenter;
import com.gartenix.moreschool.utils.WebViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Discover" tab of the main screen: the web page named by the setting "discover_url", opened with
 * the user's token. The page is loaded again when it is shown and its url (or token) has changed,
 * and once the settings arrive. A back button appears while the page has history.
 */
public class WebViewFrament extends BaseFragment implements View.OnClickListener {

    WebView web_view;
    View back_btn;
    /**
     * This is the last url given to loadUrl, and null before the first load. It is also the base
     * that openOtherSite compares clicked links with.
     */
    String loadedUrl;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void initViews(View view) {
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated initViews from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        web_view = view.findViewById(R.id.web_view);
        back_btn = view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        WebViewUtil.setUserAgent(getContext(), web_view);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result means a helper took the link and the WebView does not load it;
                // openOtherSite is asked only when shouldOverrideUrlLoading declines.
                return WebViewUtil.shouldOverrideUrlLoading(getActivity(), url)
                        || WebViewUtil.openOtherSite(getActivity(), loadedUrl, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The history grows with each finished page, so the button's visibility is worked
                // out again after every load.
                back_btn.setVisibility(web_view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
        web_view.addJavascriptInterface(new WebViewUtil.WebViewJavascriptInterface(getActivity()), "android");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadDiscoverUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDiscoverUrl();
    }

    /**
     * Does nothing until the settings hold "discover_url".
     */
    private void loadDiscoverUrl() {
        // The method can run from onResume or from the event before the settings list exists; it
        // then returns, and a later call loads the page.
        if (web_view == null || DataCenter.settingBeans == null) {
            return;
        }
        String url = null;
        // The loop does not stop at the first match, so if several entries have the key
        // "discover_url", the last one wins.
        for (SettingBean settingBean : DataCenter.settingBeans) {
            if ("discover_url".equals(settingBean.s_key)) {
                url = AndroidUtils.getWebUrlUserToken(settingBean.s_val);
            }
        }
        // On a resume with the same token, the url is unchanged and the page keeps its place and
        // history. If the token changes from A to B, the url changes and the page is reloaded.
        if (!TextUtils.isEmpty(url) && !url.equals(loadedUrl)) {
            loadedUrl = url;
            web_view.loadUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeSettingResultEvent event) {
        loadDiscoverUrl();
    }

    @Override
    public void onClick(View v) {
        // Without history, a click does nothing.
        if (v.getId() == R.id.back_btn && web_view.canGoBack()) {
            web_view.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initViews; web_view can still be null if
        // the view was never created.
        EventBus.getDefault().unregister(this);
        if (web_view != null) {
            web_view.destroy();
        }
    }
}
