// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): a
// share message with text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;

    public WeiboMultiMessage() {
    }
}
