// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    public ImageObject() {
    }

    /** Stores the bitmap as JPEG data; a failure (e.g. a recycled bitmap) is swallowed. */
    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
        } catch (Exception e) {
        }
    }
}
