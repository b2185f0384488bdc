package com.dalvanix.tower.tools;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide signature made of a string. The no-argument form uses the creation time, so each load
 * that carries it is fetched afresh instead of from the cache.
 */
public class StringSignature implements Key {
    private final String signature;

    public StringSignature() {
        this(String.valueOf(System.currentTimeMillis()));
    }

    public StringSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(signature.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringSignature && signature.equals(((StringSignature) o).signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }
}
