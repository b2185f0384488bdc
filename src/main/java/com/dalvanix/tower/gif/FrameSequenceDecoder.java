/*
 * Glide decoder that turns an InputStream into an animated FrameSequenceDrawable. It draws the
 * frames into pooled bitmaps through one CheckingProvider that every decode of this instance
 * shares.
 */
package com.dalvanix.tower.gif;

import android.support.rastermill.FrameSequence;
import android.support.rastermill.FrameSequenceDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;
import java.io.InputStream;

public class FrameSequenceDecoder implements ResourceDecoder<InputStream, FrameSequenceDrawable> {
    private CheckingProvider mProvider;

    public FrameSequenceDecoder (BitmapPool pool) {
        mProvider = new CheckingProvider(pool);
    }

    @Override
    public FrameSequenceDrawableResource decode (@NonNull InputStream source , int width , int height , @NonNull Options options)
        throws IOException {
        // The requested width, height and options are not read, so the stream is decoded at its
        // own size.
        FrameSequence fs = FrameSequence.decodeStream(source);
        FrameSequenceDrawable mDrawable = new FrameSequenceDrawable(fs , mProvider);
        return new FrameSequenceDrawableResource(mDrawable);
    }

    @Override
    public boolean handles (@NonNull InputStream input , @NonNull Options options) throws IOException {
        // Accepts every stream without reading it.
        return true;
    }
}
