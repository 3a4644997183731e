package app.media;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Satisfies the Mobile Ads initialization callback. The status is ignored.
 */
public final class AdmobInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // nothing to do once the ads SDK is initialized
    }
}
