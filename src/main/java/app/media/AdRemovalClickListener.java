package app.media;

import android.app.Activity;
import android.view.View;

import app.ui2.MultiTargetHandler;
import com.google.android.gms.ads.rewarded.RewardedAd;
import ads.PopupContainer;

/**
 * Click handler for the remove-ads popup button. It swaps the popup for the banner container,
 * reloads the banner, and shows a rewarded ad if one is loaded.
 */
public final class AdRemovalClickListener
		implements View.OnClickListener {

    public final AdConfig config;
    public final View popupRemoveView;
    public final AdManager rewardManager;
    public final PopupContainer popupState;
    public final View adsContainer;
    public final Activity activity;


    public AdRemovalClickListener(final AdConfig _conf, final View _popupRemoveView, final View _adsContainer,
                                  final AdManager _rewardMgr, final Activity _f, final PopupContainer _a) {
        super();
        config = _conf;
        popupRemoveView = _popupRemoveView;
        adsContainer = _adsContainer;
        rewardManager = _rewardMgr;
        activity = _f;
        popupState = _a;
    }


    @Override
    public final void onClick(final View _v) {
        popupRemoveView.setVisibility(View.GONE);
        adsContainer.setVisibility(View.VISIBLE);
        final AdManager mgr = rewardManager;
        mgr.loadRotatingBanner(activity, popupState);
        final AdConfig cfg = config;
        // AdConfig.maybeShowPopup only creates this listener after rewardAds matched "admob", so
        // rewardAds is non-null here.
        if (cfg.rewardAds.equals("admob")) {
            final AdmobState state = mgr.admobState;
            if (state != null && state.rewardedAd != null) {
                final DeferredAction action = new DeferredAction(cfg, activity);
                final Activity act = activity;
                state.rewardedAd.setFullScreenContentCallback(new FullScreenCallback(mgr, act));
                state.rewardedAd.show(act, new MultiTargetHandler(state, action));
                // A rewarded ad is shown once. Clearing it lets maybeShowPopup's load path request
                // a fresh one, because that path stays blocked while rewardedAd is set.
                state.rewardedAd = null;
            }
        }
    }
}
