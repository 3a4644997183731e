/*
 * Chooses and loads banner and interstitial ads across two networks, "admob" and "fb", from a JSON
 * config read once in the constructor. Banners go through loadRotatingBanner or loadBannerNetwork
 * into a PopupContainer's ads_container view. A failed banner comes back through onBannerFailed,
 * which may switch to bannerBackup. Fullscreen requests go through showFullscreen: a one-shot
 * sureshotNetwork first, then a time-gated round-robin over rotatingInters, otherwise a preload.
 * Per-network load state lives in admobState and facebookState, which the constructor leaves null
 * when their JSON block is absent, so the network paths check them before use.
 */
package app.media;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.log.DebugLog;
import app.pack.AppUtils;
import ads.PopupContainer;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdManager {

    public static AdManager instance;

    public AdmobState admobState;
    public FacebookState facebookState;

    public String bannerBackup = "admob";
    public String interBackup = "admob";
    public String[] rotatingBanners = new String[]{"admob"};
    public String[] rotatingInters = new String[]{"admob"};
    public String sureshotNetwork; // network to try first on the next fullscreen request
    public String listBannerSize = "banner";
    public AdConfig popupConfig;

    /**
     * Counts interstitials that showInterstitialNetwork reported as shown, incremented only in
     * showFullscreen.
     */
    public int fullscreenCount = 0;
    /**
     * Round-robin cursors into rotatingInters and rotatingBanners. Each is post-incremented on use
     * and reset to 0 once it reaches the array length, so a shorter array after reconfiguration
     * cannot push it out of range.
     */
    public int rotatingInterIndex = 0;
    public int rotatingBannerIndex = 0;
    /**
     * The default of 5 * 60 * 1000 = 300000 ms is always overwritten by the constructor, which
     * assigns the parsed fullscreen_interval or throws.
     */
    public long fullscreenIntervalMs = 5 * 60 * 1000L;

    /**
     * For each network, "banner_id" goes to bannerId, "rect_banner_id" to rectBannerId and
     * "inter_id" to interstitialId.
     */
    public AdManager(Activity activity, JSONObject configJson) {
        // Each optString default applies only when the key is absent; a present key wins even when
        // its value is empty.
        this.bannerBackup = configJson.optString("banner_up", "admob");
        this.interBackup = configJson.optString("inter_backup", "admob");
        this.listBannerSize = configJson.optString("adsize_on_rv", "banner");

        // The rotation lists replace their single-"admob" defaults only when the key holds a JSON
        // array.
        JSONArray bannerList = configJson.optJSONArray("rotating_banner");
        JSONArray interList = configJson.optJSONArray("rotating_inter");
        if (bannerList != null) this.rotatingBanners = toStringArray(bannerList);
        if (interList != null) this.rotatingInters = toStringArray(interList);

        // Long.parseLong throws NumberFormatException unless fullscreen_interval is a whole number
        // or numeric string, for example "300000" for a five-minute gap, so the config must carry
        // it.
        String intervalMs = configJson.optString("fullscreen_interval");
        String sureshot = configJson.optString("fullscreen_sureshot");
        // Only a non-empty fullscreen_sureshot sets a first-choice network; otherwise
        // showFullscreen goes straight to the timed rotation.
        this.sureshotNetwork = sureshot.isEmpty() ? null : sureshot;
        this.fullscreenIntervalMs = Long.parseLong(intervalMs);

        JSONObject admobJson = configJson.optJSONObject("admob");
        if (admobJson != null) {
            String bannerId = admobJson.optString("banner_id");
            String rectBannerId = admobJson.optString("rect_banner_id");
            String interId = admobJson.optString("inter_id");
            this.admobState = new AdmobState(activity);
            // The banner id is copied unconditionally, unlike the guarded rect and interstitial
            // ids.
            this.admobState.bannerId = bannerId;
            // Empty ids leave the field untouched, so it keeps whatever AdmobState started with.
            if (!rectBannerId.isEmpty()) this.admobState.rectBannerId = rectBannerId;
            if (!interId.isEmpty()) this.admobState.interstitialId = interId;
        }
        JSONObject fbJson = configJson.optJSONObject("fb");
        if (fbJson != null) {
            String placementId = fbJson.optString("banner_id");
            String rectId = fbJson.optString("rect_banner_id");
            String interstitialId = fbJson.optString("inter_id");
            // The fb block reads the same three keys under the same rules as the admob block.
            this.facebookState = new FacebookState(activity);
            this.facebookState.bannerId = placementId;
            if (!rectId.isEmpty()) this.facebookState.rectBannerId = rectId;
            if (!interstitialId.isEmpty()) this.facebookState.interstitialId = interstitialId;
        }
        JSONObject popupJson = configJson.optJSONObject("pops_up_removal");
        if (popupJson != null) {
            // Without a pops_up_removal block popupConfig stays null, which turns off the popup
            // and ad-removal checks in onBannerFailed, loadRotatingBanner and showFullscreen.
            this.popupConfig = new AdConfig(popupJson);
        }
    }

    /**
     * Copies each element in order as a string via optString; an empty JSON array gives an empty
     * String[].
     */
    public static String[] toStringArray(JSONArray arr) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            strings.add(arr.optString(i));
        }
        return strings.toArray(new String[0]);
    }

    /**
     * Destroys the banner in state.adView for whichever SDK created it; any other value, null
     * included, is ignored, and the field itself is not cleared.
     */
    public static void destroyBanner(PopupContainer state) {
        Object adView = state.adView;
        if (adView instanceof AdView) {
            ((AdView) adView).destroy();
        } else if (adView instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) adView).destroy();
        }
    }

    /**
     * Only AdMob views are paused here and resumed in resumeBanner; a Facebook banner is left as
     * it is.
     */
    public static void pauseBanner(PopupContainer state) {
        Object adView = state.adView;
        if (adView instanceof AdView) {
            ((AdView) adView).pause();
        }
    }

    public static void resumeBanner(PopupContainer state) {
        Object adView = state.adView;
        if (adView instanceof AdView) {
            ((AdView) adView).resume();
        }
    }

    //
    // Banner Ad
    //

    public final void onBannerFailed(Activity activity, PopupContainer state, String network) {
        // The failed view is destroyed and dropped before any retry, so the backup load starts
        // from an empty slot.
        Object objView = state.adView;
        if (objView instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) objView).destroy();
        } else if (objView instanceof AdView) ((AdView) objView).destroy();
        state.adView = null;

        // When popupConfig.maybeShowPopup returns true, no backup banner is loaded.
        if (this.popupConfig != null && this.popupConfig.maybeShowPopup(activity, state, this)) {
            DebugLog.log("====no backup==rem==", "===yes");
            return;
        }
        // Stops when the backup is the network that just failed. For example, with bannerBackup
        // "admob", an fb failure loads one AdMob banner, and if that also fails this check ends
        // the chain.
        if ((this.bannerBackup == null) || (this.bannerBackup.equals(network))) return;
        loadBannerNetwork(activity, state, this.bannerBackup);
    }

    public final void loadRotatingBanner(Activity activity, PopupContainer state) {
        if (this.popupConfig != null && this.popupConfig.maybeShowPopup(activity, state, this)) {
            return;
        }
        // The cursor wraps before it is read; with two banners the indices run 0, 1, 0, 1 across
        // calls.
        if (this.rotatingBannerIndex >= this.rotatingBanners.length) this.rotatingBannerIndex = 0;
        String network = this.rotatingBanners[this.rotatingBannerIndex++];
        loadBannerNetwork(activity, state, network);
    }

    /**
     * Builds a banner view for the named network and stores it in state.adView. It then places the
     * view in the container's ads_container and starts the load with a listener that reports back
     * to this manager. An unknown network name, or a network whose state is null, does nothing.
     */
    public final void loadBannerNetwork(Activity activity, PopupContainer state, String network) {
        if (network.equals("admob")) {
            if (this.admobState == null) return;
            // A "banner" request is rewritten to "adaptive" in state.type itself, so later loads
            // into the same container see "adaptive" too.
            if (((String) state.type).equals("banner")) state.type = "adaptive";
            AdView adView = new AdView(activity);
            adView.setTag((String) state.type);
            state.adView = adView;
            // The view is stored before this check, so when the activity is gone state.adView
            // still holds an unloaded view for destroyBanner.
            if (AppUtils.isActivityGone(activity)) return;
            View container = ((View) state.container);
            AdView admBan = (AdView) state.adView;
            container.setVisibility(View.VISIBLE);
            ViewGroup holder = container.findViewById(R.id.ads_container);
            // Clears any previous banner so the holder carries only the new view.
            holder.removeAllViews();
            String adSize = (String) admBan.getTag();
            int minWidth = 320, minHeight = 50;
            String admobId = this.admobState.bannerId;
            // "rect" uses rectBannerId and a 300x250 dp minimum; other types use bannerId, and
            // only "banner" also sets the 320x50 dp minimum.
            if (adSize.equals("rect")) {
                admobId = this.admobState.rectBannerId;
                minWidth = 300;
                minHeight = 250;
                holder.setMinimumHeight(AppUtils.dpToPx(minHeight));
                holder.setMinimumWidth(AppUtils.dpToPx(minWidth));
            } else if (adSize.equals("banner")) {
                holder.setMinimumHeight(AppUtils.dpToPx(minHeight));
                holder.setMinimumWidth(AppUtils.dpToPx(minWidth));
            }

            admBan.setAdUnitId(admobId);
            admBan.setAdListener(new AdLoadListener(this, activity, state, adSize));
            holder.addView(admBan);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            AdSize bnSize;
            String size = (String) admBan.getTag();
            if (size.equals("rect")) {
                bnSize = AdSize.MEDIUM_RECTANGLE;
            } else if (size.equals("adaptive")) {
                // The adaptive width is the screen width in dp. For example, 1080 px at density
                // 2.75 gives (int) 392.7 = 392 dp.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                bnSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (displayMetrics.widthPixels / displayMetrics.density));
            } else {
                bnSize = AdSize.BANNER;
            }
            admBan.setAdSize(bnSize);
            admBan.loadAd(request);
        } else if (network.equals("fb")) {
            if (this.facebookState == null) return;
            com.facebook.ads.AdSize bnSz;
            String placementId;
            // fb has no adaptive size: only "rect" gets the 250-dp rectangle, and every other
            // type, "adaptive" included, gets the 50-dp banner.
            if (((String) state.type).equals("rect")) {
                bnSz = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
                placementId = this.facebookState.rectBannerId;
            } else {
                bnSz = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                placementId = this.facebookState.bannerId;
            }

            com.facebook.ads.AdView btv = new com.facebook.ads.AdView(activity, placementId, bnSz);
            String adSize = (String) state.type;
            btv.setTag(adSize);
            state.adView = btv;
            if (AppUtils.isActivityGone(activity)) return;
            View container = ((View) state.container);
            com.facebook.ads.AdView fbBan = (com.facebook.ads.AdView) state.adView;
            container.setVisibility(View.VISIBLE);
            RelativeLayout holder = container.findViewById(R.id.ads_container);
            holder.removeAllViews();
            String size = (String) fbBan.getTag();
            // Unlike the AdMob branch, a minimum holder size is applied for every type here.
            int minWidth = 320, minHeight = 50;
            if (size.equals("rect")) {
                minWidth = 300;
                minHeight = 250;
            }
            holder.setMinimumHeight(AppUtils.dpToPx(minHeight));
            holder.setMinimumWidth(AppUtils.dpToPx(minWidth));
            holder.addView(fbBan);

            FbBannerAdListener adlis = new FbBannerAdListener(this, activity, state, adSize);
            com.facebook.ads.AdView.AdViewLoadConfig loadConfig = fbBan.buildLoadAdConfig().withAdListener(adlis).build();
            fbBan.loadAd(loadConfig);
        }
    }

    //
    // Fullscreen
    //

    public final void showFullscreen(Activity activity) {
        // A true isAdRemoved skips every fullscreen path, including the preload.
        if (this.popupConfig != null && this.popupConfig.isAdRemoved(activity)) return;
        // The sureshot network bypasses the time gate. It is cleared only when an ad is actually
        // shown, so a miss keeps it for the next call and preloads instead.
        if (this.sureshotNetwork != null) {
            if (showInterstitialNetwork(activity, this.sureshotNetwork)) {
                this.fullscreenCount++;
                this.sureshotNetwork = null;
                return;
            }
            this.preloadInterstitials(activity);
            return;
        }
        boolean shouldFill;
        // The last-shown time is a millisecond string in the "_sp_fullscreen_interval" preference;
        // a missing value opens the gate.
        String lastShown = AppUtils.prefString(activity, "_sp_fullscreen_interval", null);
        if (lastShown == null) {
            shouldFill = true;
        } else {
            long lastShownMs = Long.parseLong(lastShown);
            long durMs = System.currentTimeMillis() - lastShownMs;
            // The gap must strictly exceed fullscreenIntervalMs. With 300000, an elapsed time of
            // exactly 300000 ms still blocks and 300001 ms passes.
            if (durMs <= this.fullscreenIntervalMs) {
                shouldFill = false;
            } else {
                shouldFill = true;
            }
        }
        if (shouldFill) {
            // The cursor advances on every gated attempt, shown or not, so a miss moves to the
            // next network on the next call.
            if (this.rotatingInterIndex >= this.rotatingInters.length) this.rotatingInterIndex = 0;
            String network = rotatingInters[this.rotatingInterIndex++];
            if (showInterstitialNetwork(activity, network)) {
                this.fullscreenCount++;
                return;
            }
        }
        // Every path that shows nothing ends here, so a later call may find an ad ready.
        this.preloadInterstitials(activity);
    }

    public final void preloadInterstitials(Activity activity) {
        if (this.admobState != null) {
            AdmobState admobVars = this.admobState;
            // AdMob loads only with an id, no held ad and no load in flight;
            // showInterstitialNetwork nulls interstitialAd after showing, which makes room for the
            // next load.
            if (admobVars.interstitialId != null && (admobVars.interstitialAd == null) && !(admobVars.interstitialLoading)) {
                admobVars.interstitialLoading = true;
                // ResetFlagTask kind 0 clears interstitialLoading after 15000 ms, so a load that
                // never calls back cannot block preloading for good.
                Timer tm = new Timer();
                tm.schedule(new ResetFlagTask(admobVars, 0), 15000);
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest request = builder.build();
                InterstitialAd.load(activity, admobVars.interstitialId, request, new InterstitialLoadCallback(admobVars, activity));
            }
        }
        if (this.facebookState != null) {
            FacebookState fbs = this.facebookState;
            // The outer test admits a reload when nothing is loaded or the loaded ad is
            // invalidated, and the inner test then needs the held ad to be null or invalidated.
            // For example, right after a show sets loaded to false, a held ad that is not yet
            // invalidated blocks a new load.
            if (fbs.interstitialId != null && !(fbs.loading) && (!(fbs.loaded) || fbs.ad.isAdInvalidated())) {
                com.facebook.ads.InterstitialAd heldAd = fbs.ad;
                if ((heldAd == null) || heldAd.isAdInvalidated()) {
                    fbs.loading = true;
                    fbs.loaded = false;
                    Timer tm = new Timer();
                    tm.schedule(new DownloadProgressTask(1, fbs), 15000);
                    // The old ad is destroyed before it is replaced, so fbs holds a single
                    // interstitial object.
                    if (fbs.ad != null) fbs.ad.destroy();
                    fbs.ad = new com.facebook.ads.InterstitialAd(activity, fbs.interstitialId);
                    InterstitialListener listener = new InterstitialListener(fbs, this, activity);
                    com.facebook.ads.InterstitialAd.InterstitialLoadConfig loadConfig = fbs.ad.buildLoadAdConfig().withAdListener(listener).build();
                    fbs.ad.loadAd(loadConfig);
                }
            }
        }
    }

    /**
     * Returns whether an ad was shown, falling back to interBackup when the named network has
     * nothing ready. The recursion ends because the backup call passes interBackup itself, which
     * fails the not-equal test.
     */
    public final boolean showInterstitialNetwork(Activity activity, String network) {
        boolean sent = true;
        if (network.equals("admob")) {
            AdmobState admobVars = this.admobState;
            if (admobVars != null && admobVars.interstitialAd != null) {
                admobVars.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, activity));
                admobVars.interstitialAd.show(activity);
                // The AdMob interstitial is used once, so it is dropped right after show.
                admobVars.interstitialAd = null;
            } else {
                sent = false;
            }
        } else if (network.equals("fb")) {
            FacebookState fbs = this.facebookState;
            if (fbs != null && (fbs.ad != null) && fbs.loaded && !fbs.ad.isAdInvalidated()) {
                // loaded is cleared before show, so this ad cannot pass the readiness test a
                // second time.
                fbs.loaded = false;
                fbs.ad.show();
                if (activity instanceof NewExoAct) {
                    NewExoAct playerActivity = (NewExoAct) activity;
                    // While the fb interstitial is on screen, the player controls are locked. The
                    // player is kept in fbs.player.
                    playerActivity.keepPaused = true;
                    fbs.player = playerActivity.player;
                }
            } else {
                sent = false;
            }
        } else sent = false;
        // For example, with interBackup "fb" and no AdMob ad ready for "admob", one call for "fb"
        // follows; a miss there returns false without recursing again.
        if (!sent && (this.interBackup != null) && (!this.interBackup.equals(network))) {
            sent = this.showInterstitialNetwork(activity, this.interBackup);
        }
        return sent;
    }
}
