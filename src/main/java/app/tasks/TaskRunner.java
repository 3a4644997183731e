/*
 * Runs one of several deferred jobs chosen by the integer kind, with the job's inputs carried
 * untyped in target, arg1 and arg2 and cast back inside each branch. Kinds 1 and 2 work as a pair:
 * kind 2 calls a Callable, then posts a new kind 1 runner to the Handler held in target, so the
 * result reaches a Consumer on that Handler's thread. Other kinds finish file-browser work:
 * writing a thumbnail, updating the list and showing a summary after a copy, move or delete,
 * adding file info, a delayed name search, and media scanning. Kinds 18 and 19 hand their results
 * back to the UI thread through TaskRunnable kinds 23 and 24. Kind 15 handles an HTTP result, and
 * for the main configuration request it copies many JSON settings into static fields read
 * elsewhere in the app. Any kind without its own case injects the JavaScript parser into a web
 * view; every cast is unchecked, so a caller must pass exactly the types its branch expects.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import androidx.core.util.Consumer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import android.util.Pair;



import androidx.appcompat.app.AlertDialog;
import app.core.DialogButtonListener;
import app.core.LocaleUtils;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.media.SeekBarTouchListener;
import app.media.HttpRequestTask;
import app.media.AdManager;
import app.media.OptionClickListener;
import app.media.GreetingsAd;
import app.media.WebBridge;
import app.media.DownloadFragment;
import app.media.AppOpenAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import download.DownloadDialog;

import app.filebrowser.FileOperationTask;
import app.filebrowser.MediaScanCallback;
import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileListState;
import app.filebrowser.CopyProgress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import app.billing.DownloadUtils;
import app.billing.PurchaseHelper;

import app.pack.AppUtils;
import app.pack.TaskRunnable;


import app.web.JsBridge;
import app.web.PageClient;

import config.AppConfig;
import app.store.ConfigStore;
import threads.ThreadPools;
import net.HttpResult;
import speed.ThreadPolicy;
import androidx.appcompat.view.ActionMode;
import app.core.AppHelpers;

/**
 * One instance carries one job; run() reads only the final fields set at construction, so an
 * instance can be posted to a Handler, a UI thread or an executor and run there.
 */
public final class TaskRunner implements Runnable {

    /**
     * kind picks the switch branch in run(); target, arg1 and arg2 mean different things for each
     * kind, as the cast at the top of each branch shows.
     */
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    // arg1 and arg2 under the names app.pack.TaskRunnable kinds 23 and 24 read them by.
    public final Object first, second;

    /**
     * Takes the target first, which is the order kind 2 relies on when it builds its follow-up
     * kind 1 runner.
     */
    public TaskRunner(Object target, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.first = arg1;
        this.second = arg2;
    }

