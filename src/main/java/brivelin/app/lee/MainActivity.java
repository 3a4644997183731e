/*
 * Runs the app's main screen. Most actions first pass AppConfig.checkPermissions. Once they pass,
 * startDownloadFlow marks the activity started, starts the clipboard service and calls
 * resetAndLoad. resetAndLoad clears static state shared through AppConfig, ConfigStore,
 * SessionState, BillingCache, ThreadPools and the browser activity, then fetches the init config.
 * The browse and launch handlers need AppConfig.initConfig; when it is null they call resetAndLoad
 * with a prompt and return, so the user must tap again. onDestroy tears down the thread pools, the
 * banner, the billing connection and the clipboard service.
 */
package brivelin.app.lee;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.PopupContainer;

import app.core.AppHelpers;

import com.google.android.gms.internal.play_billing.BillingLogcat;
import com.google.android.gms.internal.play_billing.EventLogRecord;

import config.AppConfig;

import app.media.AdManager;
import app.media.PermissionClickListener;
import app.media.RemoveAdsButtonListener;

import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;

import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import app.billing.BillingClient;
import app.billing.BillingLogRecords;
import app.billing.BillingLogger;
import app.billing.DefaultBillingLogger;
import app.billing.ServiceBinding;
import app.billing.BillingCache;

import app.store.ConfigStore;

import session.SessionState;

import settings.RuntimeSettings;


import tasks.BackgroundTask;

import threads.ThreadPools;

import app.pack.AppUtils;

import app.ui2.MultiTargetHandler;

public class MainActivity extends AppCompatActivity {
    public static boolean debugMode, initConfigHandled;
    /**
     * Default init-config address, used by resetAndLoad only when the system property app.init.url
     * is unset.
     */
    public static String APP_INIT_URL = "https://app-init.example/static/app_init4.json";

    /**
     * Set by startDownloadFlow before it calls resetAndLoad; while false, resetAndLoad on this
     * activity hands off to startDownloadFlow instead of resetting.
     */
    public boolean started;
    public ConstraintLayout mainLayout;
    public FrameLayout fragmentContainer;
    /**
     * Holds the URL input and its clear button, which this class casts to EditText and ImageButton
     * when reading text and toggling visibility.
     */
    public MultiTargetHandler inputHolder;
    public BillingClient billingClient;
    public AlertDialog adsDialog;
    public MenuItem removeAdsItem;
    /**
     * Banner handle; pause, resume and destroy reach AdManager only while both this and
     * AdManager.instance are non-null.
     */
    public PopupContainer adHandle;

    /**
     * For a MainActivity that has not started, this hands off to startDownloadFlow, which sets
     * started and calls back here, so the second pass does the reset. Any other context, or a
     * started activity, goes straight to clearing state and fetching.
     */
    public static void resetAndLoad(Context context, String txt) {
        if (context instanceof MainActivity) {
            if (!((MainActivity) context).started) {
                ((MainActivity) context).startDownloadFlow(txt);
                return;
            }
        }

        // Reset cached state before reloading the init config
        initConfigHandled = false;
        // Limits and buffer sizes go back to fixed values rather than null, unlike the references
        // cleared below.
        ThreadPools.poolLimit = 96;
        RuntimeSettings.limit = 250;
        ConfigStore.autoFetch = true;

        AppConfig.currentItem = null;
        // Index and id are cleared to -1, not 0.
        AppConfig.currentIndex = -1;
        AppConfig.currentId = -1;
        WvqwertActivityQw.pendingUrl = null;

        AppConfig.exitPrompt = null;
        AppConfig.pendingRequest = null;
        AppConfig.mismatched = null;

        BillingCache.first = null;
        ConfigStore.downloadHeaders = null;
        ConfigStore.dlByGet = null;

        ConfigStore.userAgent = null;
        BillingCache.second = null;
        ConfigStore.partialMismatchedCompareSize = 4;
        ConfigStore.partialMismatchedTruncateSize = 5120L;
        ConfigStore.bufferSize = 102400;

        AppConfig.downloadConfig = null;
        AppConfig.downloadExtras = null;
        AppConfig.initConfig = null;
        AppConfig.initExtras = null;
        ConfigStore.fetching = false;

        ThreadPools.pendingJob = null;

        SessionState.data = null;
        SessionState.loading = SessionState.loaded = false;
        SessionState.source = null;
        SessionState.result = null;

        WvqwertActivityQw.pendingData = null;

        AppUtils.tutorialDownload = AppUtils.tutorialDownloadFb = null;
        AppConfig.notice = null;

        // The app.init.url property, when set, replaces APP_INIT_URL. Appending ?t= with the
        // millisecond clock gives each call a distinct URL, so HTTP caches see a new request. The
        // caller's message travels as the last argument.
        ConfigStore.fetch(context, System.getProperty("app.init.url", APP_INIT_URL) + "?t=" + System.currentTimeMillis(), "http_cb_main", null, txt);
    }

