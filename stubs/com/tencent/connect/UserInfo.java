// Stand-in for the QQ Connect SDK's UserInfo (com.tencent.connect; no registry serves it). Only
// UserLogin's unused QQ login path names it; with no QQ session there is nothing to fetch.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * The listener is never called here; the real call requests the user's profile and answers
     * through onComplete or onError.
     */
    public void getUserInfo(IUiListener listener) {
    }
}
