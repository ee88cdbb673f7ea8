// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler: what receives a share's result.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
