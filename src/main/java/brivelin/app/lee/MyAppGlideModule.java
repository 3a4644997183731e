package brivelin.app.lee;

import android.content.Context;

import com.bumptech.glide.Glide;

import com.bumptech.glide.Registry;

import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // No loaders of its own: Glide's default loaders serve the app's String paths, Files, Uris
        // and video frames.
    }
}
