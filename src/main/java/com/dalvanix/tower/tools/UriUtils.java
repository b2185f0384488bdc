package com.dalvanix.tower.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a file:// or content:// Uri (such as the camera output from MyUtils.toSystemPhotograph)
 * into a File.
 */
public class UriUtils {

    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks only for the media store's data column, so column 0 of the first row holds the
            // file path when the provider has one.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return new File(cursor.getString(0));
                    }
                } finally {
                    // Runs both on the early return and on the fall-through, so the cursor is
                    // closed whichever way the lookup ends.
                    cursor.close();
                }
            }
            // No file path in the store: copy the content into the cache directory.
            try {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                // The name is the current time in milliseconds with a .jpg suffix, whatever the
                // content type, and each copy writes a new cache file.
                File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int length;
                        // Copies 8 KB at a time until read reports no more bytes; the nested
                        // finally blocks close both streams even if a read or write throws.
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
