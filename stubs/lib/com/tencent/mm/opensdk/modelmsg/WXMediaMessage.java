// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a message carrying one media object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
