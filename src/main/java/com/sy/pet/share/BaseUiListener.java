package com.sy.pet.share;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Callback of a QQ / Qzone share. It has no screen to report to, so it only logs the outcome.
 */
public class BaseUiListener implements IUiListener {
    private static final String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object response) {
        Log.i(TAG, "share done: " + response);
    }

    @Override
    public void onError(UiError e) {
        Log.w(TAG, "share failed: " + e.errorCode + " " + e.errorMessage + " " + e.errorDetail);
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "share cancelled");
    }
}
