package com.sy.pet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sy.pet.httputil.HttpPost;

/**
 * Helpers of the QQ login callbacks: messages, the waiting dialog and the avatar download.
 */
public class Util {

    /** Closes the dialog CDialog.showDialog opened, if it is still showing. */
    public static void dismissDialog() {
        Dialog dialog = CDialog.dialog;
        CDialog.dialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone
            }
        }
    }

    /** Downloads an image; null when that fails. */
    public static Bitmap getbitmap(String url) {
        return HttpPost.getNetImageBitmap(url);
    }

    /** Shows a short toast on the activity's UI thread. */
    public static void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** An alert with the title, the message and an OK button. */
    public static void showResultDialog(Context context, String msg, String title) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton("确定", null).create().show();
    }
}
