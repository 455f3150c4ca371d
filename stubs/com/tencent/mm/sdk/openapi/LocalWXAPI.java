// Stand-in for the WeChat client behind the old WeChat SDK (com.tencent.mm.sdk; no registry serves
// it). It approves every request at once, as a user would in WeChat: the answer is started, as the
// WeChat client does, as <package>.wxapi.WXEntryActivity with the response in its extras, where
// handleIntent reads it back. A sign-in (SendAuth.Req) is answered ERR_OK with the code of the
// local test account, "wx-local-code"; a share (SendMessageToWX.Req) is answered ERR_OK.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class LocalWXAPI implements IWXAPI {

    private static final String AUTH_CODE = "wx-local-code";

    private static final String KEY_TYPE = "wx.type";
    private static final String KEY_ERRCODE = "wx.errCode";
    private static final String KEY_TRANSACTION = "wx.transaction";
    private static final String KEY_CODE = "wx.code";

    private final Context context;

    LocalWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        int type = req.getType();
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
        intent.putExtra(KEY_TRANSACTION, req.transaction);
        if (type == 1) {
            intent.putExtra(KEY_CODE, AUTH_CODE);
        }
        try {
            // Here false comes only when the app has no WXEntryActivity; the real sendReq returns
            // false when the request cannot reach WeChat, such as when WeChat is not installed.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        int type = intent.getIntExtra(KEY_TYPE, 0);
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(KEY_CODE);
            resp = auth;
        } else if (type == 2) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
