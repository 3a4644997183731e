package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.util.Consumer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.ads.e80;
import com.google.android.material.appbar.AppBarLayout;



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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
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

public final class TaskRunner implements Runnable {

    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    // arg1 and arg2 under the names app.pack.TaskRunnable kinds 23 and 24 read them by.
    public final Object first, second;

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
            case 0: {
                // library code (androidx.core font callback) that nothing in the app builds: body removed
            }
            break;
            case 1: {
                Consumer request = (Consumer) arg1;
                Object result = arg2;
                request.accept(result);
            }
            break;
            case 2: {
                Callable<?> callable = (Callable<?>) arg1;
                Object value = null;
                try {
                    value = callable.call();
                } catch (Exception ignored) {
                }
                Object request1 = arg2;
                Handler handler = (Handler) target;
                handler.post(new TaskRunner(this, request1, value, 1));
            }
            break;
            case 3: {
                // library code (WorkManager Processor listener) that nothing in the app builds: body removed
            }
            break;
            case 4: {
                // library code (WorkManager WorkerWrapper start) that nothing in the app builds: body removed
            }
            break;
            case 5: {
                // library code (WorkManager WorkerWrapper result) that nothing in the app builds: body removed
            }
            break;
            case 6: {
                // library code (WorkManager constraint tracking) that nothing in the app builds: body removed
            }
            break;
            case 7: {
                // library code (WorkManager event dispatch) that nothing in the app builds: body removed
            }
            break;
            case 8:
                // nothing left to run for this kind
                break;
            case 9: {
                // library code (GMS LifecycleCallback replay) that nothing in the app builds: body removed
            }
            break;
            case 10: {
                // library code (Material AppBarLayout fling) that nothing in the app builds: body removed
            }
            break;
            case 11: {
                // library code (Material BadgeDrawable) that nothing in the app builds: body removed
            }
            break;
            case 12: {
                // library code (Play Core asset packs) that nothing in the app builds: body removed
            }
            break;
            case 13: {
                WvqwertActivityQw qw = (WvqwertActivityQw) arg1;
                String jsCode = (String) arg2;
                qw.mainWebView.loadUrl(jsCode);
            }
            break;
            case 14: {
                DownloadFragment fragment = (DownloadFragment) arg1;
                String fileName = (String) arg2;
                fragment.process(fileName);
            }
            break;
            case 15:
                handleHttpCallback();
                break;
            case 16: {
                final Context mContext = (Context) arg1;
                final Bitmap abm = (Bitmap) arg2;
                FileOutputStream fout;
                final FileItem wfitem = (FileItem) target;
                final File thfile = new File(mContext.getExternalFilesDir("thumb"), wfitem.mimeType);
                try {
                    fout = new FileOutputStream(thfile);
                    abm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 17: {
                final FileOperationTask task = (FileOperationTask) target;
                if (AppUtils.isClosed(task.activity)) {
                    return;
                }
                if (task.missingItems != null) {
                    ConfigStore.removeItems(task.adapter, task.missingItems);
                }
                int thumbOp = 0;
                // Only files made in the folder on screen become rows (a paste at a storage's top folder may go elsewhere).
                if (task.targetDir != null && !task.targetDir.getAbsolutePath().equals(task.activity.getCurrentPath())) task.createdFiles = null;
                if (task.createdFiles != null) {
                    int currentCount = ConfigStore.insertPosition(task.activity);
                    for (int iz = 0, izn = task.createdFiles.size(); iz < izn; iz++) {
                        FileItem nitem = com.bumptech.glide.c_2.p(task.activity, (File) task.createdFiles.get(iz));
                        nitem.flagged = true;
                        task.adapter.insert(nitem, currentCount);
                    }
                    thumbOp = task.createdFiles.size();
                    task.adapter.notifyItemRangeInserted(currentCount, thumbOp);
                    if (currentCount < 2)
                        task.activity.recyclerView.scrollToPosition(0);
                }
                task.progressDialog.dialog.dismiss();
                {
                    ActionMode is2 = task.adapter.actionMode;
                    if (is2 != null) is2.finish();
                }
                DownloadUtils.refresh(task.adapter);
                if (task.controller.cancelled) {
                    return;
                }
                final ArrayList tmpArr = (ArrayList) arg1;
                if (task.isDelete) {
                    if (tmpArr.isEmpty()) {
                        return;
                    }
                }
                if (task.targetDir != null && task.targetDir.getAbsolutePath().equals(task.activity.getCurrentPath())) {
                    return;
                }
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
                final TextView diatitle = (TextView) view.findViewById(R.id.lxfm_cmd_dia_done_title);
                final TextView diatext = (TextView) view.findViewById(R.id.lxfm_cmd_dia_done_text);
                final Button okButton = (Button) view.findViewById(R.id.lxfm_cmd_dia_done_ok);
                final TextView diaor = (TextView) view.findViewById(R.id.lxfm_cmd_dia_done_or);
                final Button cancelButton = (Button) view.findViewById(R.id.lxfm_cmd_dia_done_no);
                if (task.targetDir == null) {
                    okButton.setVisibility(View.GONE);
                    diaor.setVisibility(View.GONE);
                }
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
                if (tmpArr.isEmpty()) {
                    diaor.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setView(view);
                builder.setCancelable(false);
                builder.setNegativeButton("dismiss", new app.media.DialogButtonListener(15));
                final AlertDialog dialog = builder.create();
                if (cancelButton.getVisibility() != View.GONE) {
                    cancelButton.setOnClickListener(new DialogButtonListener(dialog, activity, tmpArr, action_type));
                    cancelButton.setText("View files not " + action_type);
                }
                if (okButton.getVisibility() != View.GONE) {
                    okButton.setOnClickListener(new OptionClickListener(dialog, task.targetDir, activity, 3));
                }
                diatitle.setText(tmpArr.isEmpty() ? "\u2713 SUCCESS" : "SOME ERROR OCCURED");
                String diamsg = (tmpArr.isEmpty() ? "Files successfully " : "Some files not ") + action_type + ".";
                if (error_msg != null) {
                    diamsg += "\n\nERROR : " + error_msg + ".";
                }
                diatext.setText(diamsg);
                dialog.show();
            }
            break;
            case 18: {
                final String rootpath = (String) arg1;
                final FileListAdapter adap = (FileListAdapter) arg2;
                final FileItem item = (FileItem) target;
                final String apath = com.bumptech.glide.c_2.A(rootpath, adap, item);
                adap.activity.runOnUiThread(new TaskRunnable(this, apath, 23, 0));
            }
            break;
            case 19: {
                final FileqwertFolderActivitySearchQw aact = (FileqwertFolderActivitySearchQw) arg1;
                final String query_str = (String) arg2;
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    aact.currentQuery = null;
                }
                if (!query_str.equals(aact.currentQuery))
                    return;
                final ArrayList<File> abc = new ArrayList<>();
                ArrayList<File> searchable;
                if (aact.searchScope != -1.0) {
                    FileListState state_obj = (FileListState) target;
                    searchable = state_obj.folders;
                } else
                    searchable = aact.allFiles;
                if (searchable != null) {
                    for (int i = 0, len = searchable.size(); i < len; i++) {
                        final File f1 = searchable.get(i);
                        if (f1.exists() && f1.canRead() && f1.getName().toLowerCase().contains(query_str)) {
                            abc.add(f1);
                            if (abc.size() >= 100)
                                break;
                        }
                    }
                }
                final ArrayList<FileItem> fitems = com.bumptech.glide.c_2.r(aact, abc, -1);
                aact.runOnUiThread(new TaskRunnable(this, fitems, 24, 0));
            }
            break;
            default: {
                ((JsBridge) target).activity.mainWebView.loadUrl("javascript:" +
                        AppConfig.jsParser
                                .replaceFirst(Pattern.quote("<|lee_replace|>"),
                                        Matcher.quoteReplacement("{\"task_id\":" + JSONObject.quote((String) arg1) +
                                                ",\"data_id\":" + JSONObject.quote((String) arg2) + "}")));
                Log.d("===ltemp===oaded==on==", "===main");
            }
            break;
            case 20:
                WeakReference<Context> wctx = (WeakReference<Context>) arg1;
                final Context ctx = wctx.get();
                if (ctx != null) {
                    File f_file = (File) target;

                    boolean flagA = false, flagB = false, flagC = false;
                    final ArrayList<String> fileNames = new ArrayList<>();
                    final ArrayList<String> mimeTypes = new ArrayList<>();
                    File[] fieldByteBuf;
                    if (f_file.isDirectory()) {
                        final CopyProgress progress_object = new CopyProgress(false, false, false, true);
                        ConfigStore.collectFiles(f_file, null, progress_object);
                        fieldByteBuf = (File[]) progress_object.files.toArray(new File[0]);
                    } else {
                        fieldByteBuf = new File[]{f_file};
                    }
                    String mmime;
                    String parent_path;
                    for (int i2 = 0, in2 = fieldByteBuf.length; i2 < in2; i2++) {
                        parent_path = fieldByteBuf[i2].getAbsolutePath();
                        mmime = com.bumptech.glide.c_2.t(parent_path);
                        if (mmime != null) {
                            switch (mmime.substring(0, mmime.indexOf("/"))) {
                                case "audio":
                                    flagA = true;
                                    break;
                                case "image":
                                    flagB = true;
                                    break;
                                case "video":
                                    flagC = true;
                                    break;
                                default:
                                    continue;
                            }
                            if (flagA || flagB || flagC) {
                                fileNames.add(parent_path);
                                mimeTypes.add(mmime);
                            }
                        }
                    }
                    if (flagC)
                        ConfigStore.notifyMediaChanged(ctx, 1);
                    if (flagA)
                        ConfigStore.notifyMediaChanged(ctx, 2);
                    if (flagB)
                        ConfigStore.notifyMediaChanged(ctx, 3);

                    if (fileNames.size() > 0) {
                        MediaScannerConnection.scanFile(ctx, fileNames.toArray(new String[0]), mimeTypes.toArray(new String[0]), new MediaScanCallback());
                    }
                }
                break;
        }
    }


