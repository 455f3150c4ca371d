// Stand-in for the QQ Connect SDK's QQAuth (com.tencent.connect.auth; no registry serves it).
// No QQ login takes place, so the session is never valid.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken token = new QQToken();

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }

    /**
     * Does nothing here; the real QQAuth clears the saved token and open id.
     */
    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
