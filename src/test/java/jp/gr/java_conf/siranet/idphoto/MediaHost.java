/*
 * Stands in as the device's media store for a content resolver: each row is an empty file in the
 * cache folder, named after the row's id. insert hands out the next id and creates the file;
 * openFile opens that file in the requested mode; delete removes it; update only reports whether
 * it exists. A row must be inserted before it can be opened, query always returns an empty cursor
 * with one _id column, and every type is JPEG.
 */
package jp.gr.java_conf.siranet.idphoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, which Robolectric lacks: each inserted row is a file in the cache
 * folder, read and written through file descriptors as on Android.
 */
public class MediaHost extends ContentProvider {
    /**
     * Shared by every insert and never reset, so the first row ends in /1, the next in /2.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        // The uri's last path segment must be a row id, so only uris returned by insert map to a
        // file.
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, nextId++);
        try {
            file(row).createNewFile();
        } catch (java.io.IOException e) {
            // The row is given out only if its file could be created; otherwise the caller gets
            // null.
            return null;
        }
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A deleted or never-inserted row fails here, which is how the camera check sees a
        // cancelled shot removed.
        if (!file(uri).exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports 1 only when a file was really removed.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new MatrixCursor(new String[]{"_id"});
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
