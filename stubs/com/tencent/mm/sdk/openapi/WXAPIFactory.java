// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; no registry serves it).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // appId is ignored here, as is checkSignature below; the real factory passes them to the
        // API it creates.
        return new LocalWXAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context);
    }
}
