package app.pack;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import app.media.QualitySizeProbe;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.callbacks.ActionRunnable;
import app.billing.PurchaseHelper;
import config.AppConfig;
import androidx.appcompat.app.AlertDialog;
import app.media.ActionViews;
import app.media.AdManager;
import app.media.DownloadInfo;
import app.media.DownloadProgress;
import app.media.QualityItem;
import app.media.QualityOptionsAdapter;
import app.media.SeekBarTouchListener;
import app.media.ThumbnailLoader;
import files.FileComparator;
import app.filebrowser.FileDiffCallback;
import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileListState;
import app.filebrowser.FileOperationTask;
import app.filebrowser.FolderPickerDialog;
import app.filebrowser.StorageListAdapter;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import common.FfmpegRunner;
import probe.FileSizeResult;
import purchase.PurchaseCounter;
import app.tasks.TaskRunner;
import shared.SharedState;
import app.store.ConfigStore;
import download.ChunkDownloader;
import download.DownloadTask;
import app.web.PageClient;
import work.PositionRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * One Runnable type for many small jobs. kind selects the job, and the meaning and type of first
 * and second depend on kind. Jobs 12 and 27 post 11 and 26 to the UI thread using the swapped
 * constructor, so there second is the posting runnable and first is the result.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Reused for different things by each kind: as an error flag in kinds 9 and 10, as the
        // overload selector (0) in kinds 12 and 27, and as a list position in kind 28.
        int i = 0;
        switch (this.kind) {
            case 0:
                // library code (Play Core listener registry) that nothing in the app builds: body removed
                return;
            case 1:
                // library code (Play Core module callback) that nothing in the app builds: body removed
                return;
            case 2:
                // library code (Play Core asset-pack update) that nothing in the app builds: body removed
                return;
            case 3:
                // library code (Play Core asset-pack promote) that nothing in the app builds: body removed
                return;
            case 4:
                // library code (Play services Tasks OnComplete) that nothing in the app builds: body removed
                return;
            case 5:
                // library code (Play services Tasks OnFailure) that nothing in the app builds: body removed
                return;
            case 6:
                // library code (Play services Tasks OnSuccess) that nothing in the app builds: body removed
                return;
            case 7:
                // library code (Guava Futures callback) that nothing in the app builds: body removed
                throw null;
            case 8:
                // Handles one purchase-query response. Each response adds one to completed, and
                // the closing step runs only when completed equals expected.
                SharedState state = (SharedState) this.second;
                ((PurchaseCounter) state.counter).completed++;
                List list = (List) this.first;
                if (list.size() > 0) {
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        Purchase purchase = (Purchase) it2.next();
                        Iterator it3 = ((ArrayList) purchase.a()).iterator();
                        while (it3.hasNext()) {
                            String str = (String) it3.next();
                            PurchaseHelper helper = (PurchaseHelper) state.helper;
                            Object expiryNotice = helper.expiryNotice;
                            // The message is shown only when both expiryNotice and host are set
                            // and the product matches expiryNotice.
                            if ((String) expiryNotice != null && (String) helper.host != null && ((String) expiryNotice).equals(str)) {
                                AppUtils.showMessage((MainActivity) state.activity, "Message", (String) ((PurchaseHelper) state.helper).host);
                            }
                            // One matching product is enough to mark ads removed. The flag lives
                            // on the shared counter, so a match in any response counts at the
                            // closing step.
                            if (((ArrayList) ((PurchaseHelper) state.helper).productIds).contains(str)) {
                                ((PurchaseCounter) state.counter).adsRemoved = true;
                                break;
                            }
                        }
                        // Every purchase in the list is acknowledged, whether or not any of its
                        // products matched.
                        PurchaseHelper.acknowledgePurchase(purchase, ((MainActivity) state.activity).billingClient);
                    }
                }
                PurchaseCounter counter = (PurchaseCounter) state.counter;
                // Earlier responses end here without any further action.
                boolean allHandled = counter.expected == counter.completed;
                if (allHandled) {
                    if (state.restoring) {
                        AlertDialog loadingDialog = ((MainActivity) state.activity).adsDialog;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            ((MainActivity) state.activity).adsDialog = null;
                        }
                    }
                    // With ads removed, both preferences are written in either mode. Only a
                    // restore shows a message and dismisses the dialog.
                    if (((PurchaseCounter) state.counter).adsRemoved) {
                        if (state.restoring) {
                            AppUtils.savePreference((MainActivity) state.activity, "sp_ads_remove", "ph_ads_removed_ok");
                            AppUtils.savePreference((MainActivity) state.activity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
                            AppUtils.showMessage((MainActivity) state.activity, "Restoration Successful", "Please restart the app to enjoy a seamless ads-free experiance :)");
                            return;
                        }
                        MainActivity mainActivity = (MainActivity) state.activity;
                        AppUtils.savePreference(mainActivity, "sp_ads_remove", "ph_ads_removed_ok");
                        AppUtils.savePreference(mainActivity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
                        return;
                    }
                    // Without a match, the saved config is applied when present. A restore then
                    // reports failure.
                    JSONObject jSONObject = (JSONObject) state.savedConfig;
                    if (jSONObject != null) {
                        com.bumptech.glide.c_2.e((MainActivity) state.activity, jSONObject);
                        com.bumptech.glide.c_2.f((MainActivity) state.activity, (JSONObject) state.savedConfig);
                        com.bumptech.glide.c_2.g((MainActivity) state.activity);
                    }
                    if (state.restoring) {
                        AppUtils.showMessage((MainActivity) state.activity, "Restoration Error", "Sorry, your purchase could not be restored at this time.");
                        return;
                    }
                    return;
                }
                return;
            case 9:
                QualitySizeProbe qualityState = (QualitySizeProbe) this.second;
                if (!AppUtils.isActivityGone((Activity) qualityState.activity) && ((QualityOptionsAdapter) qualityState.adapter).hasSelection) {
                    FileSizeResult sizeInfo = (FileSizeResult) this.first;
                    // Any error text sets the failure flag passed to addProgress; the size is
                    // still passed.
                    if ((String) sizeInfo.error != null) {
                        i = 1;
                    }
                    DownloadProgress downloadProgress = (DownloadProgress) qualityState.progress;
                    downloadProgress.retryCount++;
                    downloadProgress.addProgress(sizeInfo.size, i != 0);
                    if (((QualityItem) qualityState.item).isAudio && qualityState.hasAudio) {
                        Iterator it4 = ((ArrayList) qualityState.progressList).iterator();
                        while (it4.hasNext()) {
                            DownloadProgress downloadProgress2 = (DownloadProgress) it4.next();
                            if (DownloadProgress.isDownloadable(downloadProgress2.item)) {
                                downloadProgress2.retryCount++;
                                downloadProgress2.addProgress(sizeInfo.size, i != 0);
                                // The status is updated only once the count of results reaches
                                // size and position is not -1.
                                if (downloadProgress2.position != -1 && downloadProgress2.retryCount == downloadProgress2.size) {
                                    DownloadProgress.updateStatus((Activity) qualityState.activity, (QualityOptionsAdapter) qualityState.adapter, downloadProgress2);
                                }
                            }
                        }
                    }
                    DownloadProgress downloadProgress3 = (DownloadProgress) qualityState.progress;
                    if (downloadProgress3.position != -1 && downloadProgress3.retryCount == downloadProgress3.size) {
                        DownloadProgress.updateStatus((Activity) qualityState.activity, (QualityOptionsAdapter) qualityState.adapter, downloadProgress3);
                    }
                }
                return;
            case 10:
                app.dispatch.TaskRunnable downloadContext = (app.dispatch.TaskRunnable) this.second;
                if (!AppUtils.isActivityGone((Activity) downloadContext.activity) && ((QualityOptionsAdapter) downloadContext.adapter).hasSelection) {
                    FileSizeResult sizeInfo2 = (FileSizeResult) this.first;
                    if ((String) sizeInfo2.error != null) {
                        i = 1;
                    }
                    DownloadProgress downloadProgress4 = (DownloadProgress) downloadContext.progress;
                    downloadProgress4.retryCount++;
                    downloadProgress4.addProgress(sizeInfo2.size, i != 0);
                    DownloadProgress downloadProgress5 = (DownloadProgress) downloadContext.progress;
                    // Unlike kind 9, this has no position check.
                    if (downloadProgress5.retryCount == downloadProgress5.size) {
                        DownloadProgress.updateStatus((Activity) downloadContext.activity, (QualityOptionsAdapter) downloadContext.adapter, downloadProgress5);
                    }
                }
                return;
            case 11:
                // Runs on the UI thread, posted by kind 12. The activity and enabled flag are
                // checked again because either may change after posting.
                TaskRunnable taskRunnable2 = (TaskRunnable) this.second;
                if (!AppUtils.isActivityGone((Activity) taskRunnable2.second) && ((ActionViews) taskRunnable2.first).enabled) {
                    ((ActionViews) taskRunnable2.first).progressBar.setVisibility(8);
                    FileSizeResult sizeInfo3 = (FileSizeResult) this.first;
                    if ((String) sizeInfo3.error != null) {
                        ((ActionViews) taskRunnable2.first).actionButton.setVisibility(0);
                        return;
                    } else {
                        ((ActionViews) taskRunnable2.first).titleView.setText("File Size: " + Formatter.formatFileSize((Activity) taskRunnable2.second, sizeInfo3.size));
                        return;
                    }
                }
                return;
            case 12:
                ActionViews actionViews = (ActionViews) this.first;
                // The probe runs on the thread running this job. Only its result is passed to the
                // UI thread.
                FileSizeResult sizeResult = ConfigStore.probeFileSize(actionViews.url);
                Activity activity = (Activity) this.second;
                if (!AppUtils.isActivityGone(activity) && actionViews.enabled) {
                    activity.runOnUiThread(new TaskRunnable(this, sizeResult, 11, i));
                    return;
                }
                return;
            case 13:
                ThumbnailLoader thumbnailLoader;
                while (true) {
                    thumbnailLoader = (ThumbnailLoader) this.second;
                    // Takes items from the head of pending one at a time. Each is removed only
                    // after its thumbnail step has finished.
                    if (thumbnailLoader.pending.isEmpty()) {
                        return;
                    }
                    DownloadInfo downloadInfo = (DownloadInfo) thumbnailLoader.pending.get(0);
                    int width = thumbnailLoader.thumbSize;
                    String inputPath = downloadInfo.title;
                    ArrayList arrayList = new ArrayList();
                    arrayList.add("-loglevel");
                    arrayList.add("error");
                    String seekTime = downloadInfo.url;
                    // The seek time goes before -i, so ffmpeg seeks in the input before decoding.
                    if (seekTime != null) {
                        arrayList.add("-ss");
                        arrayList.add(seekTime);
                    }
                    arrayList.add("-i");
                    arrayList.add(inputPath);
                    arrayList.add("-frames:v");
                    arrayList.add("1");
                    arrayList.add("-vf");
                    // Odd widths are rounded up, so 101 becomes 102. A height of -1 keeps the
                    // aspect ratio.
                    if (width % 2 != 0) {
                        width++;
                    }
                    arrayList.add("scale=" + width + ":-1");
                    arrayList.add(downloadInfo.fileName);
                    FfmpegRunner.execute((String[]) arrayList.toArray(new String[0]));
                    Fragment fragment = (Fragment) this.first;
                    // Once the fragment is detached or its activity gone, the loop stops and every
                    // pending item is dropped.
                    if (!((fragment.getActivity() == null || fragment.isDetached() || AppUtils.isActivityGone(fragment.getActivity())) ? false : true)) {
                        break;
                    }
                    String outputPath = downloadInfo.fileName;
                    // If ffmpeg wrote no file, the item is removed with nothing delivered.
                    if (new File(outputPath).exists()) {
                        thumbnailLoader.deliverThumbnail(downloadInfo.size, fragment, outputPath);
                    }
                    thumbnailLoader.pending.remove(0);
                }
                thumbnailLoader.pending.clear();
                return;
            case 14:
                Uri uri = Uri.parse((String) this.first);
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.setUri(uri);
                // Prepares the item but does not start playback; kind 15 also calls play.
                MediaItem item = builder.build();
                ExoPlayer engine = (ExoPlayer) this.second;
                engine.setMediaItem(item);
                engine.prepare();
                return;
            case 15:
                NewExoAct newExoAct = (NewExoAct) this.second;
                newExoAct.player.setMediaItem((MediaItem) this.first);
                newExoAct.player.prepare();
                newExoAct.player.play();
                AdManager adManager = AdManager.instance;
                if (adManager != null) {
                    adManager.showFullscreen(newExoAct);
                    return;
                }
                return;
            case 16:
                NewExoAct newExoAct2 = (NewExoAct) this.first;
                // Centres the drag view on the seekbar container's edges. With left 40, right 440
                // and a view width of 60: minX 10, maxX 410, seekBarWidth 400.
                int halfWidth = newExoAct2.dragView.getWidth() / 2;
                SeekBarTouchListener seekBarTouchListener = (SeekBarTouchListener) this.second;
                int left = seekBarTouchListener.seekbarContainer.getLeft() - halfWidth;
                seekBarTouchListener.minX = left;
                int right = seekBarTouchListener.seekbarContainer.getRight() - halfWidth;
                seekBarTouchListener.maxX = right;
                seekBarTouchListener.seekBarWidth = right - left;
                newExoAct2.dragView.setX(left);
                seekBarTouchListener.controller.getLeft();
                seekBarTouchListener.controller.getRight();
                seekBarTouchListener.controller.getWidth();
                return;
            case 17:
                ((ChunkDownloader) this.first).run();
                return;
            case 18:
                Activity activity2 = (Activity) this.first;
                if (!AppUtils.isActivityGone(activity2)) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity2, (String) this.second, 0).show();
                    return;
                }
                return;
            case 19:
                ((DownloadTask) this.first).run();
                return;
            case 20:
                FileDiffCallback fileDiffCallback = (FileDiffCallback) this.second;
                // The old background and thumbnail are cleared first, so a recycled holder shows
                // nothing stale. A null item leaves it cleared.
                fileDiffCallback.holder.container.setBackground(null);
                fileDiffCallback.holder.thumbnail.setImageDrawable(null);
                FileItem fileItem = (FileItem) this.first;
                if (fileItem != null) {
                    AppConfig.bindItem(fileDiffCallback.holder, fileItem);
                    return;
                }
                return;
            case 21:
                ActionRunnable actionRunnable = (ActionRunnable) this.second;
                // Results for a path the user has already left are dropped.
                if (!AppUtils.isActivityGone(((FileListAdapter) actionRunnable.payload).activity) && ((FileListAdapter) actionRunnable.payload).activity.getCurrentPath().equals((String) actionRunnable.holder)) {
                    ((FileListAdapter) actionRunnable.payload).activity.loadingBar.setVisibility(8);
                    ((FileListAdapter) actionRunnable.payload).resetItems((ArrayList) this.first);
                    ((FileListAdapter) actionRunnable.payload).refresh();
                    return;
                }
                return;
            case 22:
                FileOperationTask fileOperationTask = (FileOperationTask) this.second;
                if (!AppUtils.isActivityGone(fileOperationTask.activity)) {
                    ConfigStore.applyResults(fileOperationTask.session, (ArrayList) this.first);
                    return;
                }
                return;
            case 23:
                TaskRunner taskRunner = (TaskRunner) this.second;
                if (!AppUtils.isActivityGone(((FileListAdapter) taskRunner.second).activity)) {
                    ((FileListAdapter) taskRunner.second).activity.loadingBar.setVisibility(8);
                    com.bumptech.glide.c_2.z(((FileListAdapter) taskRunner.second).activity, (String) this.first);
                    return;
                }
                return;
            case 24:
                TaskRunner taskRunner2 = (TaskRunner) this.second;
                if (!AppUtils.isActivityGone((FileqwertFolderActivitySearchQw) taskRunner2.first)) {
                    ArrayList arrayList2 = (ArrayList) this.first;
                    // Null results, or results for a query other than the current one, are
                    // dropped.
                    if (arrayList2 == null || !((String) taskRunner2.second).equals(((FileqwertFolderActivitySearchQw) taskRunner2.first).currentQuery)) {
                        return;
                    }
                    ((FileqwertFolderActivitySearchQw) taskRunner2.first).resultsAdapter.setItems(arrayList2);
                    ((FileqwertFolderActivitySearchQw) taskRunner2.first).resultsAdapter.refresh();
                    ((FileqwertFolderActivitySearchQw) taskRunner2.first).loadingBar.setVisibility(8);
                    return;
                }
                return;
            case 25:
                ArrayList arrayList3 = ((FileListState) this.first).folders;
                Object obj3 = this.second;
                // Existing folders are sorted in place. Otherwise browsePath is listed and sorted;
                // if it is unreadable, folderFiles is left as it was. Either way the UI step is
                // posted.
                if (arrayList3 != null) {
                    FileComparator comparator = new FileComparator(0);
                    Collections.sort(arrayList3, comparator);
                } else {
                    FileqwertFolderActivitySearchQw searchActivity = (FileqwertFolderActivitySearchQw) obj3;
                    File file3 = new File(searchActivity.browsePath);
                    if (file3.exists() && file3.canRead()) {
                        File[] listFiles2 = file3.listFiles();
                        if (listFiles2 != null) {
                            searchActivity.folderFiles = new ArrayList(Arrays.asList(listFiles2));
                            FileComparator comparator2 = new FileComparator(1);
                            arrayList3 = searchActivity.folderFiles;
                            Collections.sort(arrayList3, comparator2);
                        }
                    }
                }
                ((FileqwertFolderActivitySearchQw) obj3).runOnUiThread(new app.media.TaskRunnable(10, this));
                return;
            case 26:
                // Posted by kind 27, whose check on the activity happened before posting.
                TaskRunnable taskRunnable3 = (TaskRunnable) this.second;
                ((FileqwertFolderActivityQw) taskRunnable3.first).loadingBar.setVisibility(8);
                ((FileqwertFolderActivityQw) taskRunnable3.first).browserState.resetItems((ArrayList) this.first);
                ((FileqwertFolderActivityQw) taskRunnable3.first).browserState.refresh();
                return;
            case 27:
                FileqwertFolderActivityQw fileqwertFolderActivityQw = (FileqwertFolderActivityQw) this.first;
                ArrayList folderList = ConfigStore.listFolder(fileqwertFolderActivityQw, ConfigStore.resolvePath(fileqwertFolderActivityQw, (Uri) this.second));
                if (!AppUtils.isActivityGone(fileqwertFolderActivityQw)) {
                    fileqwertFolderActivityQw.runOnUiThread(new TaskRunnable(this, folderList, 26, i));
                    return;
                }
                return;
            case 28:
                // -1 means not loaded yet. The stored "dir_order_key" value is read once, and 0 is
                // used if it is also -1.
                if (FolderPickerDialog.defaultSort == -1) {
                    FolderPickerDialog.defaultSort = com.bumptech.glide.d_2.f(((FolderPickerDialog) this.first).activity, "dir_order_key", -1);
                    if (FolderPickerDialog.defaultSort == -1) {
                        FolderPickerDialog.defaultSort = 0;
                    }
                }
                FolderPickerDialog folderPickerDialog = (FolderPickerDialog) this.first;
                Object obj4 = this.second;
                ArrayList dirList;
                if (((String) obj4).equals(FileqwertFolderActivityQw.rootPath)) {
                    dirList = com.bumptech.glide.c_2.u(folderPickerDialog.activity);
                } else {
                    dirList = FolderPickerDialog.listSubfolders((String) obj4, folderPickerDialog.folders, FolderPickerDialog.defaultSort);
                }
                folderPickerDialog.adapter = new StorageListAdapter(folderPickerDialog, dirList);
                String name2 = new File(MainActivity.getDownloadLocation(folderPickerDialog.activity)).getName();
                int size2 = dirList.size();
                // Position of the current download folder in the list, or -1.
                i = -1;
                // The first case-insensitive match on the folder name only wins.
                for (int i5 = 0; i5 < size2; i5++) {
                    if (((File) dirList.get(i5)).getName().equalsIgnoreCase(name2)) {
                        i = i5;
                        break;
                    }
                }
                if (!AppUtils.isActivityGone(folderPickerDialog.activity)) {
                    folderPickerDialog.activity.runOnUiThread(new PositionRunnable(this, i, 8));
                    return;
                } else {
                    return;
                }
            default:
                // Covers every kind not listed above.
                WvqwertActivityQw wvqwertActivityQw = (WvqwertActivityQw) this.first;
                if (!AppUtils.isActivityGone(wvqwertActivityQw)) {
                    Log.d("===yes===", "==running");
                    wvqwertActivityQw.tempWebView.evaluateJavascript(PageClient.injectedScript, null);
                    return;
                }
                return;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 7:
            default:
                return super.toString();
        }
    }

    // Takes its two values in reverse order; the last argument only selects this overload.
    public TaskRunnable(Object second, Object first, int kind, int swapped) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
