/*
 * Reuses TakeCamera's take, pick and cancel handling with the camera tab's layout, and sends every
 * picture it gets to EditImage instead of routing it by the type extra.
 */
package com.sy.momopet.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import com.sy.pet.cache.FileCache;

/**
 * The camera tab: takes or picks a photo and opens it in EditImage, which reads it from
 * FileCache under "aaaa".
 */
public class Camerapage extends TakeCamera {

    @Override
    protected int layout() {
        return R.layout.camera_page;
    }

    @Override
    protected void onPicture(Bitmap bm) {
        // The fixed key means each new picture replaces the previous one.
        new FileCache(this).put("aaaa", bm);
        startActivity(new Intent(this, EditImage.class));
        finish();
    }
}
