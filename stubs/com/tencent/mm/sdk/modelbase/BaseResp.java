// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = 1;
        public static final int ERR_AUTH_DENIED = 2;
    }
}
