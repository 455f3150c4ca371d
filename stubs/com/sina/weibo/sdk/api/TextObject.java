// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API).
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;

    public TextObject() {
    }
}
