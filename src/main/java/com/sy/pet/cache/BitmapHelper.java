/*
 * Guards decoding so a missing path or a directory yields null instead of being passed to
 * BitmapFactory, with the caller's options passed through.
 */
package com.sy.pet.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes image files.
 */
public class BitmapHelper {

    /** The decoded file, or null when it is missing or not an image. */
    public static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        // Also rejects directories, since isFile is false for them.
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
