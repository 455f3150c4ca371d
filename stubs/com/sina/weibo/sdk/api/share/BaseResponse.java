// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): the
// result the Weibo client returns for a share (errCode: see WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
