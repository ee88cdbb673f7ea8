// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.MusicObject: shared media.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
