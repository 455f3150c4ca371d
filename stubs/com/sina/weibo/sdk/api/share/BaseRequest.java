// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
