package com.sy.pet.sina;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;

/**
 * Weibo statuses API (posting a status, with a local picture or a picture URL), and any other API
 * call through request; every call is signed with the given access token.
 */
public class StatusesAPI {
    private static final String URL_STATUSES = "https://api.weibo.com/2/statuses/";

    private final Oauth2AccessToken mAccessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /** Posts a text status; empty lat/lon are left out. */
    public void update(String content, String lat, String lon, RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("status", content);
        addLocation(params, lat, lon);
        request(URL_STATUSES + "update.json", params, "POST", listener);
    }

    /** Posts a status with the picture at the local path file (sent as multipart "pic"). */
    public void upload(String content, String file, String lat, String lon,
            RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("status", content);
        params.add("pic", file);
        addLocation(params, lat, lon);
        request(URL_STATUSES + "upload.json", params, "POST", listener);
    }

    /** Posts a status with a picture given by URL or by picture id; empty ones are left out. */
    public void uploadUrlText(String status, String imageUrl, String pic_id, String lat,
            String lon, RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("status", status);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.add("url", imageUrl);
        }
        if (!TextUtils.isEmpty(pic_id)) {
            params.add("pic_id", pic_id);
        }
        addLocation(params, lat, lon);
        request(URL_STATUSES + "upload_url_text.json", params, "POST", listener);
    }

    /** Calls any Weibo API url with the access token added to params. */
    public void request(String url, WeiboParameters params, String httpMethod,
            RequestListener listener) {
        params.add("access_token", mAccessToken.getToken());
        AsyncWeiboRunner.request(url, params, httpMethod, listener);
    }

    private static void addLocation(WeiboParameters params, String lat, String lon) {
        if (!TextUtils.isEmpty(lat)) {
            params.add("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            params.add("long", lon);
        }
    }
}
