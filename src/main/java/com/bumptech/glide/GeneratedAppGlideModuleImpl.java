/*
 * Sits between Glide and the app's TowerGlideModule. Options, component registration and manifest
 * parsing each go straight to one module instance, which the constructor creates. No module
 * classes are excluded, and each request for a request-manager factory returns a fresh
 * GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalvanix.tower.gif.TowerGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module: Glide finds this class by
 * name and runs TowerGlideModule through it; request managers come from
 * GeneratedRequestManagerFactory.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final TowerGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // A single TowerGlideModule is created per instance, and the three delegating methods
        // below all share it.
        appGlideModule = new TowerGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means Glide skips no module classes because of this module.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory is made on each call, and it holds no state.
        return new GeneratedRequestManagerFactory();
    }
}
