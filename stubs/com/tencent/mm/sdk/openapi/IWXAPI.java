// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI, a sign-in and share service that
// can't be had here. A request is answered at once, as WeChat would answer it: the answer starts the
// app's wxapi.WXEntryActivity, whose handleIntent hands it to onResp (sign-in: a new code; share: done).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class IWXAPI {
    private static final String TYPE = "wx_resp_type";
    private static final String CODE = "wx_resp_code";
    private static final String STATE = "wx_resp_state";

    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    /**
     * Always true here; the real SDK checks that WeChat is installed.
     */
    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(TYPE, req.getType());
        if (req instanceof SendAuth.Req) {
            answer.putExtra(CODE, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(STATE, ((SendAuth.Req) req).state);
        }
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(TYPE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        if (intent.getIntExtra(TYPE, 0) == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(CODE);
            auth.state = intent.getStringExtra(STATE);
            resp = auth;
        }
        // Always success; real WeChat may report cancel.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        handler.onResp(resp);
        return true;
    }
}
