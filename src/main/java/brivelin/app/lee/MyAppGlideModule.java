package brivelin.app.lee;

import android.content.Context;

import b5.c_2;

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.data.i_2;
import com.bumptech.glide.m_2;

import config.AppConfig;

import d5.b0_2;

import loaders.CustomLoaderFactory;

public final class MyAppGlideModule extends AppConfig {
    @Override
    public void applyOptions(Context context, b_2 builder, m_2 registry) {
        // The factory is registered and the second registry's entries are cleared while holding
        // the registry lock, so loads never see a half-updated registry.
        CustomLoaderFactory factory = new CustomLoaderFactory(context, 5);
        c_2 loaderRegistry = registry.a;
        synchronized (loaderRegistry) {
            ((b0_2) loaderRegistry.v).e(factory);
            ((i_2) loaderRegistry.w).a.clear();
        }
    }

    public MyAppGlideModule() {
        super(0);
    }
}
