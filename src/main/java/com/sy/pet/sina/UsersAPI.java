package com.sy.pet.sina;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;

/**
 * Weibo users API, signed with the given access token.
 */
public class UsersAPI {
    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /** Reads the profile (JSON) of the user with this uid. */
    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", String.valueOf(uid));
        params.add("access_token", mAccessToken.getToken());
        AsyncWeiboRunner.request(URL_SHOW, params, "GET", listener);
    }
}
