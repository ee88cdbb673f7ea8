// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.VideoObject: shared media.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
