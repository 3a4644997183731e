package holder;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/** The browser as UrlBarKeyListener reaches it (made by app.helper.AddressBarSetup). */
public final class ActivityHolder {
    public final WvqwertActivityQw activity;

    public ActivityHolder(WvqwertActivityQw activity) {
        this.activity = activity;
    }
}
