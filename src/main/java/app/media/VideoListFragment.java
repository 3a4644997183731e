package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.AppUtils;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import ads.PopupContainer;

import org.json.JSONArray;

/**
 * Grid of videos from videoList. It also owns a banner and a thumbnail loader that must be
 * released in onDestroy.
 */
public class VideoListFragment extends Fragment {

	public static final int DEFAULT_TYPE;
	/** The name WvqwertActivityQw reads it by. */
	public static final int defaultType = 0;

	public PopupContainer adsState;
	public JSONArray videoList;
	public RecyclerView recyclerView;
	public ThumbnailLoader thumbnailLoader;
	public VideoListAdapter adapter;
	/** Set by each lifecycle callback once it has run (the minified copy of Fragment's own flag). */
	public boolean superCalled;


	@Override
	public final View onCreateView(final LayoutInflater _li, final ViewGroup _vg, final Bundle _b) {
		final View v = _li.inflate(R.layout.instafb_fragment_video_list_qw, _vg, false);
		recyclerView = v.findViewById(R.id.activity_vlist_rv);
		final TextView title = v.findViewById(R.id.activity_vlist_title);
		return v;
	}


	@Override
	public final void onViewCreated(final View _view, final Bundle _b) {
		final WvqwertActivityQw act = (WvqwertActivityQw) getHostActivity();
		// Both the video list and the host activity are required. Without them, only a message is
		// shown and no adapter is set.
		if (videoList == null || act == null) {
			AppUtils.showMessage(requireHostContext(),"Re-Initialisation Required",
					"Please go back to the home page of the app to reinitialize.");
			return;
		}
		final WebView wv = act.mainWebView;
		if (wv != null) {
			wv.onPause();
		}
		WebBridge.DL_BTN_CLICK(act);
		if (AdManager.instance != null) {
			AdManager.instance.showFullscreen(act);
			final View container = _view.findViewById(R.id.ads_container_layout);
			final AdManager mgr = AdManager.instance;
			// The container is kept in adsState so that pause, resume and destroy act on this same
			// banner.
			mgr.loadRotatingBanner(act, adsState = new PopupContainer(container, mgr.listBannerSize));
		}
		recyclerView.setHasFixedSize(true);
		// More than 59 videos gives 3 columns, e.g. 60 items gives 3 and 59 items gives 2.
		final int spanCount = (videoList != null && videoList.length() > 59) ? 3 : 2;
		requireAttachedContext();
		recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
		adapter = new VideoListAdapter(this, videoList, getHostActivity().getSupportFragmentManager());
		recyclerView.setAdapter(adapter);
	}


	@Override
	public final void onPause() {
		if (AdManager.instance != null && adsState != null) {
			AdManager.pauseBanner(adsState);
		}
		superCalled = true;
		super.onPause();
	}


	@Override
	public final void onResume() {
		superCalled = true;
		super.onResume();
		if (AdManager.instance != null && adsState != null) {
			AdManager.resumeBanner(adsState);
		}
	}


	@Override
	public final void onDestroy() {
		if (thumbnailLoader != null) {
			// Drops queued thumbnail requests.
			thumbnailLoader.pending.clear();
		}
		if (AdManager.instance != null && adsState != null) {
			AdManager.destroyBanner(adsState);
		}
		superCalled = true;
		super.onDestroy();
	}


	static {
		DEFAULT_TYPE = 0;
	}

	/** The host activity (the browser), or null when detached. */
	public final androidx.fragment.app.FragmentActivity getHostActivity() {
		return getActivity();
	}

	public final android.content.Context requireHostContext() {
		return requireContext();
	}

	/** Throws when the fragment is not attached. */
	public final android.content.Context requireAttachedContext() {
		return requireContext();
	}
}
