package com.sy.pet.sina;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;

/**
 * Revokes the given Weibo access token. The reply is {"result":"true"} on success.
 */
public class LogoutAPI {
    private static final String URL_REVOKE = "https://api.weibo.com/oauth2/revokeoauth2";

    private final Oauth2AccessToken mAccessToken;

    public LogoutAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public void logout(RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", mAccessToken.getToken());
        AsyncWeiboRunner.request(URL_REVOKE, params, "POST", listener);
    }
}
