// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk; no registry serves it).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** The command type: 1 for SendAuth, 2 for SendMessageToWX. */
    public abstract int getType();
}
