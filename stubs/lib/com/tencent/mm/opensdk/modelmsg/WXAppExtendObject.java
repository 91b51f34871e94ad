// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): app data carried in a message from WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
