/*
 * Request manager that produces GlideRequest builders, so every load started from it keeps the
 * typed chain and gets the asGif2 entry for FrameSequenceDrawable. The base class creates its
 * typed builders by calling as(...), which is overridden here. As a result, each inherited method
 * returns a GlideRequest at run time and the casts below hold. Options stored through
 * setRequestOptions are kept as com.dalvanix.tower.gif.GlideOptions.
 */
package com.dalvanix.tower.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.rastermill.FrameSequenceDrawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} that hands out {@link GlideRequest} builders.
 */
public class GlideRequests extends RequestManager {
    /**
     * The lifecycle starts, pauses and clears this manager's requests, and the tree node gives
     * access to the managers of nested fragments.
     */
    public GlideRequests (@NonNull Glide glide , @NonNull Lifecycle lifecycle , @NonNull RequestManagerTreeNode treeNode
        , @NonNull Context context) {
        super(glide , lifecycle , treeNode , context);
    }

    @Override
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as (@NonNull Class<ResourceType> resourceClass) {
        // Every typed builder starts here, bound to this manager so that its requests follow the
        // manager's lifecycle.
        return new GlideRequest<>(glide , this , resourceClass , context);
    }

    /**
     * 拓展方法
     */
    @CheckResult
    public GlideRequest<FrameSequenceDrawable> asGif2 () {
        // Builds a FrameSequenceDrawable request through as() and lets GifExtensions add the
        // decode type and transition. The object returned is still that GlideRequest or a clone of
        // it.
        return (GlideRequest<FrameSequenceDrawable>) GifExtensions.asGif2(this.as(FrameSequenceDrawable.class));
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions (
        @NonNull RequestOptions requestOptions) {
        // Merges into the current defaults, keeping the settings that requestOptions does not
        // touch. setDefaultRequestOptions replaces them entirely instead.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions (
        @NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener (
        RequestListener<Object> requestListener) {
        // Notified for every request this manager starts, in addition to each request's own
        // listeners.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap () {
        // Decodes to a Bitmap even for animated input.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif () {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable () {
        // Every load overload below starts from asDrawable() and then sets its model.
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (
        @RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<Drawable> load (@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load (@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly () {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download (@Nullable Object model) {
        // Equivalent to downloadOnly() with the model set, so the result is the File rather than a
        // decoded image.
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile () {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions (
        @NonNull RequestOptions toSet) {
        // An instance of com.dalvanix.tower.gif.GlideOptions is passed on unchanged. Any other
        // options are applied onto a fresh instance, so the caller's object is not the one stored.
        if (toSet instanceof com.dalvanix.tower.gif.GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new com.dalvanix.tower.gif.GlideOptions().apply(toSet));
        }
    }
}