    /**
     * Returns the folder stored under sp_save_loc when it exists and is writable. Otherwise it
     * builds a folder under the public Downloads directory, creates it with mkdirs if absent, and
     * passes that path to prefString under the same key.
     */
    public static String getDownloadLocation(Context context) {
        String savePath = AppUtils.prefString(context, "sp_save_loc", null);

        if (savePath == null || !new File(savePath).exists() || !new File(savePath).canWrite()) {
            File sd = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            File dir = new File(sd, "/HD FB Downloader");
            if (!dir.exists()) dir.mkdirs();
            savePath = dir.getAbsolutePath();
            AppUtils.prefString(context, "sp_save_loc", savePath);
        }

        return savePath;
    }

    /**
     * Pops one fragment if the back stack has entries. When the popped entry was the last one
     * (count 1), the container height is set to 0 to collapse it. With an empty stack it shows
     * AppConfig.exitPrompt if one is set, and otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();

        if (backStackCount > 0) {
            fm.popBackStack();
            if (backStackCount == 1) fragmentContainer.getLayoutParams().height = 0;
        } else if (AppConfig.exitPrompt != null)
            AppUtils.showGreeting(this, AppConfig.exitPrompt);
        else finish();
    }

    /**
     * The executor is requested from ThreadPools before views are wired. The toolbar gets a null
     * title. The download flow starts here only if checkPermissions passes; otherwise it waits for
     * onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ThreadPools.getExecutor();
        fragmentContainer = findViewById(R.id.main_act_fragment);
        mainLayout = findViewById(R.id.main_act_layout);
        inputHolder = new MultiTargetHandler(this);
        setSupportActionBar(findViewById(R.id.main_act_toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setTitle(null);
        if (AppConfig.checkPermissions(this)) startDownloadFlow(null);

        // While the static flag stays true, later creations of this activity skip the Glide memory
        // clear.
        if (!FileqwertFolderActivityQw.glideInitialized) {
            FileqwertFolderActivityQw.glideInitialized = true;
            com.bumptech.glide.Glide.get(this).clearMemory();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.instafb_act_qw, menu);
        removeAdsItem = menu.findItem(R.id.main_act_remove_ads);
        // The remove-ads item is shown unless the stored sp_ads_remove value equals
        // ph_ads_removed_ok; a missing value counts as not removed.
        if (!"ph_ads_removed_ok".equals(AppUtils.prefString(this, "sp_ads_remove", null)))
            AppHelpers.showRemoveAdsItem(this);
        return true;
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but accepts no new ones. The static reference is
        // nulled so later code does not reach a stopped pool.
        ThreadPoolExecutor primary = ThreadPools.primaryExecutor;
        if (primary != null) {
            primary.shutdown();
            ThreadPools.primaryExecutor = null;
        }

        ThreadPoolExecutor secondary = ThreadPools.secondaryExecutor;
        if (secondary != null) {
            secondary.shutdown();
            ThreadPools.secondaryExecutor = null;
        }

        if (AdManager.instance != null && adHandle != null) {
            AdManager.destroyBanner(adHandle);
            adHandle = null;
        }

        // Closes the billing connection
        if (billingClient != null) {
            BillingLogger logger = billingClient.logger;
            EventLogRecord event = BillingLogRecords.eventLog(12);
            ((DefaultBillingLogger) logger).logEvent(event);
            try {
                if (billingClient.broadcastManager != null) {
                    billingClient.broadcastManager.unregister();
                }
                if (billingClient.serviceConnection != null) {
                    ServiceBinding connection = billingClient.serviceConnection;
                    // Clearing the listener and setting disconnected under connection.lock keeps
                    // both writes together for any code holding the same lock.
                    synchronized (connection.lock) {
                        connection.stateListener = null;
                        connection.disconnected = true;
                    }
                }
                // Unbinding happens only when both references are set. serviceConnection is then
                // cleared so a second call cannot unbind again.
                if (billingClient.serviceConnection != null && billingClient.service != null) {
                    BillingLogcat.verbose("BillingClient", "Unbinding from service.");
                    billingClient.context.unbindService(billingClient.serviceConnection);
                    billingClient.serviceConnection = null;
                }
                // service is nulled even when no unbind happened above.
                billingClient.service = null;
                ExecutorService executor = billingClient.executor;
                if (executor != null) {
                    // Unlike the pools above, shutdownNow also tries to interrupt running tasks
                    // and drops queued ones.
                    executor.shutdownNow();
                    billingClient.executor = null;
                }
            } catch (Exception e) {
                BillingLogcat.warn("BillingClient",
                        "There was an exception while ending connection!", e);
            } finally {
                // Runs even when a step above throws, after the warning is logged.
                billingClient.state = 3;
            }
        }

        // Stops the clipboard service started in startDownloadFlow.
        stopService(new Intent(this, InstafbClipboardServiceQw.class));
        super.onDestroy();
    }

    /**
     * When checkPermissions fails, every item is consumed with no action. Other items build an
     * intent and fall through to a single startActivity call, while unknown ids return true
     * without starting anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!AppConfig.checkPermissions(this)) return true;

        Intent intent;

        switch (item.getItemId()) {
            case R.id.main_act_remove_ads:
                app.billing.PurchaseHelper purchaseHelper = app.billing.PurchaseHelper.instance;
                // Without a PurchaseHelper instance only an error message is shown and no dialog
                // opens.
                if (purchaseHelper == null) {
                    AppUtils.showMessage(this, "Error", "Can't inititate purchase at this moment!");
                    return true;
                }

                View view = LayoutInflater.from(this).inflate(R.layout.instafb_ads_remove_qw, null);
                AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
                TextView head = view.findViewById(R.id.ads_remove_title);
                Button purchase = view.findViewById(R.id.ads_new_purchase);
                View sep = view.findViewById(R.id.ads_or);

                // When allowPurchase is false, only the restore option is offered.
                if (!purchaseHelper.allowPurchase) {
                    purchase.setVisibility(View.GONE);
                    sep.setVisibility(View.GONE);
                    head.setText("Restore Purchase");
                }

                Button restore = view.findViewById(R.id.ads_restore_purchase);

                // Both buttons use RemoveAdsButtonListener; the two argument orders select
                // different constructors for purchase and restore.
                purchase.setOnClickListener(new RemoveAdsButtonListener(dialog, purchaseHelper, this));
                restore.setOnClickListener(new RemoveAdsButtonListener(dialog, this, purchaseHelper));
                dialog.show();
                return true;

            case R.id.main_act_settings:
                intent = new Intent(this, InstafbAppSettingsActivityQw.class);
                break;

            case R.id.main_act_share:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Hi, download this awesome app. Now you can download true HD quality videos from Facebook at a click of a button. https://play.google.com/store/apps/details?id=brivelin.app.lee");
                intent.setType("text/plain");
                // Wrapping the intent in a chooser shows the share-target picker instead of a
                // default app.
                intent = Intent.createChooser(intent, "Send To");
                break;

            case R.id.main_act_dl_stat:
                intent = new Intent(this, DlqwertActivityQw.class);
                break;

            case R.id.main_act_folder:
                intent = new Intent(this, FileqwertFolderActivityQw.class);
                // The folder screen opens on the path getDownloadLocation resolves, which may
                // create the folder first.
                intent.putExtra("dir_path", getDownloadLocation(this));
                intent.putExtra("intent_label_info", true);
                break;

            default:
                return true;
        }

        startActivity(intent);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // granted ends true only if every result is PERMISSION_GRANTED, because the loop stops at
        // the first denial; for example {GRANTED, DENIED, GRANTED} leaves it false. An empty
        // result array skips both branches.
        if (grantResults.length > 0) {
            boolean granted = false;

            for (int res : grantResults) {
                granted = (res == PackageManager.PERMISSION_GRANTED);
                if (!granted) break;
            }

            if (granted) startDownloadFlow(null);
            else {
                // The indefinite snackbar stays on screen; its action is built with the same
                // permissions and request code.
                Snackbar requestPermissionSnackBar = Snackbar.make(mainLayout, "Permissions required", Snackbar.LENGTH_INDEFINITE);
                requestPermissionSnackBar.setAction("Grant Permission", new PermissionClickListener(this, permissions, requestCode));
                requestPermissionSnackBar.show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * started is set before resetAndLoad, so that call does the reset instead of coming back here.
     * The background task is queued only after resetAndLoad returns.
     */
    public void startDownloadFlow(String msg) {
        AppHelpers.listStorageRoots(this);

        started = true;

        startService(new Intent(this, InstafbClipboardServiceQw.class));

        resetAndLoad(this, msg);

        ThreadPools.getExecutor().execute(new BackgroundTask(28, this));
    }

