package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.TestServer;

/** The main screen's link box (MultiTargetHandler(MainActivity)): a tap pastes, the reset button clears. */
@RunWith(RobolectricTestRunner.class)
public class LinkBoxTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.initConfig();
    }

    @After
    public void tearDown() {
        System.clearProperty("app.init.url");
        server.close();
    }

    @Test
    public void tapPastesTheClipboardAndResetClearsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.download_input_text);
        View reset = activity.findViewById(R.id.download_input_reset);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://m.facebook.com/watch/?v=7"));
        input.performClick();
        assertEquals("https://m.facebook.com/watch/?v=7", input.getText().toString());
        assertEquals(View.VISIBLE, reset.getVisibility());

        reset.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, reset.getVisibility());

        // an empty clipboard leaves the box as it is
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "  "));
        input.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, reset.getVisibility());
    }
}
