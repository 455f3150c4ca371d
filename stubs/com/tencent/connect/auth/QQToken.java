// Stand-in for the QQ Connect SDK's QQToken (com.tencent.connect.auth; no registry serves it).
// No QQ login takes place, so there is no open id.
package com.tencent.connect.auth;

public class QQToken {

    public String getOpenId() {
        return null;
    }
}