    /**
     * When the init config is null, resetAndLoad runs with a prompt and nothing opens. Typed text
     * is passed only when the tapped view is the go button and the trimmed text is non-empty. A
     * null view or blank text opens the browser with no URI extra.
     */
    public void browse_fb(View view) {
        if (!AppConfig.checkPermissions(this)) return;

        if (AppConfig.initConfig == null) {
            resetAndLoad(this, "Please click the BROWSER BUTTON again.");
            return;
        }

        Intent intent = new Intent(this, WvqwertActivityQw.class);

        if (view != null && view.getId() == R.id.download_input_go) {
            String txt = ((EditText) inputHolder.input).getText().toString().trim();
            if (!txt.isEmpty()) {
                intent.putExtra("intent_uri_str", txt);
                intent.putExtra("intent_fb_dl", true);
            }
        }

        startActivity(intent);
    }

    /**
     * Same flow as browse_fb, except intent_is_ig is always set.
     */
    public void browse_ig(View view) {
        if (!AppConfig.checkPermissions(this)) return;

        if (AppConfig.initConfig == null) {
            resetAndLoad(this, "Please click the BROWSER BUTTON again.");
            return;
        }

        Intent intent = new Intent(this, WvqwertActivityQw.class);
        intent.putExtra("intent_is_ig", true);

        if (view != null && view.getId() == R.id.download_input_go) {
            String txt = ((EditText) inputHolder.input).getText().toString().trim();
            if (!txt.isEmpty()) {
                intent.putExtra("intent_uri_str", txt);
                intent.putExtra("intent_fb_dl", true);
            }
        }

        startActivity(intent);
    }

