/*
 * Supplies frame bitmaps to FrameSequenceDrawable from Glide's shared BitmapPool and hands them
 * back to it for reuse.
 */
package com.dalvanix.tower.gif;

import android.graphics.Bitmap;
import android.support.rastermill.FrameSequenceDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CheckingProvider implements FrameSequenceDrawable.BitmapProvider {
    private BitmapPool bitmapPool;

    public CheckingProvider (BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public Bitmap acquireBitmap (int minWidth , int minHeight) {
        // getDirty may return a reused bitmap that still holds old pixels, in ARGB_8888.
        return bitmapPool.getDirty(minWidth , minHeight , Bitmap.Config.ARGB_8888);
    }

    public void releaseBitmap (Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }
}
