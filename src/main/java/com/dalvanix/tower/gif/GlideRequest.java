/*
 * Glide request builder whose chainable setters return GlideRequest instead of the base
 * RequestBuilder, so calls can be chained without losing the type. Each override only delegates to
 * RequestBuilder and casts the result. The cast holds because the base methods return this builder
 * or a clone of it, and clone keeps the runtime class. New builders come from GlideRequests.as and
 * from getDownloadOnlyRequest copying an existing one. The class keeps no state of its own.
 */
package com.dalvanix.tower.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * 回调，拼接参数，构建请求链
 */
@SuppressWarnings("unchecked")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copies the model and options of another builder of any transcode type into a new builder
     * that produces TranscodeType.
     */
    GlideRequest (Class<TranscodeType> transcodeClass , RequestBuilder<?> other) {
        super(transcodeClass , other);
    }

    /**
     * Used by GlideRequests.as to bind the builder to the Glide instance and to the request
     * manager whose lifecycle runs its requests.
     */
    GlideRequest (
        Glide glide ,
        RequestManager requestManager ,
        Class<TranscodeType> transcodeClass ,
        Context context) {
        super(glide , requestManager , transcodeClass , context);
    }

    @CheckResult
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest () {
        // The base class calls this when it needs a download-only request. The copy keeps this
        // builder's model and options, and the download-only options are layered on top so that
        // the result yields a File.
        return new GlideRequest<>(File.class , this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier (float sizeMultiplier) {
        // Scales the size passed to the decoder: with 0.5 and a 300x200 target, the image is
        // decoded for 150x100.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool (boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool (boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache (boolean flag) {
        // With true, the request fails instead of going to the source when no cache holds the
        // result.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy (DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> priority (Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder (Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder (@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback (Drawable drawable) {
        // Shown when the model is null, while error covers a failed non-null load. With no
        // fallback, a null model shows the error drawable, and with neither, the placeholder.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback (@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error (Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error (@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> theme (Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache (boolean skipMemoryCache) {
        // Bypasses only the memory cache. The disk cache still follows diskCacheStrategy.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override (int width , int height) {
        // Forces the decode size instead of waiting for the target to be measured, so loading can
        // start before layout.
        return (GlideRequest<TranscodeType>) super.override(width , height);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override (int size) {
        // Square shortcut: override(200) equals override(200, 200).
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> signature (Key signature) {
        // Mixed into the cache keys, so changing the signature makes entries cached earlier for
        // the same model miss.
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> set (Option<Y> option , Y value) {
        return (GlideRequest<TranscodeType>) super.set(option , value);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> decode (Class<?> clazz) {
        // Names the resource class that decoding must produce, the same effect as
        // GifExtensions.DECODE_TYPE has for FrameSequenceDrawable.
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeFormat (Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeQuality (int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> frame (long frameTimeMicros) {
        // Time in microseconds of the video frame to extract. For example, 2000000 picks the frame
        // at two seconds.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> format (DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig () {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample (DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> timeout (int timeoutMs) {
        return (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop () {
        // Each optional variant is skipped for resource types that have no matching
        // transformation, while the plain variant makes the request fail for them.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerCrop () {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter () {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fitCenter () {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside () {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerInside () {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop () {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> circleCrop () {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transform (Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequest<TranscodeType> transform (Transformation<Bitmap>... transformations) {
        // Combines the transformations into one that runs them in the given order, so centerCrop
        // followed by a rounded-corner step differs from the reverse order.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms (Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> optionalTransform (Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform (
        Class<Y> clazz ,
        Transformation<Y> transformation) {
        // Binds the transformation to resources of class Y only. Other resource types pass through
        // untouched.
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz , transformation);
    }

    @CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> transform (
        Class<Y> clazz ,
        Transformation<Y> transformation) {
        // The same binding to Y, but required: a resource type with no transformation makes the
        // request fail.
        return (GlideRequest<TranscodeType>) super.transform(clazz , transformation);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontTransform () {
        // Removes every transformation set so far, including ones from applied options, and stops
        // the target view's scale type from adding one.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontAnimate () {
        // Sets the option that makes Glide's GIF decoders yield a still image. It does not remove
        // a transition, and FrameSequenceDecoder ignores its options, so FrameSequenceDrawable
        // loads still animate.
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> apply (BaseRequestOptions<?> requestOptions) {
        // Merges in the given options, which override matching values already here.
        // GifExtensions.asGif2 uses this step to add its locked DECODE_TYPE.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> transition (TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> listener (RequestListener<TranscodeType> requestListener) {
        // Replaces the listeners set earlier, whereas addListener appends, so several listeners
        // can observe one request.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> addListener (RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error (RequestBuilder<TranscodeType> builder) {
        // This whole request starts only after the main one fails, so another model or other
        // options can be tried.
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail (RequestBuilder<TranscodeType> builder) {
        // Runs alongside the main request and shows its result until the main result arrives. It
        // is not shown if the main request finishes first.
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @CheckResult
    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> thumbnail (RequestBuilder<TranscodeType>... builders) {
        // Declared final because Java allows @SafeVarargs only on methods that cannot be
        // overridden.
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail (float sizeMultiplier) {
        // Loads the same model as a thumbnail at a fraction of the target size: 0.25 with a
        // 400x400 target decodes about 100x100.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable Object model) {
        // Model types without a dedicated overload go here, and the registered model loaders
        // decide how they are fetched.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable Bitmap bitmap) {
        // For an in-memory bitmap, the base class turns off disk caching, since there is no source
        // to reload.
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    public GlideRequest<TranscodeType> load (@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The base class adds a signature built from the app's version, so cached resource entries
        // change when the app is updated.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load (@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    public GlideRequest<TranscodeType> load (@Nullable byte[] model) {
        // Byte arrays skip both the memory and disk caches unless this request set those options
        // explicitly.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone () {
        // Returns an independent copy with the same model and options, so one configured builder
        // can serve as a template for several loads.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
