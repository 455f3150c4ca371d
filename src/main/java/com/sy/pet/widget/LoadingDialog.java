package com.sy.pet.widget;

import android.app.Dialog;
import android.content.Context;

import com.sy.momopet.ui.R;

/**
 * A small dialog with a spinner (layout load_dialog), shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.load_dialog);
        setCanceledOnTouchOutside(false);
    }
}
