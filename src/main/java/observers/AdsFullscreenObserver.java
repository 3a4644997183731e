package observers;

import androidx.lifecycle.Observer;

import app.media.AdsFullscreenFragment;

/** The fullscreen ad panel's text from the page (JS modify_ads_fullscreen), shown as its title. */
public final class AdsFullscreenObserver implements Observer<String> {
    public final AdsFullscreenFragment fragment;

    public AdsFullscreenObserver(AdsFullscreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String text) {
        if (fragment.titleView != null) fragment.titleView.setText(text);
    }
}
