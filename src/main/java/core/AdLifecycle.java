package core;

import ads.PopupContainer;
import app.media.AdManager;

/** AdManager's banner lifecycle calls under the names MainActivity uses; status = the manager once ads start. */
public final class AdLifecycle {
    public static AdManager status;

    private AdLifecycle() {
    }

    public static void destroy(PopupContainer banner) {
        AdManager.destroyBanner(banner);
    }

    public static void pause(PopupContainer banner) {
        AdManager.pauseBanner(banner);
    }

    public static void resume(PopupContainer banner) {
        AdManager.resumeBanner(banner);
    }
}
