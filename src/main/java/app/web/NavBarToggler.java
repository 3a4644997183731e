package app.web;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * The browser's top bar while the address is edited: the refresh, downloads and misc buttons are
 * hidden while editing, and the close button shows closeIcon normally and backIcon while editing.
 */
public final class NavBarToggler {
    public final View refreshButton, downloadsButton, miscButton;
    public final ImageButton closeButton;
    public final Drawable closeIcon, backIcon;

    public NavBarToggler(WvqwertActivityQw activity) {
        refreshButton = activity.findViewById(R.id.cxwbv_nav_bar_refresh);
        downloadsButton = activity.findViewById(R.id.cxwbv_nav_bar_dl_stat);
        miscButton = activity.findViewById(R.id.cxwbv_nav_bar_misc);
        closeButton = activity.findViewById(R.id.cxwbv_nav_bar_close);
        closeIcon = activity.getResources().getDrawable(R.drawable.cxwbv_ic_close, activity.getTheme());
        backIcon = activity.getResources().getDrawable(R.drawable.cxwbv_ic_back, activity.getTheme());
    }
}
