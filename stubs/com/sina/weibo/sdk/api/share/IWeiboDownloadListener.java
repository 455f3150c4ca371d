// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): told
// when the user declines to download the missing Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

    void onCancel();
}
