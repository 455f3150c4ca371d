// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /** values holds uid, access_token, expires_in (seconds) and refresh_token. */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
