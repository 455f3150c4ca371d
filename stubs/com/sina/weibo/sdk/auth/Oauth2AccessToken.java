// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): an
// OAuth2 access token with its uid, refresh token and expiry time (ms since the epoch).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    public Oauth2AccessToken() {
    }

    /** Reads uid, access_token, refresh_token and expires_in (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(value(bundle, "uid"));
        token.setToken(value(bundle, "access_token"));
        token.setRefreshToken(value(bundle, "refresh_token"));
        String expiresIn = value(bundle, "expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                token.setExpiresTime(System.currentTimeMillis()
                        + Long.parseLong(expiresIn) * 1000);
            } catch (NumberFormatException e) {
            }
        }
        return token;
    }

    private static String value(Bundle bundle, String key) {
        String v = bundle.getString(key);
        return v == null ? "" : v;
    }

    /** A session is valid while there is a token and its expiry time has not passed. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
