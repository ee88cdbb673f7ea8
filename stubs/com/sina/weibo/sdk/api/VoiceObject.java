// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.VoiceObject: shared media.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
