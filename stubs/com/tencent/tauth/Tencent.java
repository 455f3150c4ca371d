// Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth; no registry serves it). Mobile QQ
// is not rebuilt. A share is taken and nothing more happens: the real SDK reports back only through
// the calling Activity's onActivityResult, which the app does not forward, so the listener is
// never called there either.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    }

    /** The login would also answer through onActivityResult; nothing is started. */
    public int loginWithOEM(Activity activity, String scope, IUiListener listener,
            String registerChannel, String installChannel, String businessId) {
        return 0;
    }
}
