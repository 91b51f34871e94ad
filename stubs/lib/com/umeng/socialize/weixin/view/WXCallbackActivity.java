// Stand-in for Umeng share (com.umeng.socialize.weixin.view): the base of the app's wxapi activities, which WeChat answers into.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Umeng's share and sign-in stand-ins never go through WeChat, so no share or sign-in answer
 * waits here: a request or answer that reaches this base just closes the screen. Subclasses that
 * handle WeChat answers themselves (wxapi.WXPayEntryActivity) call handleIntent on their own.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