    // second form takes the target last; the trailing int is not used
    public TaskRunner(Object arg1, Object arg2, Object target, int kind, int variant) {
        // Both constructors fill the same fields, so a runner behaves the same whichever form
        // built it.
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.target = target;
        this.first = arg1;
        this.second = arg2;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 1 delivers a value: arg1 is the Consumer and arg2 the value handed to it, on
            // whatever thread runs this runner.
            case 1: {
                Consumer request = (Consumer) arg1;
                Object result = arg2;
                request.accept(result);
            }
            break;
            // Kind 2 computes on the current thread and replies through the Handler in target; the
            // posted runner is built as (this, arg2, value, 1), so its arg1 is this runner's arg2
            // (the Consumer) and its arg2 is the computed value.
            case 2: {
                Callable<?> callable = (Callable<?>) arg1;
                Object value = null;
                // Any exception from the Callable is swallowed, and value stays null, so the
                // Consumer then receives null rather than an error.
                try {
                    value = callable.call();
                } catch (Exception ignored) {
                }
                Handler handler = (Handler) target;
                handler.post(new TaskRunner(this, arg2, value, 1));
            }
            break;
            // Kind 13 passes the string in arg2 to the activity's main WebView through loadUrl, so
            // it must be a URL or a "javascript:" URL.
            case 13: {
                WvqwertActivityQw qw = (WvqwertActivityQw) arg1;
                String jsCode = (String) arg2;
                qw.mainWebView.loadUrl(jsCode);
            }
            break;
            // Kind 14 asks the fragment in arg1 to show the thumbnail for the file name in arg2.
            case 14: {
                DownloadFragment fragment = (DownloadFragment) arg1;
                String fileName = (String) arg2;
                fragment.showVideoThumbnail(fileName);
            }
            break;
            case 15:
                handleHttpCallback();
                break;
            // Kind 16 saves the Bitmap in arg2 as a JPEG at quality 100 under the app's external
            // "thumb" folder, using the FileItem's mimeType field as the file name.
            case 16: {
                final Context context = (Context) arg1;
                final Bitmap bitmap = (Bitmap) arg2;
                FileOutputStream out;
                final FileItem item = (FileItem) target;
                final File thumbFile = new File(context.getExternalFilesDir("thumb"), item.mimeType);
                // An IOException is only printed; no thumbnail is written and nothing is reported
                // back to the caller.
                try {
                    out = new FileOutputStream(thumbFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Kind 17 runs after a file copy, move or delete: it updates the list in the folder
            // activity, closes the progress dialog and the action mode, and then may show a
            // summary dialog; arg1 is the list of items that failed and arg2 an optional error
            // message.
            case 17: {
                final FileOperationTask task = (FileOperationTask) target;
                // Returns before any view is touched when the activity is finishing or gone, so
                // nothing after this line runs against a dead UI.
                if (AppUtils.isActivityGone(task.activity)) {
                    return;
                }
                // Items found to be missing are taken out of the adapter before any new rows are
                // added.
                if (task.missingItems != null) {
                    ConfigStore.removeItems(task.adapter, task.missingItems);
                }
                int insertedCount = 0;
                // Only files made in the folder on screen become rows (a paste at a storage's top folder may go elsewhere).
                if (task.targetDir != null && !task.targetDir.getAbsolutePath().equals(task.activity.getCurrentPath())) task.createdFiles = null;
                // Every new item is inserted at the same index, folderInsertIndex, then one range
                // notification covers them all; for example, 3 files inserted at index 5 give
                // notifyItemRangeInserted(5, 3).
                if (task.createdFiles != null) {
                    int currentCount = ConfigStore.folderInsertIndex(task.activity);
                    for (int iz = 0, izn = task.createdFiles.size(); iz < izn; iz++) {
                        FileItem newItem = AppHelpers.toFileItem(task.activity, (File) task.createdFiles.get(iz));
                        newItem.flagged = true;
                        task.adapter.insert(newItem, currentCount);
                    }
                    insertedCount = task.createdFiles.size();
                    task.adapter.notifyItemRangeInserted(currentCount, insertedCount);
                    // When the new rows start at index 0 or 1 the list scrolls to the top so they
                    // come into view.
                    if (currentCount < 2)
                        task.activity.recyclerView.scrollToPosition(0);
                }
                // The progress dialog, the action mode and the adapter refresh are handled before
                // the early returns below, so they happen even when no summary dialog is shown.
                task.progressDialog.dialog.dismiss();
                {
                    ActionMode actionMode = task.adapter.actionMode;
                    if (actionMode != null) actionMode.finish();
                }
                DownloadUtils.refresh(task.adapter);
                // A cancelled operation stops here, after the list is updated, with no summary
                // dialog.
                if (task.controller.cancelled) {
                    return;
                }
                final ArrayList failedItems = (ArrayList) arg1;
                // A delete with no failures ends silently; a copy or move with no failures goes on
                // and reports success.
                if (task.isDelete) {
                    if (failedItems.isEmpty()) {
                        return;
                    }
                }
                // No summary appears when the target folder is the one already on screen, since
                // the new files are visible as rows; a summary shows only for a null target or a
                // target elsewhere.
                if (task.targetDir != null && task.targetDir.getAbsolutePath().equals(task.activity.getCurrentPath())) {
                    return;
                }
                // Feeds both the button label and the message text; if none of the three flags is
                // set it stays empty, and the message reads e.g. "Files successfully ."
                final String action_type;
                if (task.isDelete)
                    action_type = "deleted";
                else if (task.isMove)
                    action_type = "moved";
                else if (task.isCopy)
                    action_type = "copied";
                else action_type = "";
                final String error_msg = (String) arg2;
                final FileqwertFolderActivityQw activity = task.activity;
                final View view = LayoutInflater.from(activity).inflate(R.layout.fileqwert_cmd_done_qw, null);
                final TextView diatitle = view.findViewById(R.id.lxfm_cmd_dia_done_title);
                final TextView diatext = view.findViewById(R.id.lxfm_cmd_dia_done_text);
                final Button okButton = view.findViewById(R.id.lxfm_cmd_dia_done_ok);
                final TextView diaor = view.findViewById(R.id.lxfm_cmd_dia_done_or);
                final Button cancelButton = view.findViewById(R.id.lxfm_cmd_dia_done_no);
                // With no target folder there is nothing to open, so the open button and the "or"
                // separator are hidden.
                if (task.targetDir == null) {
                    okButton.setVisibility(View.GONE);
                    diaor.setVisibility(View.GONE);
                }
                // Two error strings are matched ignoring case: "Target Folder Not Found" hides all
                // three controls, and "Insufficient Storage" hides the "or" separator and the
                // button that lists failed files.
                if (error_msg != null) {
                    if (error_msg.equalsIgnoreCase("Target Folder Not Found")) {
                        okButton.setVisibility(View.GONE);
                        diaor.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    } else if (error_msg.equalsIgnoreCase("Insufficient Storage")) {
                        diaor.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                    }
                }
                // With no failed files there is nothing to list, so that button and its separator
                // are hidden.
                if (failedItems.isEmpty()) {
                    diaor.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
                // setCancelable(false) means the dialog closes only through the negative "dismiss"
                // button or the listeners attached below.
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setView(view);
                builder.setCancelable(false);
                // The negative button takes the app.media DialogButtonListener, while the
                // failed-files button below takes the app.core one imported at the top.
                builder.setNegativeButton("dismiss", new app.media.DialogButtonListener(15));
                final AlertDialog dialog = builder.create();
                // Listeners are attached only to buttons left visible, so a hidden button gets no
                // handler.
                if (cancelButton.getVisibility() != View.GONE) {
                    cancelButton.setOnClickListener(new DialogButtonListener(dialog, activity, failedItems, action_type));
                    cancelButton.setText("View files not " + action_type);
                }
                if (okButton.getVisibility() != View.GONE) {
                    // The open button gets the dialog, the target folder and the activity; 3 is
                    // the variant code passed to OptionClickListener.
                    okButton.setOnClickListener(new OptionClickListener(dialog, task.targetDir, activity, 3));
                }
                // Example: a move with two failed files and error "X" shows the title "SOME ERROR
                // OCCURED" and the text "Some files not moved." followed by a blank line and
                // "ERROR : X.".
                diatitle.setText(failedItems.isEmpty() ? "\u2713 SUCCESS" : "SOME ERROR OCCURED");
                String diamsg = (failedItems.isEmpty() ? "Files successfully " : "Some files not ") + action_type + ".";
                if (error_msg != null) {
                    diamsg += "\n\nERROR : " + error_msg + ".";
                }
                diatext.setText(diamsg);
                dialog.show();
            }
            break;
            // Kind 18 adds file info to one FileItem on the calling thread, then posts
            // TaskRunnable kind 23 to the UI thread with this runner and the path string that
            // addFileInfo returned.
            case 18: {
                final String rootpath = (String) arg1;
                final FileListAdapter adapter = (FileListAdapter) arg2;
                final FileItem item = (FileItem) target;
                final String apath = AppHelpers.addFileInfo(rootpath, adapter, item);
                adapter.activity.runOnUiThread(new TaskRunnable(this, apath, 23, 0));
            }
            break;
            // Kind 19 is a delayed filename search: it sleeps 800 ms and goes on only if the
            // activity's currentQuery still equals the query it started with, so typing more
            // within 800 ms leaves only the latest search running.
            case 19: {
                final FileqwertFolderActivitySearchQw activity = (FileqwertFolderActivitySearchQw) arg1;
                final String query_str = (String) arg2;
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    activity.currentQuery = null;
                }
                if (!query_str.equals(activity.currentQuery))
                    return;
                final ArrayList<File> matches = new ArrayList<>();
                ArrayList<File> searchable;
                // A searchScope other than -1.0 searches the folders list of the FileListState in
                // target; -1.0 searches the activity's allFiles list.
                if (activity.searchScope != -1.0) {
                    FileListState state_obj = (FileListState) target;
                    searchable = state_obj.folders;
                } else
                    searchable = activity.allFiles;
                if (searchable != null) {
                    for (int i = 0, len = searchable.size(); i < len; i++) {
                        final File file = searchable.get(i);
                        // Names are lowercased before the contains test, while the query is used
                        // as given; files that are missing or unreadable are skipped.
                        if (file.exists() && file.canRead() && file.getName().toLowerCase().contains(query_str)) {
                            matches.add(file);
                            // The search stops at 100 matches, so later files in the list are
                            // never checked.
                            if (matches.size() >= 100)
                                break;
                        }
                    }
                }
                // The matches become FileItems and are posted to the UI thread as TaskRunnable
                // kind 24, which reads this runner and the item list.
                final ArrayList<FileItem> items = AppHelpers.toFileItems(activity, matches, -1);
                activity.runOnUiThread(new TaskRunnable(this, items, 24, 0));
            }
            break;
            // Any kind without a case of its own comes here, wherever this label sits in the
            // switch; target must be a JsBridge, and arg1 and arg2 are the task id and data id.
            default: {
                ((JsBridge) target).activity.mainWebView.loadUrl("javascript:" +
                        AppConfig.jsParser
                                .replaceFirst(Pattern.quote("<|lee_replace|>"),
                                        Matcher.quoteReplacement("{\"task_id\":" + JSONObject.quote((String) arg1) +
                                                ",\"data_id\":" + JSONObject.quote((String) arg2) + "}")));
                Log.d("===ltemp===oaded==on==", "===main");
            }
            break;
            // Kind 20 tells the media store about a file, or about every file under a folder; arg1
            // holds the Context weakly, and nothing happens once that Context has been collected.
            case 20:
                WeakReference<Context> contextRef = (WeakReference<Context>) arg1;
                final Context ctx = contextRef.get();
                if (ctx != null) {
                    File file = (File) target;

                    boolean hasAudio = false, hasImage = false, hasVideo = false;
                    final ArrayList<String> fileNames = new ArrayList<>();
                    final ArrayList<String> mimeTypes = new ArrayList<>();
                    File[] files;
                    // A folder is walked by collectTree into the CopyProgress list; a single file
                    // is scanned on its own.
                    if (file.isDirectory()) {
                        final CopyProgress progress_object = new CopyProgress(false, false, false, true);
                        ConfigStore.collectTree(file, null, progress_object);
                        files = progress_object.files.toArray(new File[0]);
                    } else {
                        files = new File[]{file};
                    }
                    String mime;
                    String path;
                    for (int i2 = 0, in2 = files.length; i2 < in2; i2++) {
                        path = files[i2].getAbsolutePath();
                        mime = AppHelpers.mimeType(path);
                        if (mime != null) {
                            // Only the part before "/" in the MIME type is switched on; the
                            // default branch continues to the next file, so any type other than
                            // audio, image or video is never scanned.
                            switch (mime.substring(0, mime.indexOf("/"))) {
                                case "audio":
                                    hasAudio = true;
                                    break;
                                case "image":
                                    hasImage = true;
                                    break;
                                case "video":
                                    hasVideo = true;
                                    break;
                                default:
                                    continue;
                            }
                            // Reached only after one of the three media cases has set its flag, so
                            // this test passes for every media file; names and MIME types are
                            // added together and stay index-aligned for scanFile.
                            if (hasAudio || hasImage || hasVideo) {
                                fileNames.add(path);
                                mimeTypes.add(mime);
                            }
                        }
                    }
                    // refreshMedia is called once per media kind found, whatever the number of
                    // files of that kind.
                    if (hasVideo)
                        ConfigStore.refreshMedia(ctx, 1);
                    if (hasAudio)
                        ConfigStore.refreshMedia(ctx, 2);
                    if (hasImage)
                        ConfigStore.refreshMedia(ctx, 3);

                    // scanFile is skipped when no media file was found, so an empty array is never
                    // passed to it.
                    if (fileNames.size() > 0) {
                        MediaScannerConnection.scanFile(ctx, fileNames.toArray(new String[0]), mimeTypes.toArray(new String[0]), new MediaScanCallback());
                    }
                }
                break;
        }
    }


    /**
     * Handles a finished HttpRequestTask: arg1 is the Activity that made the request, target the
     * task and arg2 the HttpResult; it closes the request's dialog, then shows the error or acts
     * on the response according to its callback tag.
     */
    private void handleHttpCallback() {
        Activity act = (Activity) arg1;
        // Returns before the dialog is dismissed when the activity is already gone, so the dialog
        // is not touched after its window has gone.
        if(AppUtils.isActivityGone(act))
            return;
        HttpRequestTask request = (HttpRequestTask) target;
        request.dialog.dismiss();
        HttpResult result = (HttpResult) arg2;
        boolean terminate = false;
        if (act instanceof Activity) {
            if (AppUtils.isActivityGone(act)) {
                terminate = true;
            }
        }
        if(!terminate) {
            String error;
            // Any error from the request is shown as a message, and the callback tag is then not
            // checked at all.
            if ((error = result.error) != null) {
                AppUtils.showMessage(act,
                        "Error", error);
            } else {
                switch (result.callbackTag) {
                    case "http_cb_main": {
                        // The flag is set before parsing, so the main configuration is applied
                        // once per process; a later response, or a retry after a parse error, does
                        // not apply it again.
                        if (!MainActivity.initConfigHandled) {
                            MainActivity.initConfigHandled = true;
                            final MainActivity activity = (MainActivity) act;
                            String response = result.body;
                            JSONObject root;
                            try {
                                root = new JSONObject(response);
                                // Each optX call reads one key with a fallback; where the fallback
                                // is the field's current value, a missing key keeps the existing
                                // setting instead of resetting it.
                                WvqwertActivityQw.restartOnLoad = root.optBoolean("restart_on_load", false);
                                AppConfig.advancedDownload = root.optJSONObject("advanced_download");
                                AppUtils.tutorialDownload = root.optJSONObject("tutorial_download");
                                AppUtils.tutorialDownloadFb = root.optJSONObject("tutorial_download_fb");

                                WvqwertActivityQw.fragmentClosedJs =
                                        root.optString("js_fragment_closed", null);
                                WvqwertActivityQw.fullscreenScrollTimer =
                                        root.optInt("wv_fullscreen_scroll_timer",
                                                WvqwertActivityQw.fullscreenScrollTimer);
                                WvqwertActivityQw.fbMediaPlaybackGesture = root.optBoolean("fb_media_playback_gesture",
                                        WvqwertActivityQw.fbMediaPlaybackGesture);
                                WvqwertActivityQw.fbDefaultUri =
                                        root.optString("fb_default_uri",
                                                WvqwertActivityQw.fbDefaultUri);
                                WvqwertActivityQw.igDefaultUri =
                                        root.optString("ig_default_uri",
                                                WvqwertActivityQw.igDefaultUri);
                                WvqwertActivityQw.gamesUrl = root.optString("games_url", null);
                                ThreadPools.ffmpegMp3Size =
                                        root.optInt("ffmpeg_mp3_size", 96);
                                DownloadDialog.maxNameLength =
                                        root.optInt("max_file_name", 250);
                                ConfigStore.sizeToggleEnabled =
                                        root.optBoolean("show_file_size_main", true);
                                // seek_param_sync comes as a string; text that is not a whole
                                // number is printed and the previous value of longDurationMs
                                // stays.
                                String seekParamSync = root.optString("seek_param_sync",
                                        null);
                                if (seekParamSync != null) {
                                    try {
                                        SeekBarTouchListener.longDurationMs =
                                                Long.parseLong(seekParamSync);
                                    } catch (NumberFormatException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                ConfigStore.refreshJs =
                                        root.optString("js_reload", null);
                                ConfigStore.extraScript =
                                        root.optString("js_onload", null);
                                ConfigStore.userAgent =
                                        root.optString("user_agent", null);
                                PageClient.tempJsEnabled =
                                        root.optBoolean("temp_js_enable", true);
                                PageClient.tempUserAgent =
                                        root.optString("temp_user_agent",
                                                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
                                PageClient.tempBlockImages =
                                        root.optBoolean("temp_block_image", true);
                                PageClient.injectedScript =
                                        root.optString("temp_js_onload", null);
                                // blockedHosts is replaced only when temp_block_arr is present; a
                                // non-string entry makes getString throw JSONException, which
                                // skips every assignment after this point.
                                JSONArray jsonarray = root.optJSONArray("temp_block_arr");
                                if (jsonarray != null) {
                                    PageClient.blockedHosts =
                                            new ArrayList<String>();
                                    for (int j = 0, jn = jsonarray.length(); j < jn; j++) {
                                        PageClient.blockedHosts.add(jsonarray.getString(j));
                                    }
                                }
                                final String reviewDelay = root.optString("inapp_review", null);
                                if (reviewDelay != null) {
                                    AppConfig.scheduleReview(activity, Long.parseLong(reviewDelay));
                                }
                                // The promotion shows when its id is -1 or greater than the stored
                                // promotion_sid; with a stored value of 3, id 4 shows it and id 3
                                // does not.
                                final JSONObject promotion = root.optJSONObject("app_promotion");
                                int configId = -1;
                                if (promotion != null) {
                                    configId = promotion.optInt("id", -1);
                                        int savedId = AppUtils.prefInt(activity,
                                                "promotion_sid", -1);
                                        if (configId == -1 || (configId > savedId)) {
                                            ConfigStore.showPromotion(activity, promotion, configId);
                                        }
                                }
                                // Sponsored ads use the same id rule as the promotion, read from
                                // "sid" and compared with the stored sponsored_sid.
                                final JSONObject sponsored = root.optJSONObject("sponsored_ads");
                                if (sponsored != null) {
                                    configId = sponsored.optInt("sid", -1);
                                        int savedId = AppUtils.prefInt(activity,
                                                "sponsored_sid", -1);
                                        if (configId == -1 || (configId > savedId)) {
                                            ConfigStore.showSponsoredAds(activity, sponsored);
                                        }
                                }
                                JSONObject ads = root.optJSONObject("ads");
                                // When a no_ads country list exists, the device's country is found
                                // and compared with it; a match clears ads, so no ad setup below
                                // runs.
                                final JSONArray noAdsCountries = root.optJSONArray("no_ads");
                                if (noAdsCountries != null) {
                                    final String noAdsWhich = root.optString("no_ads_which",
                                            null);
                                    // country code matched against the no_ads list
                                    String country = null;
                                    boolean useLocale = false;
                                    // With no source named, the SIM country is tried first, then
                                    // the network country, and then the locale country if both are
                                    // empty.
                                    if (noAdsWhich == null) {
                                        TelephonyManager simTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                        if(simTelephony != null) {
                                            country = simTelephony.getSimCountryIso();
                                            if (country != null)
                                                country = country.trim();
                                        }
                                        if (country == null || country.isEmpty()) {
                                            TelephonyManager networkTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                            if(networkTelephony != null) {
                                                country = networkTelephony.getNetworkCountryIso();
                                                if (country != null)
                                                    country = country.trim();
                                            }
                                            if (country == null || country.isEmpty())
                                                useLocale = true;
                                        }
                                    } else {
                                        // A named source maps "sim" to 1, "network" to 2 and
                                        // "locale" to 0; any other value maps to -1, which leaves
                                        // country null, and the list check is then skipped with
                                        // ads kept.
                                        final int which;
                                        switch (noAdsWhich) {
                                            case "sim":
                                                which = 1;
                                                break;
                                            case "network":
                                                which = 2;
                                                break;
                                            case "locale":
                                                which = 0;
                                                break;
                                            default:
                                                which = -1;
                                                break;
                                        }
                                        switch (which) {
                                            case 0:
                                                useLocale = true;
                                                break;
                                            case 1:
                                                TelephonyManager simTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                                if(simTelephony != null) {
                                                    country = simTelephony.getSimCountryIso();
                                                    if (country != null)
                                                        country = country.trim();
                                                }
                                                break;
                                            case 2:
                                                TelephonyManager networkTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                                if(networkTelephony != null) {
                                                    country = networkTelephony.getNetworkCountryIso();
                                                    if (country != null)
                                                        country = country.trim();
                                                }
                                                break;
                                        }
                                    }
                                    if (useLocale) {
                                        Configuration configuration = activity.getResources().getConfiguration();
                                        // On API 24 and later the first locale of the
                                        // configuration's locale list is used; older versions read
                                        // the single configuration.locale.
                                        country = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                                ? LocaleUtils.first(configuration.getLocales())
                                                : configuration.locale).getCountry().trim();
                                    }

                                    if (country != null) {
                                        for (int pp1 = 0, pp1n = noAdsCountries.length(); pp1 < pp1n; pp1++) {
                                            // Country codes are compared ignoring case, so "in"
                                            // matches "IN"; null entries in the list never match.
                                            if (country.equalsIgnoreCase(noAdsCountries.optString(pp1, null))) {
                                                ads = null;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // reward_duration comes as a string and is parsed with
                                // Long.parseLong; the default is 1800000.
                                if (ads != null) {
                                    AppConfig.rewardMilestone =
                                            ads.optInt("reward_milestone", 40);
                                    AppConfig.rewardDuration = Long.parseLong(ads.optString("reward_duration",
                                                    String.valueOf(1800000)));
                                    PurchaseHelper.instance = new PurchaseHelper(ads);
                                    final String adsRemoveState = AppUtils.prefString(activity,
                                            "sp_ads_remove", null);
                                    // When the stored ads-removed state is "ph_ads_removed_ok",
                                    // both ad manager singletons are cleared and ads is set to
                                    // null, so the banner and app-open setup below is skipped; a
                                    // purchase query still runs unless purchase_check is false.
                                    if ("ph_ads_removed_ok".equals(adsRemoveState)) {
                                        AppUtils.prefString(activity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
                                        AppOpenAdManager.instance = null;
                                        AdManager.instance = null;
                                        final boolean purchaseCheck = ads.optBoolean("purchase_check",
                                                true);
                                        if (purchaseCheck) {
                                            PurchaseHelper.connectAndQuery(PurchaseHelper.instance,
                                                    activity, ads, false,
                                                    false);
                                        }
                                        ads = null;
                                    }
                                }
                                // Reached only when ads survived both the country check and the
                                // ads-removed check.
                                if (ads != null) {
                                    AppHelpers.showRemoveAdsItem(activity);
                                    AppHelpers.setUpBannerAds(activity, ads);
                                    AppHelpers.setUpAppOpenAd(activity, ads);

                                }
                                final JSONObject ratings = root.optJSONObject("rate_exit");
                                if (ratings != null) {
                                    final int rateId = ratings.optInt("id", -1);
                                        final int savedRateId = AppUtils.prefInt(activity,
                                                "sp_ratings_id", -1);
                                        // The exit rating prompt is built when its id is below 1
                                        // or greater than the stored sp_ratings_id.
                                        if (rateId < 1 || rateId > savedRateId)
                                            AppConfig.exitPrompt = AppHelpers.newPrompt(ratings, rateId, 1);
                                }
                                final JSONObject fvideo = root.optJSONObject("file_video");
                                if (fvideo != null) {
                                    final int fileVideoId = fvideo.optInt("id", -1);
                                        final int savedFileVideoId = AppUtils.prefInt(activity,
                                                "sp_file_video_id", -1);
                                        // The file video prompt needs a positive id greater than
                                        // the stored sp_file_video_id; its optional mime list
                                        // keeps only the entries that are strings.
                                        if (fileVideoId > 0 && fileVideoId > savedFileVideoId) {
                                            final GreetingsAd fileVideo = AppHelpers.newPrompt(fvideo, fileVideoId, 3);

                                                    final JSONArray mimetypes = fvideo.optJSONArray("mime");
                                                    if (mimetypes != null) {
                                                        fileVideo.mimeTypes = new ArrayList<>();
                                                        for (int i1 = 0, in = mimetypes.length(); i1 < in; i1++) {
                                                            final String mimetype = mimetypes.optString(i1, null);
                                                            if (mimetype != null)
                                                                fileVideo.mimeTypes.add(mimetype);
                                                        }
                                                    }
                                                    AppConfig.pendingRequest = fileVideo;

                                        }
                                }
                                final JSONObject greetings = root.optJSONObject("greetings");
                                if(greetings != null) {
                                    int greetingId = greetings.optInt("id", -1);
                                    // A ver_name of "7.0.1" sets the id to 0, and 0 fails the test
                                    // below, so that greeting is not shown.
                                    if(greetings.optString("ver_name").equals("7.0.1")) greetingId = 0;
                                    final int savedGreetingId = AppUtils.prefInt(activity,
                                            "sp_greetings_id", -1);
                                    // An id of -2 always shows the greeting; otherwise it needs a
                                    // positive id greater than the stored sp_greetings_id, e.g.
                                    // stored 5 with id 6 shows it.
                                    if (greetingId == -2 || (greetingId > 0 && greetingId > savedGreetingId)) {
                                        final GreetingsAd greeting = AppHelpers.newPrompt(greetings, greetingId, 2);
                                        greeting.showAds = greetings.optBoolean("ads");
                                        AppUtils.showGreeting(activity, greeting);
                                    }
                                }
                                final JSONObject mismatched = root.optJSONObject("mismatched");
                                if (mismatched != null) {
                                    AppConfig.mismatched =
                                            AppHelpers.newPrompt(mismatched, mismatched.optInt("id", -1), 4);
                                }
                                final JSONObject dlSettings = root.optJSONObject("dl_settings");
                                if(dlSettings != null){
                                    ConfigStore.dlByGet =
                                            dlSettings.optString("dl_by_get", null);
                                    final int resetId = dlSettings.optInt("reset", -1);
                                        final int savedResetId = AppUtils.prefInt(activity,
                                                "sp_reset_id", -1);
                                        // A reset id greater than the stored one clears the saved
                                        // slow-speed thread and chunk settings by passing
                                        // REMOVE_INT, then stores the new reset id.
                                        if (resetId > 0 && resetId > savedResetId) {
                                            AppUtils.prefInt(activity, "sp_slow_speed_threads", AppUtils.REMOVE_INT);
                                            AppUtils.prefInt(activity, "sp_slow_speed_chunks", AppUtils.REMOVE_INT);
                                            AppUtils.prefInt(activity, "sp_reset_id", resetId);

                                        }
                                    final JSONObject headers = dlSettings.optJSONObject("headers");
                                    if (headers != null) {
                                        ConfigStore.downloadHeaders = new HashMap<>();
                                        for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                                            String key = keys.next();
                                            ConfigStore.downloadHeaders.put(key, headers.getString(key));
                                        }
                                    }
                                    // The defaults here apply whenever dl_settings exists but
                                    // leaves out a key, so a missing key resets these values
                                    // rather than keeping the previous ones.
                                    ConfigStore.bufferSize =
                                                    dlSettings.optInt("buffer_size", 102400);
                                    ConfigStore.partialMismatchedCompareSize =
                                                    dlSettings.optInt("partial_mismatched_compare_size", 4);
                                    ConfigStore.partialMismatchedTruncateSize =
                                                    dlSettings.optInt("partial_mismatched_truncate_size", 5120);

                                    final String dyn_thr = dlSettings.optString("dyn_thr", null);
                                    final String dyn_ch = dlSettings.optString("dyn_ch", null);
                                    DownloadUtils.dynamicSettings =
                                                    new Pair<>(dyn_thr, dyn_ch);
                                    // With force_set on, the thread policy is always rebuilt;
                                    // otherwise it is rebuilt only while sp_slow_speed_threads
                                    // reads as -1, the default passed here.
                                    final boolean forceSet = dlSettings.optBoolean("force_set",
                                            false);

                                            boolean applyThreads;
                                            if (forceSet)
                                                applyThreads = true;
                                            else {
                                                final int saved_threads = AppUtils.prefInt(activity,
                                                        "sp_slow_speed_threads", -1);
                                                if (saved_threads == -1)
                                                    applyThreads = true;
                                                else
                                                    applyThreads = false;
                                            }
                                            if (applyThreads) {
                                                final int threads_default = dlSettings.optInt("threads_default", 1);
                                                final int partial_download_range = dlSettings.optInt("partial_download_range", -1);
                                                DownloadUtils.threadPolicy =
                                                    new ThreadPolicy(threads_default,
                                                            partial_download_range,
                                                            forceSet);
                                            }
                                }
                                // getString throws JSONException when btn1 or btn2 is missing,
                                // which aborts parsing and leaves every field below, including
                                // jsParser and initConfig, unchanged.
                                final JSONObject dlButtons = root.optJSONObject("dl_btn");
                                if (dlButtons != null) {
                                    AppConfig.downloadButtons =
                                            new Pair<>(dlButtons.getString("btn1"),
                                                    dlButtons.getString("btn2"));
                                }
                                AppConfig.jsParser =
                                        root.optString("js_parser", null);
                                AppConfig.fabJs = root.optString("js_fab", null);
                                AppConfig.jsInit = root.optString("js_init", null);
                                AppConfig.fbDownloadUrl = root.optString("js_video_check", null);
                                ThreadPools.ffmpegExtra =
                                        root.optString("ffmpeg_extra");
                                // The raw response is kept only after every key above was read
                                // without a JSONException.
                                AppConfig.initConfig = response;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse error is reported under the tag "JSONPARSE"; since the
                                // once-only flag is already set, the configuration is not parsed
                                // again in this process.
                                AppUtils.report(activity,
                                        "JSONPARSE", e.getMessage());
                            }
                        }
                    }
                    break;
                    // Web responses are passed to the page only after js_parser has been loaded
                    // from the main configuration; until then this tag does nothing.
                    case "http_cb_web": {
                        if (AppConfig.jsParser != null) {
                            final WvqwertActivityQw webActivity = (WvqwertActivityQw) act;
                            if (webActivity != null && webActivity.mainWebView != null) {
                                // The body is stored in WebBridge.DATA_HOLDER under a random key,
                                // and only the request id and that key are sent to the page, which
                                // can then fetch the body by key instead of receiving it inside
                                // the script.
                                final String res_id = String.valueOf(Math.random());
                                WebBridge.DATA_HOLDER.put(res_id, result.body);
                                // Builds a JavaScript object literal with unquoted keys, not
                                // strict JSON; the values are quoted by JSONObject.quote.
                                final String res_data = "{req_id:" + JSONObject.quote(result.requestId) + ",res_id:" + JSONObject.quote(res_id) + "}";
                                final String query = AppConfig.jsParser
                                        .replaceFirst(Pattern.quote("<|lee_replace|>"), Matcher.quoteReplacement(res_data));
                                webActivity.mainWebView.loadUrl("javascript:" + query);
                            }
                        }
                    }
                    break;
                }
            }
        }
        // The request's extra text is shown after any tag handling, and only when the request had
        // no error.
        if(result.error == null){
            if (request.extra != null) {
                AppUtils.showMessage(act,
                        "Message", request.extra);
            }
        }
    }

}
