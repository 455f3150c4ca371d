package com.sy.pet.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" progress dialog shown while login data is fetched; Util.dismissDialog
 * closes it.
 */
public class CDialog {
    static Dialog dialog;

    /** Shows a progress dialog with the message, replacing one still showing. */
    public static void showDialog(Context context, String message) {
        Util.dismissDialog();
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(true);
        progress.show();
        dialog = progress;
    }
}
