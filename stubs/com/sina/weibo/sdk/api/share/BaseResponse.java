// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse: a share's result (0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
