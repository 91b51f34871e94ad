// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): the result of an operation without a value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