    private void handleHttpCallback() {
        Activity act = (Activity) arg1;
        if(AppUtils.isClosed(act))
            return;
        HttpRequestTask asyncTask = (HttpRequestTask) target;
        asyncTask.dialog.dismiss();
        HttpResult result = (HttpResult) arg2;
        boolean terminate = false;
        if (act instanceof Activity) {
            if (AppUtils.isClosed(act)) {
                terminate = true;
            }
        }
        if(!terminate) {
            String error;
            if ((error = (String) result.error) != null) {
                AppUtils.showMessage(act,
                        "Error", error);
            } else {
                switch ((String) result.callbackTag) {
                    case "http_cb_main": {
                        if (!MainActivity.adPending) {
                            MainActivity.adPending = true;
                            final MainActivity activity = (MainActivity) act;
                            String response = (String) result.body;
                            JSONObject root;
                            try {
                                root = new JSONObject(response);
                                WvqwertActivityQw.isFbDownloadMode = root.optBoolean("restart_on_load", false);
                                AppConfig.advancedDownload = root.optJSONObject("advanced_download");
                                AppUtils.tutorialDownload = root.optJSONObject("tutorial_download");
                                AppUtils.tutorialDownloadFb = root.optJSONObject("tutorial_download_fb");

                                WvqwertActivityQw.pendingJs =
                                        root.optString("js_fragment_closed", null);
                                WvqwertActivityQw.maxDelay =
                                        root.optInt("wv_fullscreen_scroll_timer",
                                                WvqwertActivityQw.maxDelay);
                                WvqwertActivityQw.fbMediaPlaybackGesture = root.optBoolean("fb_media_playback_gesture",
                                        WvqwertActivityQw.fbMediaPlaybackGesture);
                                WvqwertActivityQw.fbDefaultUri =
                                        root.optString("fb_default_uri",
                                                WvqwertActivityQw.fbDefaultUri);
                                WvqwertActivityQw.igDefaultUri =
                                        root.optString("ig_default_uri",
                                                WvqwertActivityQw.igDefaultUri);
                                WvqwertActivityQw.pendingTab = root.optString("games_url", null);
                                ThreadPools.ffmpegMp3Size =
                                        root.optInt("ffmpeg_mp3_size", 96);
                                DownloadDialog.maxNameLength =
                                        root.optInt("max_file_name", 250);
                                ConfigStore.sizeToggleEnabled =
                                        root.optBoolean("show_file_size_main", true);
                                String intStr = root.optString("seek_param_sync",
                                        null);
                                if (intStr != null) {
                                    try {
                                        SeekBarTouchListener.longDurationMs =
                                                Long.parseLong(intStr);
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
                                PageClient.checked =
                                        root.optBoolean("temp_js_enable", true);
                                PageClient.cachedValue =
                                        root.optString("temp_user_agent",
                                                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
                                PageClient.enabled =
                                        root.optBoolean("temp_block_image", true);
                                PageClient.injectedScript =
                                        root.optString("temp_js_onload", null);
                                JSONArray jsonarray = root.optJSONArray("temp_block_arr");
                                if (jsonarray != null) {
                                    PageClient.blockedHosts =
                                            new ArrayList<String>();
                                    for (int j = 0, jn = jsonarray.length(); j < jn; j++) {
                                        PageClient.blockedHosts.add(jsonarray.getString(j));
                                    }
                                }
                                final String pro1Str = root.optString("inapp_review", null);
                                if (pro1Str != null) {
                                    AppConfig.scheduleReview(activity, Long.parseLong(pro1Str));
                                }
                                final JSONObject fk2Obj = root.optJSONObject("app_promotion");
                                int srid2 = -1;
                                if (fk2Obj != null) {
                                    srid2 = fk2Obj.optInt("id", -1);
                                        int sh2id = AppUtils.prefInt(activity,
                                                "promotion_sid", -1);
                                        if (srid2 == -1 || (srid2 > sh2id)) {
                                            ConfigStore.showPromotion(activity, fk2Obj, srid2);
                                        }
                                }
                                final JSONObject jk2Obj = root.optJSONObject("sponsored_ads");
                                if (jk2Obj != null) {
                                    srid2 = jk2Obj.optInt("sid", -1);
                                        int sh2id = AppUtils.prefInt(activity,
                                                "sponsored_sid", -1);
                                        if (srid2 == -1 || (srid2 > sh2id)) {
                                            ConfigStore.showSponsoredAds(activity, jk2Obj);
                                        }
                                }
                                JSONObject ads = root.optJSONObject("ads");
                                final JSONArray no_ads_whichArr = root.optJSONArray("no_ads");
                                if (no_ads_whichArr != null) {
                                    final String which_str = root.optString("no_ads_which",
                                            null);
                                    // country code matched against the no_ads list
                                    String mcc = null;
                                    boolean useLocale = false;
                                    if (which_str == null) {
                                        TelephonyManager simm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                        if(simm != null) {
                                            mcc = simm.getSimCountryIso();
                                            if (mcc != null)
                                                mcc = mcc.trim();
                                        }
                                        if (mcc == null || mcc.isEmpty()) {
                                            TelephonyManager simm2 = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                            if(simm2 != null) {
                                                mcc = simm2.getNetworkCountryIso();
                                                if (mcc != null)
                                                    mcc = mcc.trim();
                                            }
                                            if (mcc == null || mcc.isEmpty())
                                                useLocale = true;
                                        }
                                    } else {
                                        final int which;
                                        switch (which_str) {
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
                                                TelephonyManager simm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                                if(simm != null) {
                                                    mcc = simm.getSimCountryIso();
                                                    if (mcc != null)
                                                        mcc = mcc.trim();
                                                }
                                                break;
                                            case 2:
                                                TelephonyManager simm2 = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                                                if(simm2 != null) {
                                                    mcc = simm2.getNetworkCountryIso();
                                                    if (mcc != null)
                                                        mcc = mcc.trim();
                                                }
                                                break;
                                        }
                                    }
                                    if (useLocale) {
                                        Configuration configuration = activity.getResources().getConfiguration();
                                        mcc = (Build.VERSION.SDK_INT >= 24
                                                ? LocaleUtils.first(configuration.getLocales())
                                                : configuration.locale).getCountry().trim();
                                    }

                                    if (mcc != null) {
                                        for (int pp1 = 0, pp1n = no_ads_whichArr.length(); pp1 < pp1n; pp1++) {
                                            if (mcc.equalsIgnoreCase(no_ads_whichArr.optString(pp1, null))) {
                                                ads = null;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (ads != null) {
                                    AppConfig.rewardMilestone =
                                            ads.optInt("reward_milestone", 40);
                                    AppConfig.rewardDuration = Long.parseLong(ads.optString("reward_duration",
                                                    String.valueOf(1800000)));
                                    PurchaseHelper.instance = new PurchaseHelper(ads);
                                    final String removeReq = AppUtils.prefString(activity,
                                            "sp_ads_remove", null);
                                    if ("ph_ads_removed_ok".equals(removeReq)) {
                                        AppUtils.prefString(activity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
                                        AppOpenAdManager.instance = null;
                                        AdManager.instance = null;
                                        final boolean aava = ads.optBoolean("purchase_check",
                                                true);
                                        if (aava) {
                                            PurchaseHelper.connectAndQuery(PurchaseHelper.instance,
                                                    activity, ads, false,
                                                    false);
                                        }
                                        ads = null;
                                    }
                                }
                                if (ads != null) {
                                    com.bumptech.glide.c_2.g(activity);
                                    com.bumptech.glide.c_2.f(activity, ads);
                                    com.bumptech.glide.c_2.e(activity, ads);

                                }
                                final JSONObject ratings = root.optJSONObject("rate_exit");
                                if (ratings != null) {
                                    final int ratid = ratings.optInt("id", -1);
                                        final int aratid = AppUtils.prefInt(activity,
                                                "sp_ratings_id", -1);
                                        if (ratid < 1 || ratid > aratid)
                                            AppConfig.exitPrompt = com.bumptech.glide.c_2.G(ratings, ratid, 1);
                                }
                                final JSONObject fvideo = root.optJSONObject("file_video");
                                if (fvideo != null) {
                                    final int fvid = fvideo.optInt("id", -1);
                                        final int afvid = AppUtils.prefInt(activity,
                                                "sp_file_video_id", -1);
                                        if (fvid > 0 && fvid > afvid) {
                                            final GreetingsAd fvdata = com.bumptech.glide.c_2.G(fvideo, fvid, 3);
                                            final boolean vdl_checked = root.optBoolean("dl_show", false);

                                                    final JSONArray mimetypes = fvideo.optJSONArray("mime");
                                                    if (mimetypes != null) {
                                                        fvdata.mimeTypes = new ArrayList<>();
                                                        for (int i1 = 0, in = mimetypes.length(); i1 < in; i1++) {
                                                            final String mimetype = mimetypes.optString(i1, null);
                                                            if (mimetype != null)
                                                                fvdata.mimeTypes.add(mimetype);
                                                        }
                                                    }
                                                    AppConfig.pendingRequest = fvdata;

                                        }
                                }
                                final JSONObject offers = root.optJSONObject("greetings");
                                if(offers != null) {
                                    int offerid = offers.optInt("id", -1);
                                    if(offers.optString("ver_name").equals("7.0.1")) offerid = 0;
                                    final int beuid = AppUtils.prefInt(activity,
                                            "sp_greetings_id", -1);
                                    if (offerid == -2 || (offerid > 0 && offerid > beuid)) {
                                        final GreetingsAd b3obj = com.bumptech.glide.c_2.G(offers, offerid, 2);
                                        b3obj.showAds = offers.optBoolean("ads");
                                        AppUtils.showGreeting(activity, b3obj);
                                    }
                                }
                                final JSONObject mismatched = root.optJSONObject("mismatched");
                                if (mismatched != null) {
                                    AppConfig.mismatched =
                                            com.bumptech.glide.c_2.G(mismatched, mismatched.optInt("id", -1), 4);
                                }
                                final JSONObject ddata = root.optJSONObject("dl_settings");
                                if(ddata != null){
                                    ConfigStore.dlByGet =
                                            ddata.optString("dl_by_get", null);
                                    final int ddreset = ddata.optInt("reset", -1);
                                        final int addreset = AppUtils.prefInt(activity,
                                                "sp_reset_id", -1);
                                        if (ddreset > 0 && ddreset > addreset) {
                                            AppUtils.prefInt(activity, "sp_slow_speed_threads", -918383);
                                            AppUtils.prefInt(activity, "sp_slow_speed_chunks", -918383);
                                            AppUtils.prefInt(activity, "sp_reset_id", ddreset);

                                        }
                                    final JSONObject headers = ddata.optJSONObject("headers");
                                    if (headers != null) {
                                        ConfigStore.downloadHeaders = new HashMap<>();
                                        for (Iterator<String> keyr = headers.keys(); keyr.hasNext(); ) {
                                            String key = keyr.next();
                                            ConfigStore.downloadHeaders.put(key, headers.getString(key));
                                        }
                                    }
                                    ConfigStore.bufferSize =
                                                    ddata.optInt("buffer_size", 102400);
                                    ConfigStore.partialMismatchedCompareSize =
                                                    ddata.optInt("partial_mismatched_compare_size", 4);
                                    ConfigStore.partialMismatchedTruncateSize =
                                                    ddata.optInt("partial_mismatched_truncate_size", 5120);

                                    final String dyn_thr = ddata.optString("dyn_thr", null);
                                    final String dyn_ch = ddata.optString("dyn_ch", null);
                                    DownloadUtils.dynamicSettings =
                                                    new e80(dyn_thr, dyn_ch);
                                    final boolean fforce = ddata.optBoolean("force_set",
                                            false);

                                            boolean flagE;
                                            if (fforce)
                                                flagE = true;
                                            else {
                                                final int saved_threads = AppUtils.prefInt(activity,
                                                        "sp_slow_speed_threads", -1);
                                                if (saved_threads == -1)
                                                    flagE = true;
                                                else
                                                    flagE = false;
                                            }
                                            if (flagE) {
                                                final int threads_default = ddata.optInt("threads_default", 1);
                                                final int partial_download_range = ddata.optInt("partial_download_range", -1);
                                                DownloadUtils.threadPolicy =
                                                    new ThreadPolicy(threads_default,
                                                            partial_download_range,
                                                            fforce);
                                            }
                                }
                                final JSONObject anim = root.optJSONObject("dl_btn");
                                if (anim != null) {
                                    AppConfig.downloadButtons =
                                            new e80(anim.getString("btn1"),
                                                    anim.getString("btn2"));
                                }
                                AppConfig.jsParser =
                                        root.optString("js_parser", null);
                                AppConfig.fabJs = root.optString("js_fab", null);
                                AppConfig.jsInit = root.optString("js_init", null);
                                AppConfig.fbDownloadUrl = root.optString("js_video_check", null);
                                ThreadPools.ffmpegExtra =
                                        root.optString("ffmpeg_extra");
                                AppConfig.initConfig = response;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils.report(activity,
                                        "JSONPARSE", e.getMessage());
                            }
                        }
                    }
                    break;
                    case "http_cb_web": {
                        if (AppConfig.jsParser != null) {
                            final WvqwertActivityQw aweb = (WvqwertActivityQw) act;
                            if (aweb != null && aweb.mainWebView != null) {
                                final String res_id = String.valueOf(Math.random());
                                WebBridge.DATA_HOLDER.put(res_id, (String) result.body);
                                final String res_data = "{req_id:" + JSONObject.quote((String) result.requestId) + ",res_id:" + JSONObject.quote(res_id) + "}";
                                final String query = AppConfig.jsParser
                                        .replaceFirst(Pattern.quote("<|lee_replace|>"), Matcher.quoteReplacement(res_data));
                                aweb.mainWebView.loadUrl("javascript:" + query);
                            }
                        }
                    }
                    break;
                }
            }
        }
        if((String) result.error == null){
            if (asyncTask.extra != null) {
                AppUtils.showMessage(act,
                        "Message", asyncTask.extra);
            }
        }
    }

}
