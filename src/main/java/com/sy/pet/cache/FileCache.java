/*
 * Stores bitmaps as files under one cache folder chosen in the constructor. That folder is created
 * if it is missing. getFile maps a key to a path without touching the disk. put writes a PNG and
 * creates any sub folders the key names. clear removes only the top-level files.
 */
package com.sy.pet.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.sy.pet.util.StaticInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of images. The folder is StaticInfo.CACHE_DIR on external storage (read when the
 * cache is made), or the app cache folder when no storage is mounted. A key is a file name
 * inside it and may contain sub folders ("id/id.xml").
 */
public class FileCache {
    private static final String TAG = "FileCache";

    /**
     * Public and not final, so other code can replace or read the chosen folder.
     */
    public File cacheDir;

    public FileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), StaticInfo.CACHE_DIR);
        } else if (StaticInfo.CACHE_DIR.startsWith(StaticInfo.FILE_ZIP)) {
            // Without storage the template folder is the app cache folder (FileManager.zipFile),
            // so a folder inside it stays inside it.
            cacheDir = new File(context.getCacheDir(), StaticInfo.CACHE_DIR.substring(StaticInfo.FILE_ZIP.length()));
        } else {
            cacheDir = context.getCacheDir();
        }
        // The mkdirs result is not checked; if creation fails, later writes fail in put and are
        // logged there.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /** The file for a key; it may not exist yet. */
    public File getFile(String key) {
        return new File(cacheDir, key);
    }

    /** Writes the bitmap as PNG under the key. A null bitmap or key is ignored. */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        File file = getFile(key);
        // For a key such as "id/id.xml", the parent is the "id" folder inside the cache folder,
        // and it is created before writing.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Write failures are only logged; put returns normally, so a caller cannot tell
            // whether the file exists.
            Log.w(TAG, "cannot write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Deletes the files directly in the cache folder. */
    public void clear() {
        // listFiles returns null when the folder is missing or cannot be listed, so clear then
        // does nothing.
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Sub folders made for keys such as "id/id.xml" are skipped, so their files stay.
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
