// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): the result of an operation that yields a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
