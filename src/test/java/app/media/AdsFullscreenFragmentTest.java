package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/** The page's fullscreen ad panel (JS show_ads_fullscreen / modify_ads_fullscreen) with ads on. */
@RunWith(RobolectricTestRunner.class)
public class AdsFullscreenFragmentTest {
    private WvqwertActivityQw activity;

    @Before
    public void setUp() throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/init-config.json")), "UTF-8"));
        activity = Robolectric.buildActivity(WvqwertActivityQw.class,
                new Intent(RuntimeEnvironment.getApplication(), WvqwertActivityQw.class)).setup().get();
        AdManager.instance = new AdManager(activity, config.getJSONObject("ads"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (activity.timer != null) activity.timer.cancel();
        AdManager.instance = null;
    }

    @Test
    public void panelShowsTheRectBannerAndThePageText() {
        WebBridge bridge = (WebBridge) shadowOf(activity.mainWebView).getJavascriptInterface("MYFBJS");
        bridge.show_ads_fullscreen("Preparing download", "void(0);", "100");
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        AdsFullscreenFragment panel = (AdsFullscreenFragment) fragments.get(fragments.size() - 1);
        assertEquals("Preparing download", panel.titleView.getText().toString());
        assertEquals("rect", panel.adSlot.type);
        ViewGroup holder = panel.getView().findViewById(R.id.ads_container);
        assertTrue(holder.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        bridge.modify_ads_fullscreen("Almost ready");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Almost ready", panel.titleView.getText().toString());

        // Closed, the panel no longer listens to the page's text.
        bridge.hide_ads_fullscreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new ViewModelProvider(activity).get(DownloadViewModel.class).liveData.hasObservers());
    }
}
