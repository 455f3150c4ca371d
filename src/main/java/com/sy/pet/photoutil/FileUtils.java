package com.sy.pet.photoutil;

import android.graphics.Bitmap;
import android.util.Log;

import com.sy.pet.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves picked pictures into the app's temporary folder on external storage.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Writes the bitmap as NAME.JPEG into petapp/tmp/; nothing happens without storage. */
    public static void saveBitmap(Bitmap bm, String name) {
        String dir = FileManager.getTempPath();
        if (bm == null || dir.isEmpty()) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name + ".JPEG"));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + name, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
