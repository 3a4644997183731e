/*
 * Links Mobile Ads SDK start-up to ad loading: once initialization completes, the stored
 * AppOpenAdManager loads its ad with the context and activity captured at construction.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AppOpenInitListener implements OnInitializationCompleteListener {
    public final Context context;
    public final Activity activity;
    public final AppOpenAdManager owner;

    public AppOpenInitListener(AppOpenAdManager appOpenAdManager, Context context, Activity activity) {
        this.owner = appOpenAdManager;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // The initialization status is ignored, so loading is attempted whatever the result.
        owner.loadAd(context, activity);
    }



}
