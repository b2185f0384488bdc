/*
 * Keeps bitmaps as PNG files in one folder under the app's cache directory, shared through one
 * lazily created instance. put writes a key's file and getAsBitmap reads it back. Both go through
 * fileOf, so they agree on the file name for a key.
 */
package com.message.library.im.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A small disk cache of bitmaps under the app's cache folder (ACache/), one PNG per key.
 */
public class ACache {
    /**
     * Created on the first get and kept afterwards; get is synchronized so two threads can't each
     * build one.
     */
    private static ACache instance;
    private final File cacheDir;

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private File fileOf(String key) {
        // The file is named after the key's hash code, so the same key always gives the same name,
        // e.g. "a" maps to "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Bitmap value) {
        if (key == null || value == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // not cached
        }
    }

    public Bitmap getAsBitmap(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        // decodeFile returns null when the file can't be decoded, so a null result doesn't prove
        // the file is absent.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
