/*
 * Receives WeChat results and turns payment outcomes into WechatPayEvent posts on the default
 * EventBus. onCreate builds the API client from the app key string resource and hands it the
 * launching intent. onNewIntent does the same for later intents, so it relies on api having been
 * set in onCreate. Mini-program results are matched by their extMsg text and direct payment
 * results by error code. The activity finishes after every response.
 */
package com.gartenix.moreschool.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.event.WechatPayEvent;
import com.gartenix.moreschool.utils.basics.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WECHAT_APPKEY));
        // Passing this as the handler routes parsed requests to onReq and responses to onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // 从微信启动App
                String strMsg = ((WXAppExtendObject) ((ShowMessageFromWX.Req) req).message.mediaObject).extInfo;
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.INSTANCE.i("onPayFinish, errCode = " + baseResp.errCode);
        // Mini-program results carry the outcome as text: "cancel" and "failed" both map to
        // PAY_CANCEL, and any other text posts nothing.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;

            // A switch on a null String throws, so a missing extMsg is skipped here.
            if (extMsg != null) {
                switch (extMsg) {
                    case "success":
                        EventBus.getDefault().post(new WechatPayEvent(WechatPayEvent.Companion.getPAY_SUCCESS()));
                        break;
                    case "cancel":
                    case "failed":
                        EventBus.getDefault().post(new WechatPayEvent(WechatPayEvent.Companion.getPAY_CANCEL()));
                        break;
                }
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error codes other than OK, user cancel and the common error post no event.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WechatPayEvent(WechatPayEvent.Companion.getPAY_SUCCESS()));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus.getDefault().post(new WechatPayEvent(WechatPayEvent.Companion.getPAY_CANCEL()));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                EventBus.getDefault().post(new WechatPayEvent(WechatPayEvent.Companion.getPAY_FAILED()));
            }

        }
        // This closes the activity for every response type, even ones that posted no event.
        finish();
    }
}
