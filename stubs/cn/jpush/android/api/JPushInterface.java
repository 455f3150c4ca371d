// Stand-in for the JPush Android client (cn.jpush.android.api; no registry serves it). The push
// service is not rebuilt: these calls do nothing, and a push arrives as a broadcast of the actions
// below carrying the extras below, sent by whoever plays the push service.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * Starts no push service and registers nothing, unlike JPush's init, which starts its service
     * and registers the device for pushes.
     */
    public static void init(Context context) {
    }

    /** The callback (the app passes null) is not called. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static void stopPush(Context context) {
    }

    /** Takes null, as Welcome passes it. */
    public static void onResume(Context context) {
    }
}
