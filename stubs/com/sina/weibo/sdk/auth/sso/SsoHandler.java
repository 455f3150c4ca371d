// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API). The
// Weibo client's sign-in is not rebuilt: authorize approves at once for the local test account.
// As with the real client, the answer reaches the app only through the calling Activity's
// onActivityResult, which must hand it to authorizeCallBack: authorize starts nothing and, on the
// main looper, delivers onActivityResult(REQUEST_CODE, RESULT_OK, data) to the Activity, data
// carrying the token. authorizeCallBack then calls onComplete (RESULT_OK) or onCancel
// (RESULT_CANCELED).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SsoHandler {

    /** The request code the sign-in's answer comes back under. */
    private static final int REQUEST_CODE = 100;

    private final Activity mActivity;
    private WeiboAuthListener mListener;

    /**
     * weiboAuth is ignored here because the local sign-in needs none of it; the real handler
     * passes its app key, redirect URL and scope to the Weibo client.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        mActivity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        final Intent data = new Intent().putExtras(localAccount());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!mActivity.isFinishing()) {
                    deliverResult(Activity.RESULT_OK, data);
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle values = data != null ? data.getExtras() : null;
            mListener.onComplete(values != null ? values : localAccount());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onCancel();
        }
    }

    /** The token of the local test account, as the client returns it. */
    private static Bundle localAccount() {
        Bundle values = new Bundle();
        values.putString("uid", "2000000001");
        values.putString("access_token", "wb-local-token");
        values.putString("expires_in", "86400");
        values.putString("refresh_token", "wb-local-refresh");
        return values;
    }

    /** Calls the Activity's (protected) onActivityResult, as the system does when the client returns. */
    private void deliverResult(int resultCode, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                    Intent.class);
            m.setAccessible(true);
            m.invoke(mActivity, REQUEST_CODE, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
