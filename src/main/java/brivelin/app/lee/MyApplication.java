/*
 * Shows an app-open ad by listening to both per-activity callbacks and the process lifecycle. The
 * first started activity creates the shared AppOpenAdManager, as long as an ad id is stored and
 * ads are not marked removed. It also hands the activity to SetActivityTask, run by a Timer after
 * 1500 ms. Later starts record currentActivity, and when the process returns to the foreground
 * onResume shows the ad on it.
 */
package brivelin.app.lee;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.media.AppOpenAdManager;
import app.media.SetActivityTask;

import java.util.Timer;

import app.pack.AppUtils;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Cleared only when a MainActivity is destroyed; other destroyed activities stay referenced
     * until the next start.
     */
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While no manager exists, each activity start retries creation and returns early when the
        // ad id is missing or the removal flag equals ph_ads_removed_ok.
        if (AppOpenAdManager.instance == null) {
            String adId = AppUtils.prefString(this, "ADMOB_OPEN_ADS_ADS_ID", null);
            if (adId == null || "ph_ads_removed_ok".equals(AppUtils.prefString(activity, "sp_ads_remove", null)))
                return;
            AppOpenAdManager.instance = new AppOpenAdManager(this, adId, activity);
            new Timer().schedule(new SetActivityTask(this, activity), 1500L);
        } else
            currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity)
            currentActivity = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Process-level observation makes onResume below fire when the app as a whole comes to the
        // foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * With lastShownTime 0 the ad shows at once. A time 30 000 ms ago gives 30 000 > 60 000, which
     * is false, so it is skipped; exactly 60 000 ms also fails the strict test.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        AppOpenAdManager manager = AppOpenAdManager.instance;

        // Show the open ad at most once per minute
        if (manager != null && currentActivity != null &&
                (manager.lastShownTime == 0 || (System.currentTimeMillis() - manager.lastShownTime) > DateUtils.MINUTE_IN_MILLIS))
            manager.showAd(currentActivity);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