    /**
     * Opens the folder screen on a hidden statuses directory. It uses the Android/media path when
     * isScopedStorage is true and the storage-root path otherwise. No permission or init-config
     * check runs here.
     */
    public void browse_whatsapp(View v) {
        Intent intent = new Intent(this, FileqwertFolderActivityQw.class);
        File external = Environment.getExternalStorageDirectory();
        String path;

        if (AppHelpers.isScopedStorage())
            path = new File(external, "/android/media/com.whatsapp/whatsapp/media/.statuses").getAbsolutePath();
        else
            path = new File(external, "/whatsapp/media/.statuses").getAbsolutePath();

        intent.putExtra("dir_path", path);
        intent.putExtra("intent_label_info", true);
        intent.putExtra("intent_whatsapp", true);
        startActivity(intent);
    }

    public void launch_fb(View view) {
        Intent intent;
        if (!AppConfig.checkPermissions(this)) return;

        if (AppConfig.initConfig == null) {
            resetAndLoad(this, "Please click the OPEN FACEBOOK APP BUTTON again.");
            return;
        }

        // getLaunchIntentForPackage returns null for a package with no launch intent, so addFlags
        // throws NullPointerException. Each catch moves to the next choice: the second package,
        // then the in-app browser with intent_fb_not_installed.
        intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (NullPointerException e) {
            intent = getPackageManager().getLaunchIntentForPackage("com.facebook.lite");

            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (NullPointerException e1) {
                e1.printStackTrace();
                intent = new Intent(this, WvqwertActivityQw.class);
                intent.putExtra("intent_fb_not_installed", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the tutorial notice matching the tapped view's id; other ids, or a null tutorial
     * object, show nothing. optString yields an empty string for missing keys. Unlike the browse
     * handlers, view is used directly and must be non-null.
     */
    public void download_from_fb(View view) {
        if (!AppConfig.checkPermissions(this)) return;

        if (AppConfig.initConfig == null) {
            resetAndLoad(this, "Please re-initiate the action again.");
            return;
        }

        JSONObject info = null;
        if (view.getId() == R.id.show_tutorial_download) info = AppUtils.tutorialDownload;
        if (view.getId() == R.id.show_tutorial_download_fb) info = AppUtils.tutorialDownloadFb;

        if (info != null)
            AppUtils.showNotice(this, null, info.optString("title"), info.optString("msg"),
                    info.optString("url"), null, null);
    }

    /**
     * Lets a layout button run the same back handling as the system back key.
     */
    public void download_from_fb_back(View view) {
        onBackPressed();
    }

    /**
     * The banner pauses before super.onPause, mirroring onResume, which resumes it after
     * super.onResume.
     */
    @Override
    public void onPause() {
        if (AdManager.instance != null && adHandle != null)
            AdManager.pauseBanner(adHandle);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AdManager.instance != null && adHandle != null)
            AdManager.resumeBanner(adHandle);

        // Shows the clear button again when the input still holds text but the button is hidden.
        if (inputHolder != null && ((ImageButton) inputHolder.clearButton).getVisibility() != View.VISIBLE &&
                !((EditText) inputHolder.input).getText().toString().equals(""))
            ((ImageButton) inputHolder.clearButton).setVisibility(View.VISIBLE);
    }
}
