/*
 * Parses an ad-settings JSON object into fields, then decides on each maybeShowPopup call whether
 * to show a "remove ads" popup inside a PopupContainer or to start loading an AdMob rewarded ad. A
 * start time saved under "_pops_up_removal" plus removalDurationMs turns every call into a no-op
 * while that window is open. The popup branch runs only when a rewarded ad is already loaded. It
 * copies the fullscreen interval into the AdManager once, then counts impressions against
 * showAfter and showAt. The popup's button hands the rest to AdRemovalClickListener. Loads share
 * one daemon timer that later clears the loading flag.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.pack.AppUtils;
import brivelin.app.lee.R;
import ads.PopupContainer;

import java.util.Timer;

import org.json.JSONObject;

public final class AdConfig {
    /** One timer thread runs every load's reset, rather than a thread left behind per load. */
    private static final Timer RESET_TIMER = new Timer(true);

    public String popupText;
    /**
     * Minimum manager.fullscreenCount before impressions start counting toward showAt.
     */
    public final int showAfter;
    public final int showAt;
    public long fullscreenIntervalMs;
    public int impressionCount;
    /**
     * Set on the first eligible call so fullscreenIntervalMs is copied into the AdManager only
     * once per config.
     */
    public boolean rewardConfigured;
    public String rewardId;
    public String rewardAds;
    /**
     * Length of the ad-free window in ms, measured from the timestamp stored in preferences. It is
     * 0 when "reward_duration" is missing.
     */
    public long removalDurationMs;
    public String popupButtonText;
    public String removedMessage;


    /**
     * Missing keys give "" from optString and 0 from optInt, so text fields stay null and numbers
     * stay 0. A non-numeric interval or duration makes Long.parseLong throw NumberFormatException,
     * and no config is built.
     */
    public AdConfig(final JSONObject json) {
        super();
        long fullscreen = 0, removal = 0;
        final String text = json.optString("ui_text");
        final String btn = json.optString("ui_btn");
        final String removedMsg = json.optString("reward_removed_msg");
        final int after = json.optInt("ui_show_after");
        final int at = json.optInt("ui_show_at");
        final String interval = json.optString("fullscreen_interval");
        final String ads = json.optString("reward_ads");
        final String rid = json.optString("reward_id");
        final String duration = json.optString("reward_duration");

        // Both longs start at 0 here and are overwritten only when their keys hold text.
        removalDurationMs = removal;
        fullscreenIntervalMs = fullscreen;

        if (!text.isEmpty())
            popupText = text;
        if (!btn.isEmpty())
            popupButtonText = btn;
        if (!removedMsg.isEmpty())
            removedMessage = removedMsg;
        showAfter = after;
        showAt = at;
        if (!interval.isEmpty())
            fullscreenIntervalMs = Long.parseLong(interval);
        if (!ads.isEmpty())
            rewardAds = ads;
        if (!rid.isEmpty())
            rewardId = rid;
        if (!duration.isEmpty()) {
            removalDurationMs = Long.parseLong(duration);
        }
    }


    /**
     * The stored value is read as epoch ms. For example, stored 1000, now 61000 and duration 60000
     * give elapsed 60000, which is not below 60000, so the result is false. A non-numeric stored
     * value throws.
     */
    public final boolean isAdRemoved(final Context context) {
        final String store = AppUtils.prefString(context, "_pops_up_removal", null);
        if (store == null)
            return false;
        final long elapsed = System.currentTimeMillis() - Long.parseLong(store);
        return elapsed < removalDurationMs;
    }


    /**
     * Returns true only when the popup was made visible. Every load path and every skipped call
     * return false.
     */
    public final boolean maybeShowPopup(final Activity activity, final PopupContainer slot, final AdManager manager) {
        if (isAdRemoved(activity))
            return false;
        final String ads = rewardAds;
        // Needs rewardAds "admob" and a rewarded ad already held. Without a held ad, the call
        // falls through to the load branch below.
        final boolean showFullscreen = "admob".equals(ads)
                && manager.admobState != null && manager.admobState.rewardedAd != null;
        if (showFullscreen) {
            if (!rewardConfigured) {
                manager.fullscreenIntervalMs = fullscreenIntervalMs;
                rewardConfigured = true;
            }
            // With showAfter 2, impressions are counted only once the manager has done at least 2
            // fullscreen shows.
            if (manager.fullscreenCount >= showAfter) {
                impressionCount++;
                // Without a ui_show_at (0) the popup never shows. With showAt 3, the
                // popup appears on the 3rd, 6th, ... eligible call.
                if (showAt != 0 && impressionCount % showAt == 0) {
                    final View container = (View) slot.container;
                    final View adsLayout = container.findViewById(R.id.ads_container);
                    final View popupView = container.findViewById(R.id.pops_up_remove);
                    // The banner layout is hidden so the popup takes its place in the same
                    // container.
                    adsLayout.setVisibility(View.GONE);
                    popupView.setVisibility(View.VISIBLE);
                    container.setVisibility(View.VISIBLE);
                    if (popupText != null)
                        ((TextView) popupView.findViewById(R.id.pops_up_remove_text)).setText(popupText);
                    final Button removeBtn = popupView.findViewById(R.id.pops_up_remove_btn);
                    if (popupButtonText != null)
                        removeBtn.setText(popupButtonText);
                    // The listener gets the views and slot it must restore when the user taps the
                    // button.
                    removeBtn.setOnClickListener(new AdRemovalClickListener(this, popupView, adsLayout, manager, activity, slot));
                    return true;
                }
            }
            return false;
        }
        // Reached only when no rewarded ad is held yet, or when admobState is null.
        if ("admob".equals(ads)) {
            final AdmobState state = manager.admobState;
            if (state == null)
                return false;
            // rewardedId is filled from rewardId on first use. No load happens while it is still
            // null or while an ad is already held.
            if (state.rewardedId == null) {
                state.rewardedId = rewardId;
            }
            if (state.rewardedId == null || state.rewardedAd != null) {
                return false;
            }
            // rewardedLoading blocks overlapping loads. A ResetFlagTask is scheduled for 15 s
            // later. The loaded ad is only used on a later call.
            if (!state.rewardedLoading) {
                state.rewardedLoading = true;
                RESET_TIMER.schedule(new ResetFlagTask(state, 1), 15000L);
                final AdRequest req = new AdRequest.Builder().build();
                RewardedAd.load(activity, state.rewardedId, req,
                        new RewardedLoadCallback(state, activity));
            }
            return false;
        }
        // Any other rewardAds value, null included, does nothing.
        return false;
    }
}
