// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): WeChat is not installed, so payments and mini programs come back unpaid/cancelled.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Hands out an IWXAPI for a device without the WeChat app. A payment or mini-program request is
 * answered the way WeChat answers an app: the app's own {@code <package>.wxapi.WXPayEntryActivity}
 * is started with the answer, and its handleIntent call delivers it to onResp. The answer is
 * "cancelled" (errCode ERR_USER_CANCEL, extMsg "cancel"); only {@link #succeedNextPaymentForTest()}
 * turns the next one into a paid answer.
 */
public class WXAPIFactory {
    private static final String EXTRA_COMMAND = "com.tencent.mm.opensdk.standin.command";
    private static final String EXTRA_ERR_CODE = "com.tencent.mm.opensdk.standin.errCode";
    private static final String EXTRA_EXT_MSG = "com.tencent.mm.opensdk.standin.extMsg";

    private static boolean nextPaymentSucceeds;

    /** Test hook: the next pay or mini-program request is answered as paid (ERR_OK / "success"). */
    public static void succeedNextPaymentForTest() {
        nextPaymentSucceeds = true;
    }

    /**
     * The appId argument is ignored in this stub, whereas the real factory ties the returned
     * handle to that app id. Every call gives a new handle, but they all share the one static
     * nextPaymentSucceeds flag.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi(context);
    }

    private static class NoWeChatApi implements IWXAPI {
        private final Context context;

        NoWeChatApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return false; // there is no WeChat app to register with
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || req == null) return false;
            int type = req.getType();
            // Unlike the real SDK, nothing reaches WeChat. A pay or mini-program request only
            // starts the app's own entry activity with a made-up answer, and any other request
            // type just returns false.
            if (type != ConstantsAPI.COMMAND_PAY_BY_WX && type != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                return false;
            }
            // The test flag is cleared by the first pay or mini-program request that gets this
            // far, so it covers exactly one answer. A request refused earlier leaves the flag set.
            boolean paid = nextPaymentSucceeds;
            nextPaymentSucceeds = false;
            String pkg = context.getPackageName();
            Intent answer = new Intent()
                    .setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_COMMAND, type)
                    .putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra(EXTRA_EXT_MSG, paid ? "success" : "cancel");
            if (!(context instanceof Activity)) answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(answer);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) return false;
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                    mini.extMsg = intent.getStringExtra(EXTRA_EXT_MSG);
                    resp = mini;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
