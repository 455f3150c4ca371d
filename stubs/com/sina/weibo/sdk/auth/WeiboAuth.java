// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): the
// app's registration (key, callback URL, scopes) handed to SsoHandler.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    /**
     * All arguments are ignored here; the real WeiboAuth keeps the app key, redirect URL and scope
     * for the sign-in.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
