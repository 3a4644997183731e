package app.nav;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * The browser's bottom navigation (kind 13): the browser tab goes back to the start page of the
 * site, the games tab opens the games page from the config.
 */
public final class NavItemListener implements NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final WvqwertActivityQw activity;

    public NavItemListener(int kind, WvqwertActivityQw activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.games_tab) {
            if (WvqwertActivityQw.gamesUrl == null) {
                return false;
            }
            activity.navigateTo(WvqwertActivityQw.gamesUrl);
        } else {
            activity.navigateTo(activity.isInstagram ? WvqwertActivityQw.igDefaultUri : WvqwertActivityQw.fbDefaultUri);
        }
        return true;
    }
}
