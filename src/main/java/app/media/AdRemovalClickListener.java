/*
 * Handles a tap on the remove-ads popup button. It swaps the popup back for the banner area and
 * restarts the rotating banner in the same slot. If a rewarded ad is held, it shows that ad with a
 * FullScreenCallback, passing a MultiTargetHandler that wraps a DeferredAction as the reward
 * handler.
 */
package app.media;

import android.app.Activity;
import android.view.View;

import app.ui2.MultiTargetHandler;
import com.google.android.gms.ads.rewarded.RewardedAd;
import ads.PopupContainer;

public final class AdRemovalClickListener
		implements View.OnClickListener {

    public final AdConfig config;
    public final View popupRemoveView;
    public final AdManager adManager;
    public final PopupContainer popupState;
    public final View adsContainer;
    public final Activity activity;


    public AdRemovalClickListener(final AdConfig config, final View popupRemoveView, final View adsContainer,
                                  final AdManager adManager, final Activity activity, final PopupContainer popupState) {
        super();
        this.config = config;
        this.popupRemoveView = popupRemoveView;
        this.adsContainer = adsContainer;
        this.adManager = adManager;
        this.activity = activity;
        this.popupState = popupState;
    }


    @Override
    public final void onClick(final View view) {
        popupRemoveView.setVisibility(View.GONE);
        adsContainer.setVisibility(View.VISIBLE);
        adManager.loadRotatingBanner(activity, popupState);
        // maybeShowPopup attaches this listener only after rewardAds matched "admob". A later
        // change to the public field to null would throw here.
        if (config.rewardAds.equals("admob")) {
            final AdmobState state = adManager.admobState;
            if (state != null && state.rewardedAd != null) {
                final DeferredAction action = new DeferredAction(config, activity);
                state.rewardedAd.setFullScreenContentCallback(new FullScreenCallback(adManager, activity));
                state.rewardedAd.show(activity, new MultiTargetHandler(state, action));
                // Dropping the reference keeps the same ad from being shown twice. It also lets
                // AdConfig's load branch fetch a new one, since that branch loads only while
                // rewardedAd is null.
                state.rewardedAd = null;
            }
        }
    }
}
