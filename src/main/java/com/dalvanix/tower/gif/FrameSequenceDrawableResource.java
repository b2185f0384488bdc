/*
 * Wraps a decoded animated drawable so that Glide can size it for its memory accounting and stop
 * it when it is released.
 */
package com.dalvanix.tower.gif;

import android.support.rastermill.FrameSequenceDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.drawable.DrawableResource;

/**
 * Glide's resource wrapper for a decoded FrameSequenceDrawable; recycling stops it.
 */
public class FrameSequenceDrawableResource extends DrawableResource<FrameSequenceDrawable> {

    public FrameSequenceDrawableResource(FrameSequenceDrawable drawable) {
        super(drawable);
    }

    @NonNull
    @Override
    public Class<FrameSequenceDrawable> getResourceClass() {
        return FrameSequenceDrawable.class;
    }

    @Override
    public int getSize() {
        // Estimates four bytes per pixel of one frame, e.g. a 200 by 100 drawable gives 200*100*4
        // = 80000.
        return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4;
    }

    @Override
    public void recycle() {
        drawable.stop();
    }
}
