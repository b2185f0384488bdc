/*
 * Bitmap helpers for chat pictures: decoding a file at reduced size, and masking a bitmap to a
 * circle, a rounded rectangle or a bubble shape. Each mask method draws the shape first on a new
 * ARGB_8888 bitmap, then draws the picture with SRC_IN so only pixels inside the shape stay, and
 * returns that new bitmap without changing the input.
 */
package com.message.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;

public class IMImageUtils {

    /**
     * Decodes the file scaled down so its width is at least reqWidth; null when there is no file.
     */
    public static Bitmap compressImage(String path, int reqWidth) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size into options and allocates no pixels; a file that
        // cannot be decoded leaves outWidth at -1, so the loop below does not run.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0) {
            // The power-of-two sample size doubles while the next halving still keeps the width at
            // or above reqWidth: a 4000-pixel-wide file with reqWidth 900 goes 1, 2, 4 and stops
            // because 4000/8 = 500 is too small, giving a 1000-pixel width. A reqWidth of 0 or
            // less decodes at full size.
            while (options.outWidth / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Crops the centre square and clips it to a circle.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter edge, and left and top centre the square on the longer one: a
        // 300x200 bitmap gives size 200, left 50, top 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The opaque circle has to be drawn before the mode changes, because SRC_IN keeps the
        // source only where the destination already has pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Shapes the picture like the chat bubble bg: the bubble (stretched as a nine-patch when it is
     * one) is drawn at the picture's size and the picture is kept only where the bubble is.
     */
    public static Bitmap getRoundCornerImage(Bitmap bg, Bitmap image) {
        if (image == null) {
            return null;
        }
        if (bg == null) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, width, height);
        byte[] chunk = bg.getNinePatchChunk();
        // getNinePatchChunk is non-null only for bitmaps decoded from a compiled nine-patch, which
        // is stretched by its patches so its fixed parts keep their size; any other bg is simply
        // scaled to the picture's rectangle.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            NinePatchDrawable drawable = new NinePatchDrawable(null, bg, chunk, new Rect(), null);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        } else {
            canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), rect, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, rect, rect, paint);
        return output;
    }
}
