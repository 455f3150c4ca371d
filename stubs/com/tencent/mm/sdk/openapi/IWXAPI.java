// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk; no registry serves it).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Calls the handler with the response an intent carries; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
