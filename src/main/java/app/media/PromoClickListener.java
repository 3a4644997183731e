/*
 * Opens a promotion link from a tapped view, records which promotion was used and hides the
 * promotion view.
 */
package app.media;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import brivelin.app.lee.MainActivity;
import app.pack.AppUtils;

public final class PromoClickListener implements View.OnClickListener {

    public final String url;
    public final MainActivity activity;
    public final View view;
    public final int promoId;

    public PromoClickListener(String promoUrl, MainActivity activity, int promoId, View view) {
        url = promoUrl;
        this.activity = activity;
        this.promoId = promoId;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        Intent promoIntent = new Intent(Intent.ACTION_VIEW);
        promoIntent.setData(Uri.parse(url));
        activity.startActivity(promoIntent);
        // Storing promoId under "promotion_sid" and hiding the stored view, not the tapped one,
        // run only after startActivity returns.
        AppUtils.prefInt(activity, "promotion_sid", promoId);
        this.view.setVisibility(View.GONE);
    }
}
