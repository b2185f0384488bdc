/*
 * Holds the shared option set and the chain step that turn a request into a FrameSequenceDrawable
 * load.
 */
package com.dalvanix.tower.gif;

import android.support.rastermill.FrameSequenceDrawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GifExtensions {

    /**
     * lock() makes this shared static immutable, so applying it never alters it for other
     * requests.
     */
    static final RequestOptions DECODE_TYPE = RequestOptions.decodeTypeOf(FrameSequenceDrawable.class).lock();

    private GifExtensions () {
    }

    @NonNull
    @CheckResult
    public static RequestBuilder<FrameSequenceDrawable> asGif2 (
        @NonNull RequestBuilder<FrameSequenceDrawable> request) {
        return request
            .transition(new DrawableTransitionOptions())
            .apply(DECODE_TYPE);
    }
}
