// Stand-in for Tencent IM v2 (com.tencent.imsdk.v2): one message, text or custom, as sent to a group.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.TIMMessageStatus;

public class V2TIMMessage {
    final String msgID;
    final String groupID;
    final V2TIMGroupMemberInfo sender;
    final V2TIMTextElem textElem;
    final byte[] customData;

    V2TIMMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text, byte[] customData) {
        this.msgID = msgID;
        this.groupID = groupID;
        this.sender = sender;
        this.textElem = text == null ? null : new V2TIMTextElem(text);
        this.customData = customData;
    }

    /** A message exists here only once the relay has taken it, so it is always sent. */
    public int getStatus() {
        return TIMMessageStatus.SendSucc.getStatus();
    }

    /** The text of a text message; null for a custom message. */
    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public String getNickName() {
        return sender.getNickName();
    }
}
