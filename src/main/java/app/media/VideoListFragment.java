/*
 * Fragment inside WvqwertActivityQw that shows videoList as a grid. videoList must be set before
 * the view is created; otherwise a message is shown and setup stops. When AdManager.instance
 * exists, it shows a fullscreen ad and starts a rotating banner in adsState. The banner is then
 * paused, resumed and destroyed with the fragment's lifecycle. onDestroy also empties the
 * thumbnail loader's pending list.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pack.AppUtils;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import ads.PopupContainer;

import org.json.JSONArray;

public class VideoListFragment extends Fragment {

	public static final int DEFAULT_TYPE;

	public PopupContainer adsState;
	public JSONArray videoList;
	public RecyclerView recyclerView;
	public ThumbnailLoader thumbnailLoader;
	public VideoListAdapter adapter;


	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.instafb_fragment_video_list_qw, container, false);
		recyclerView = view.findViewById(R.id.activity_vlist_rv);
		return view;
	}


	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		final WvqwertActivityQw activity = (WvqwertActivityQw) getActivity();
		// Both the list and the host activity are required. Without them, neither the grid nor the
		// ads are set up.
		if (videoList == null || activity == null) {
			AppUtils.showMessage(requireContext(),"Re-Initialisation Required",
					"Please go back to the home page of the app to reinitialize.");
			return;
		}
		final WebView webView = activity.mainWebView;
		if (webView != null) {
			// The activity's web view is paused while this list covers it.
			webView.onPause();
		}
		WebBridge.expandFragmentContainer(activity);
		if (AdManager.instance != null) {
			AdManager.instance.showFullscreen(activity);
			final View container = view.findViewById(R.id.ads_container_layout);
			final AdManager manager = AdManager.instance;
			// adsState is set only here, so the lifecycle methods below skip the banner when ads
			// were never started.
			manager.loadRotatingBanner(activity, adsState = new PopupContainer(container, manager.listBannerSize));
		}
		recyclerView.setHasFixedSize(true);
		// 60 or more entries give 3 columns, so 60 uses 3 and 59 uses 2.
		final int spanCount = (videoList != null && videoList.length() > 59) ? 3 : 2;
		recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));
		adapter = new VideoListAdapter(this, videoList, getActivity().getSupportFragmentManager());
		recyclerView.setAdapter(adapter);
	}


	@Override
	public final void onPause() {
		if (AdManager.instance != null && adsState != null) {
			AdManager.pauseBanner(adsState);
		}
		super.onPause();
	}


	@Override
	public final void onResume() {
		super.onResume();
		if (AdManager.instance != null && adsState != null) {
			AdManager.resumeBanner(adsState);
		}
	}


	@Override
	public final void onDestroy() {
		if (thumbnailLoader != null) {
			// Drops queued thumbnail requests so no more are added to a list that belongs to a
			// destroyed view.
			thumbnailLoader.pending.clear();
		}
		if (AdManager.instance != null && adsState != null) {
			AdManager.destroyBanner(adsState);
		}
		super.onDestroy();
	}


	static {
		DEFAULT_TYPE = 0;
	}
}
