/*
 * Keeps image rows in an in-memory SQLite table behind a content provider, and every read, update
 * and delete goes through `where`, which turns a trailing numeric path segment into an `_id`
 * match. An insert that has no `_data` gets a path under DCIM/Camera. It also registers an output
 * stream with Robolectric's resolver shadow, so `openOutputStream` on the returned uri writes that
 * file. `call` turns a file path into a new row. `onCreate` must run before anything else, because
 * every method uses `db`.
 */
package com.sy.momopet.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store (authority "media") as this app (targetSdk 19, legacy storage) has it: rows of image
 * columns with "_data", which Robolectric's refuses; a new row without one gets a file in DCIM/Camera.
 */
public class PhoneMedia extends ContentProvider {
    /**
     * Created in `onCreate` and owned by this instance, so each provider set up by a test starts
     * with no rows.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which is gone when the provider is dropped.
        db = SQLiteDatabase.create(null);
        // Only these columns can be inserted, queried or updated; `_id` is what `where` matches
        // for a row uri.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, _display_name TEXT,"
                + " description TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, is_pending INTEGER)");
        return true;
    }

    /** The files of the rows, oldest first. */
    List<String> files() {
        List<String> files = new ArrayList<>();
        // `_id` increases with each insert, so ordering by it gives insertion order.
        try (Cursor c = db.query("images", new String[] {"_data"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                files.add(c.getString(0));
            }
        }
        return files;
    }

    /** The file of a row. */
    File file(Uri uri) {
        // Going through `query` lets a row uri select by id; the row must exist, since `getString`
        // on an empty cursor throws.
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        return db.query("images", columns, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With `_data` as the null-column hack, even an empty `ContentValues` still inserts a row.
        long id = db.insert("images", "_data", values);
        Uri row = ContentUris.withAppendedId(uri, id);
        // Rows that come with a path keep it; otherwise id 3, for example, gets
        // `<external>/DCIM/Camera/3.jpg`.
        if (!values.containsKey("_data")) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + id + ".jpg");
            ContentValues v = new ContentValues();
            v.put("_data", file.getPath());
            v.put("bucket_display_name", "Camera");
            // The path needs the id, which is known only after the insert, hence the second write.
            db.update("images", v, "_id=" + id, null);
            // openOutputStream on the new row writes its file
            file.getParentFile().mkdirs();
            // The supplier cannot throw checked exceptions, so a missing file surfaces as
            // `IllegalStateException`.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return row;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // MediaStore.scanFile, by which a file:// EXTRA_OUTPUT becomes a media address (targetSdk < 30)
        ContentValues v = new ContentValues();
        // The row keeps the given path, so `insert` registers no camera file; the new row uri is
        // returned under `EXTRA_STREAM`.
        v.put("_data", arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as JPEG, whatever its `mime_type` column holds.
        return "image/jpeg";
    }

    /** A uri ending in a number names one row. */
    private static String where(Uri uri, String selection) {
        // The whole segment must be digits: ".../media/12" gives "_id=12", while ".../media" keeps
        // `selection`.
        return uri.getLastPathSegment().matches("\\d+") ? "_id=" + uri.getLastPathSegment() : selection;
    }
}
