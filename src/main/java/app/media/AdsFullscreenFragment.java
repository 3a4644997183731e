/*
 * Shows a full-screen panel with a title, a loading bar and a banner slot over the browser
 * activity's fragment container. When its view is created, it pauses the main WebView, expands the
 * container and observes the activity-scoped DownloadViewModel data. If the arguments carry both
 * JavaScript and a delay, it also posts a TaskRunner to run after that many milliseconds. The
 * banner slot exists only when AdManager.instance is set, and its pause, resume and destroy calls
 * follow this fragment's lifecycle. onCreateView must run first, because onViewCreated writes to
 * the title and bar looked up there.
 */
package app.media;

import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import ads.PopupContainer;
import app.tasks.TaskRunner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import observers.AdsFullscreenObserver;

public class AdsFullscreenFragment extends Fragment {
    public PopupContainer adSlot;
    public ProgressBar loadingBar;
    public TextView titleView;

    @Override
    public final void onPause() {
        // Both checks are needed: the slot stays null until onViewCreated creates it, and stays
        // null for good when there was no AdManager instance at that point.
        if (AdManager.instance != null) {
            if (this.adSlot != null) {
                AdManager.pauseBanner(this.adSlot);
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AdManager.instance != null) {
            if (this.adSlot != null) {
                AdManager.resumeBanner(this.adSlot);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        // The view model is scoped to the activity, so this fragment shares the same instance and
        // LiveData with any code that requests DownloadViewModel from the same activity.
        DownloadViewModel downloadViewModel = new ViewModelProvider(activity).get(DownloadViewModel.class);
        // The LiveData is created lazily, here or by whichever caller reaches it first, so observe
        // is never called on null.
        if (downloadViewModel.liveData == null) {
            downloadViewModel.liveData = new androidx.lifecycle.MutableLiveData<>();
        }
        AdsFullscreenObserver observer = new AdsFullscreenObserver(this);
        // observe the view model's data for as long as this panel's view lives
        downloadViewModel.liveData.observe(getViewLifecycleOwner(), observer);
        // The activity is cast without a type check, so hosting this fragment in any other
        // activity class throws ClassCastException.
        WvqwertActivityQw browser = (WvqwertActivityQw) getActivity();
        if (browser != null) {
            WebView webView = browser.mainWebView;
            if (webView != null) {
                webView.onPause();
            }
            WebBridge.expandFragmentContainer(browser);
        }
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            this.titleView.setText(bundle.getString("BUNDLE_ADS_FULLSCREEN_TITLE"));
            this.loadingBar.setVisibility(View.VISIBLE);
            String js = bundle.getString("BUNDLE_ADS_FULLSCREEN_JS");
            String delay = bundle.getString("BUNDLE_ADS_FULLSCREEN_DELAY");
            // The task is scheduled only when the script, the delay and the browser are all
            // present. Long.parseLong throws NumberFormatException on a non-numeric delay; a delay
            // of "1500" runs the task about 1.5 seconds after it is posted.
            if (!(js == null || delay == null || browser == null)) {
                view.postDelayed(new TaskRunner(this, browser, js, 13), Long.parseLong(delay));
            }
        }
        if (AdManager.instance != null) {
            PopupContainer popupContainer = new PopupContainer(view.findViewById(R.id.ads_container_layout), "rect");
            this.adSlot = popupContainer;
            AdManager.instance.loadRotatingBanner(browser, popupContainer);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, android.os.Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.ads_fullscreen_fragment, viewGroup, false);
        this.titleView = view.findViewById(R.id.ads_fullscreen_title);
        this.loadingBar = view.findViewById(R.id.ads_fullscreen_pb);
        return view;
    }

    @Override
    public final void onDestroyView() {
        if (AdManager.instance != null) {
            if (this.adSlot != null) {
                AdManager.destroyBanner(this.adSlot);
                // Clearing the field keeps onPause and onResume from touching a destroyed banner
                // if the view is recreated later.
                this.adSlot = null;
            }
        }
        super.onDestroyView();
    }
}
