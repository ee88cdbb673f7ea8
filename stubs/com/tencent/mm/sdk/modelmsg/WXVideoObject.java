// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXVideoObject: shared content.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
