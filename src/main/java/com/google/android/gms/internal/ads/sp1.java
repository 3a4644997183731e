package com.google.android.gms.internal.ads;

import android.app.Activity;

import app.pack.AppUtils;
import app.pack.TaskRunnable;
import app.store.ConfigStore;

/**
 * The app's own size probe of one quality of the quality picker (R8 placed it under this ads
 * package name; app.pack.TaskRunnable kind 9 reads its fields under these names): probes the size
 * of the item's url on the pool thread and hands the result to kind 9 on the UI thread.
 * z = QualityItem, A = Activity, v = QualityOptionsAdapter, w = its SizeProbe,
 * y = whether an audio probe runs, x = all probes of the dialog.
 */
public final class sp1 implements Runnable {
    public final Object z, A, v, w, x;
    public final boolean y;

    public sp1(Object item, Activity activity, Object adapter, Object progress, boolean hasAudio, Object all) {
        this.z = item;
        this.A = activity;
        this.v = adapter;
        this.w = progress;
        this.y = hasAudio;
        this.x = all;
    }

    @Override
    public final void run() {
        Object result = ConfigStore.probeFileSize(((app.media.QualityItem) z).info.url);
        Activity activity = (Activity) A;
        if (!AppUtils.isActivityGone(activity)) {
            activity.runOnUiThread(new TaskRunnable(this, result, 9, 0));
        }
    }
}
