// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): the
// Weibo client as installed and taking share requests. A share is taken and nothing more happens
// at once; the client's answer comes back in an intent's extras ("weibo.errCode",
// "weibo.errMsg", "weibo.transaction"), which handleWeiboResponse reads.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

class LocalWeiboShareAPI implements IWeiboShareAPI {

    /** The share API level of the client: multi-message requests are supported from 10351 on. */
    private static final int SUPPORT_API = 10351;

    private static final String KEY_ERRCODE = "weibo.errCode";
    private static final String KEY_ERRSTR = "weibo.errMsg";
    private static final String KEY_TRANSACTION = "weibo.transaction";

    public boolean registerApp() {
        return true;
    }

    public boolean isWeiboAppInstalled() {
        return true;
    }

    /** The client is installed, so the download prompt never shows and the listener is not called. */
    public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(KEY_ERRCODE)) {
            return false;
        }
        BaseResponse resp = new BaseResponse() {
        };
        resp.errCode = intent.getIntExtra(KEY_ERRCODE, 0);
        resp.errMsg = intent.getStringExtra(KEY_ERRSTR);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        handler.onResponse(resp);
        return true;
    }

    public boolean isWeiboAppSupportAPI() {
        return true;
    }

    public int getWeiboAppSupportAPI() {
        return SUPPORT_API;
    }

    public boolean sendRequest(BaseRequest request) {
        // Opens nothing and returns true for any request, unlike the SDK, which starts the Weibo
        // client to show the share.
        return true;
    }
}
