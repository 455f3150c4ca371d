// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): the
// common type of the media objects a share message carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
