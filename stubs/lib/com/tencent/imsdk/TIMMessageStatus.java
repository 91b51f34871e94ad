// Stand-in for Tencent IM (com.tencent.imsdk): the send state of a message.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    SendSucc(2);

    private final int status;

    TIMMessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
