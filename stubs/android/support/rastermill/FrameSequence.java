// Stand-in for AOSP framesequence (rastermill) android.support.rastermill.FrameSequence (not published; its native decoder is absent).
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An encoded animation held in memory. GIFs are decoded frame by frame with Glide's pure-Java
 * StandardGifDecoder; anything else BitmapFactory can read is one still frame.
 */
public class FrameSequence {

    private final byte[] mData;
    private final GifHeader mHeader;
    private final Bitmap mStill;

    private FrameSequence(byte[] data, GifHeader header, Bitmap still) {
        mData = data;
        mHeader = header;
        mStill = still;
    }

    /** Reads the whole stream; null when it holds no image that can be decoded. */
    public static FrameSequence decodeStream(InputStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException();
        }
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return null;
        }
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() == GifDecoder.STATUS_OK && header.getNumFrames() > 0) {
            return new FrameSequence(data, header, null);
        }
        Bitmap still = BitmapFactory.decodeByteArray(data, 0, data.length);
        return still == null ? null : new FrameSequence(data, null, still);
    }

    int getWidth() {
        return mHeader != null ? mHeader.getWidth() : mStill.getWidth();
    }

    int getHeight() {
        return mHeader != null ? mHeader.getHeight() : mStill.getHeight();
    }

    /** A decoder positioned before the first frame, or null for a still image. */
    StandardGifDecoder newDecoder(GifDecoder.BitmapProvider provider) {
        return mHeader == null ? null : new StandardGifDecoder(provider, mHeader, ByteBuffer.wrap(mData));
    }

    Bitmap getStill() {
        return mStill;
    }
}
