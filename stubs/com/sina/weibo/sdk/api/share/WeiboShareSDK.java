// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI();
    }
}
