// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): a
// single-object share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;

    public WeiboMessage() {
    }
}
