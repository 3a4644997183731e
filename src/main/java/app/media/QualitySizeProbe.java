package app.media;

import android.app.Activity;

import app.pack.AppUtils;
import app.pack.TaskRunnable;
import app.store.ConfigStore;

/**
 * Size probe of one quality of the quality picker (app.pack.TaskRunnable kind 9 reads its fields):
 * probes the size of the item's url on the pool thread and hands the result to kind 9 on the UI
 * thread. item = QualityItem, activity = Activity, adapter = QualityOptionsAdapter, progress = its
 * SizeProbe, progressList = the SizeProbe of every probe of the dialog, hasAudio = whether an audio
 * probe runs.
 */
public final class QualitySizeProbe implements Runnable {
    public final Object item, activity, adapter, progress, progressList;
    public final boolean hasAudio;

    public QualitySizeProbe(Object item, Activity activity, Object adapter, Object progress, boolean hasAudio, Object all) {
        this.item = item;
        this.activity = activity;
        this.adapter = adapter;
        this.progress = progress;
        this.hasAudio = hasAudio;
        this.progressList = all;
    }

    @Override
    public final void run() {
        Object result = ConfigStore.probeFileSize(((QualityItem) item).info.url);
        Activity activity = (Activity) this.activity;
        if (!AppUtils.isActivityGone(activity)) {
            activity.runOnUiThread(new TaskRunnable(this, result, 9, 0));
        }
    }
}
