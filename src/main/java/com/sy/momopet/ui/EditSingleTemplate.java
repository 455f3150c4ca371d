/*
 * Reuses TakeCamera's take and pick flow with its own layout. Instead of caching the picture, it
 * compresses it to JPEG at quality 80 and returns the bytes to the caller.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Replaces the picture of a single template: takes or picks a photo and returns it as the JPEG
 * byte array "data".
 */
public class EditSingleTemplate extends TakeCamera {

    @Override
    protected int layout() {
        return R.layout.editsingletemplate;
    }

    @Override
    protected void onPicture(Bitmap bm) {
        // JPEG keeps the bytes well under what an Intent can carry.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Intent result = new Intent();
        result.putExtra("data", out.toByteArray());
        setResult(RESULT_OK, result);
        finish();
    }
}
