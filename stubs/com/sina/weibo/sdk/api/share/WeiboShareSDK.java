// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // appKey is ignored, unlike the SDK, which registers the app with the Weibo client under
        // it.
        return new LocalWeiboShareAPI();
    }
}
