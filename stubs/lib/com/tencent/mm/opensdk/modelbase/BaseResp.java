// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): an answer WeChat hands back to the app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    /** One of the ConstantsAPI.COMMAND_* values: the kind of request this answers. */
    public abstract int getType();
}
