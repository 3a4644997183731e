package androidx.appcompat.widget;

import android.view.View;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * An app class the minified code put under this name (not part of appcompat).
 * The browser's top bar while the address is edited: a, b and c are the three bar buttons that
 * are hidden while editing, d is the close button, whose image is e normally and f while editing.
 */
public final class x_2 {
    public final Object a, b, c, d, e, f;

    public x_2(WvqwertActivityQw activity) {
        a = activity.findViewById(R.id.cxwbv_nav_bar_refresh);
        b = activity.findViewById(R.id.cxwbv_nav_bar_dl_stat);
        c = activity.findViewById(R.id.cxwbv_nav_bar_misc);
        d = activity.findViewById(R.id.cxwbv_nav_bar_close);
        e = activity.getResources().getDrawable(R.drawable.cxwbv_ic_close, activity.getTheme());
        f = activity.getResources().getDrawable(R.drawable.cxwbv_ic_back, activity.getTheme());
    }
}
