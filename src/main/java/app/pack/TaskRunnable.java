/*
 * Bundles many small jobs into one Runnable: kind picks a branch in run, and first and second hold
 * whatever objects that branch casts them to. Several branches do blocking work and then post a
 * new instance, built with the swapped constructor, to the UI thread. The follow-up kind therefore
 * finds the original runnable in second and the fresh result in first: 12 posts 11, and 27 posts
 * 26. Most UI branches first check AppUtils.isActivityGone and drop the result if the screen is
 * gone. Any kind without its own case falls to the web-script branch.
 */
package app.pack;

import android.app.Activity;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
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
import app.media.ThumbnailRequest;
import app.media.SizeProbe;
import app.media.QualityItem;
import app.media.QualityOptionsAdapter;
import app.media.QualitySizeProbe;
import app.media.SeekBarTouchListener;
import app.media.ThumbnailLoader;
import files.FileComparator;
import app.filebrowser.ThumbnailLoadListener;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import app.core.AppHelpers;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; the type and meaning of first and second depend on it.
     */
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
        // Reused by several branches: as a 0/1 failure flag for size results, as the
        // swapped-constructor marker, and as a list index in kind 28.
        int i = 0;
        switch (this.kind) {
            case 8:
                // Purchase query result: first is the list of purchases and second is the shared
                // state. Each callback adds itself to completed, and the final handling runs only
                // when completed equals expected. With expected 2, the first callback stops at 1
                // and the second does the work.
                SharedState state = (SharedState) this.second;
                ((PurchaseCounter) state.counter).completed++;
                List list = (List) this.first;
                if (list.size() > 0) {
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        Purchase purchase = (Purchase) it2.next();
                        // Each string from purchase.a() is matched against the helper's fields.
                        Iterator it3 = ((ArrayList) purchase.a()).iterator();
                        while (it3.hasNext()) {
                            String str = (String) it3.next();
                            PurchaseHelper helper = (PurchaseHelper) state.helper;
                            Object expiryNotice = helper.expiryNotice;
                            // The host text is shown when a string equals expiryNotice, provided
                            // both values are set.
                            if ((String) expiryNotice != null && (String) helper.host != null && ((String) expiryNotice).equals(str)) {
                                AppUtils.showMessage((MainActivity) state.activity, "Message", (String) ((PurchaseHelper) state.helper).host);
                            }
                            if (((ArrayList) ((PurchaseHelper) state.helper).productIds).contains(str)) {
                                ((PurchaseCounter) state.counter).adsRemoved = true;
                                // Leaves only the inner loop; the purchase is still acknowledged
                                // below.
                                break;
                            }
                        }
                        // Every purchase in the list is acknowledged, whether or not one of its
                        // strings matched.
                        PurchaseHelper.acknowledgePurchase(purchase, ((MainActivity) state.activity).billingClient);
                    }
                }
                PurchaseCounter counter = (PurchaseCounter) state.counter;
                boolean allHandled = counter.expected == counter.completed;
                if (allHandled) {
                    // The loading dialog is dismissed and cleared only during a restore.
                    if (state.restoring) {
                        AlertDialog loadingDialog = ((MainActivity) state.activity).adsDialog;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            ((MainActivity) state.activity).adsDialog = null;
                        }
                    }
                    // Ad removal is stored in preferences and no ads are set up; a restore also
                    // shows a success message.
                    if (((PurchaseCounter) state.counter).adsRemoved) {
                        if (state.restoring) {
                            AppUtils.prefString((MainActivity) state.activity, "sp_ads_remove", "ph_ads_removed_ok");
                            AppUtils.prefString((MainActivity) state.activity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
                            AppUtils.showMessage((MainActivity) state.activity, "Restoration Successful", "Please restart the app to enjoy a seamless ads-free experiance :)");
                            return;
                        }
                        MainActivity mainActivity = (MainActivity) state.activity;
                        AppUtils.prefString(mainActivity, "sp_ads_remove", "ph_ads_removed_ok");
                        AppUtils.prefString(mainActivity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
                        return;
                    }
                    // Without a matching product, ads are set up from the saved config when one
                    // exists, and a restore also reports failure.
                    JSONObject jSONObject = (JSONObject) state.savedConfig;
                    if (jSONObject != null) {
                        AppHelpers.setUpAppOpenAd((MainActivity) state.activity, jSONObject);
                        AppHelpers.setUpBannerAds((MainActivity) state.activity, (JSONObject) state.savedConfig);
                        AppHelpers.showRemoveAdsItem((MainActivity) state.activity);
                    }
                    if (state.restoring) {
                        AppUtils.showMessage((MainActivity) state.activity, "Restoration Error", "Sorry, your purchase could not be restored at this time.");
                        return;
                    }
                    return;
                }
                return;
            case 9:
                // Size result for one URL of a quality option, with the FileSizeResult in first.
                // It is ignored once the activity is gone or the adapter has no selection.
                QualitySizeProbe probe = (QualitySizeProbe) this.second;
                if (!AppUtils.isActivityGone((Activity) probe.activity) && ((QualityOptionsAdapter) probe.adapter).hasSelection) {
                    FileSizeResult sizeInfo = (FileSizeResult) this.first;
                    // Any error text sets the failure flag passed to addResult; the size is
                    // still passed.
                    if (sizeInfo.error != null) {
                        i = 1;
                    }
                    SizeProbe sizes = (SizeProbe) probe.progress;
                    // resultCount is raised before addResult. With urlCount 2, the first result
                    // leaves 1 of 2, and only the second can trigger showResult.
                    sizes.resultCount++;
                    sizes.addResult(sizeInfo.size, i != 0);
                    // The size of an audio item is also counted in every other probe in
                    // progressList whose item has separate audio.
                    if (((QualityItem) probe.item).isAudio && probe.hasAudio) {
                        Iterator others = ((ArrayList) probe.progressList).iterator();
                        while (others.hasNext()) {
                            SizeProbe otherSizes = (SizeProbe) others.next();
                            if (SizeProbe.hasSeparateAudio(otherSizes.item)) {
                                otherSizes.resultCount++;
                                otherSizes.addResult(sizeInfo.size, i != 0);
                                // The status is updated only once the count of results reaches
                                // urlCount and position is not -1.
                                if (otherSizes.position != -1 && otherSizes.resultCount == otherSizes.urlCount) {
                                    SizeProbe.showResult((Activity) probe.activity, (QualityOptionsAdapter) probe.adapter, otherSizes);
                                }
                            }
                        }
                    }
                    if (sizes.position != -1 && sizes.resultCount == sizes.urlCount) {
                        SizeProbe.showResult((Activity) probe.activity, (QualityOptionsAdapter) probe.adapter, sizes);
                    }
                }
                return;
            case 10:
                // Same accounting as kind 9, but without audio sharing and without the position
                // check.
                app.dispatch.TaskRunnable sizeTask = (app.dispatch.TaskRunnable) this.second;
                if (!AppUtils.isActivityGone((Activity) sizeTask.activity) && ((QualityOptionsAdapter) sizeTask.adapter).hasSelection) {
                    FileSizeResult sizeInfo2 = (FileSizeResult) this.first;
                    if (sizeInfo2.error != null) {
                        i = 1;
                    }
                    SizeProbe probeSizes = (SizeProbe) sizeTask.progress;
                    probeSizes.resultCount++;
                    probeSizes.addResult(sizeInfo2.size, i != 0);
                    if (probeSizes.resultCount == probeSizes.urlCount) {
                        SizeProbe.showResult((Activity) sizeTask.activity, (QualityOptionsAdapter) sizeTask.adapter, probeSizes);
                    }
                }
                return;
            case 11:
                // Posted by kind 12 through the swapped constructor. first is the size result, and
                // second is the kind-12 runnable, whose first holds the views and whose second
                // holds the activity.
                TaskRunnable probeTask = (TaskRunnable) this.second;
                if (!AppUtils.isActivityGone((Activity) probeTask.second) && ((ActionViews) probeTask.first).enabled) {
                    ((ActionViews) probeTask.first).progressBar.setVisibility(View.GONE);
                    FileSizeResult sizeInfo3 = (FileSizeResult) this.first;
                    // On error, the action button is shown again; otherwise the title shows the
                    // formatted size. The progress bar is hidden in both cases.
                    if (sizeInfo3.error != null) {
                        ((ActionViews) probeTask.first).actionButton.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        ((ActionViews) probeTask.first).titleView.setText("File Size: " + Formatter.formatFileSize((Activity) probeTask.second, sizeInfo3.size));
                        return;
                    }
                }
                return;
            case 12:
                ActionViews actionViews = (ActionViews) this.first;
                // The size probe runs on the calling thread before anything is checked. The result
                // is posted to the UI only if the activity is alive and the views are still
                // enabled.
                FileSizeResult sizeResult = ConfigStore.probeFileSize(actionViews.url);
                Activity activity = (Activity) this.second;
                if (!AppUtils.isActivityGone(activity) && actionViews.enabled) {
                    // i is still 0 here and only selects the swapped constructor.
                    activity.runOnUiThread(new TaskRunnable(this, sizeResult, 11, i));
                    return;
                }
                return;
            case 13:
                ThumbnailLoader thumbnailLoader;
                while (true) {
                    // Works through pending one request at a time, always taking index 0 and
                    // removing it only after it is handled, so a request stays in the list while
                    // ffmpeg runs.
                    thumbnailLoader = (ThumbnailLoader) this.second;
                    if (thumbnailLoader.pending.isEmpty()) {
                        return;
                    }
                    ThumbnailRequest request = (ThumbnailRequest) thumbnailLoader.pending.get(0);
                    // thumbSize is read again for every request.
                    int width = thumbnailLoader.thumbSize;
                    String inputPath = request.videoUrl;
                    ArrayList args = new ArrayList();
                    args.add("-loglevel");
                    args.add("error");
                    String seekTime = request.seekTime;
                    if (seekTime != null) {
                        args.add("-ss");
                        args.add(seekTime);
                    }
                    args.add("-i");
                    args.add(inputPath);
                    args.add("-frames:v");
                    args.add("1");
                    args.add("-vf");
                    // An odd width is raised to the next even number, so 101 gives scale=102:-1;
                    // the -1 lets ffmpeg derive the height from the aspect ratio.
                    if (width % 2 != 0) {
                        width++;
                    }
                    args.add("scale=" + width + ":-1");
                    args.add(request.thumbPath);
                    FfmpegRunner.execute((String[]) args.toArray(new String[0]));
                    Fragment fragment = (Fragment) this.first;
                    // If the fragment has lost its activity, is detached, or its activity is gone,
                    // the loop ends and the clear below discards every remaining request.
                    if (fragment.getActivity() == null || fragment.isDetached() || AppUtils.isActivityGone(fragment.getActivity())) {
                        break;
                    }
                    String outputPath = request.thumbPath;
                    // A thumbnail is delivered only if ffmpeg produced the file; the request is
                    // removed either way.
                    if (new File(outputPath).exists()) {
                        thumbnailLoader.deliverThumbnail(request.position, fragment, outputPath);
                    }
                    thumbnailLoader.pending.remove(0);
                }
                thumbnailLoader.pending.clear();
                return;
            case 14:
                // first is a URI string; the player is given the item and prepared, but not
                // started.
                Uri uri = Uri.parse((String) this.first);
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.setUri(uri);
                MediaItem item = builder.build();
                ExoPlayer engine = (ExoPlayer) this.second;
                engine.setMediaItem(item);
                engine.prepare();
                return;
            case 15:
                NewExoAct newExoAct = (NewExoAct) this.second;
                // first is a ready MediaItem. Playback starts at once, and a fullscreen ad is
                // shown only if an AdManager instance exists.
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
                NewExoAct playerActivity = (NewExoAct) this.first;
                // The drag range is inset by half the drag view's width, so the view's centre
                // lines up with the container edges. With left 40, right 640 and width 60, minX is
                // 10, maxX is 610, seekBarWidth is 600, and the view starts at x 10.
                int halfWidth = playerActivity.dragView.getWidth() / 2;
                SeekBarTouchListener seekBarTouchListener = (SeekBarTouchListener) this.second;
                int left = seekBarTouchListener.seekbarContainer.getLeft() - halfWidth;
                seekBarTouchListener.minX = left;
                int right = seekBarTouchListener.seekbarContainer.getRight() - halfWidth;
                seekBarTouchListener.maxX = right;
                seekBarTouchListener.seekBarWidth = right - left;
                playerActivity.dragView.setX(left);
                seekBarTouchListener.controller.getLeft();
                seekBarTouchListener.controller.getRight();
                seekBarTouchListener.controller.getWidth();
                return;
            case 17:
                ((ChunkDownloader) this.first).run();
                return;
            case 18:
                Activity toastActivity = (Activity) this.first;
                // second is the toast text; nothing is shown for a finished activity.
                if (!AppUtils.isActivityGone(toastActivity)) {
                    Toast.makeText(toastActivity, (String) this.second, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 19:
                ((DownloadTask) this.first).run();
                return;
            case 20:
                ThumbnailLoadListener fileDiffCallback = (ThumbnailLoadListener) this.second;
                // The holder is blanked first, so a null item leaves it empty instead of showing
                // earlier content.
                fileDiffCallback.holder.container.setBackground(null);
                fileDiffCallback.holder.thumbnail.setImageDrawable(null);
                FileItem fileItem = (FileItem) this.first;
                if (fileItem != null) {
                    AppConfig.bindHolder(fileDiffCallback.holder, fileItem);
                    return;
                }
                return;
            case 21:
                ActionRunnable listing = (ActionRunnable) this.second;
                // The listing is applied only if the activity still shows the path it was built
                // for. A result for a path the user has left is dropped, and the loading bar is
                // left as it was.
                if (!AppUtils.isActivityGone(((FileListAdapter) listing.payload).activity) && ((FileListAdapter) listing.payload).activity.getCurrentPath().equals((String) listing.holder)) {
                    ((FileListAdapter) listing.payload).activity.loadingBar.setVisibility(View.GONE);
                    ((FileListAdapter) listing.payload).resetItems((ArrayList) this.first);
                    ((FileListAdapter) listing.payload).refresh();
                    return;
                }
                return;
            case 22:
                FileOperationTask fileOperationTask = (FileOperationTask) this.second;
                if (!AppUtils.isActivityGone(fileOperationTask.activity)) {
                    // first holds the results of the file operation.
                    ConfigStore.applyResults(fileOperationTask.adapter, (ArrayList) this.first);
                    return;
                }
                return;
            case 23:
                TaskRunner infoTask = (TaskRunner) this.second;
                if (!AppUtils.isActivityGone(((FileListAdapter) infoTask.second).activity)) {
                    ((FileListAdapter) infoTask.second).activity.loadingBar.setVisibility(View.GONE);
                    // first is the info text that is shown.
                    AppHelpers.showInfo(((FileListAdapter) infoTask.second).activity, (String) this.first);
                    return;
                }
                return;
            case 24:
                TaskRunner searchTask = (TaskRunner) this.second;
                if (!AppUtils.isActivityGone((FileqwertFolderActivitySearchQw) searchTask.first)) {
                    ArrayList results = (ArrayList) this.first;
                    // A null result, or a query that no longer equals currentQuery, is dropped;
                    // the loading bar then stays visible for the newer search.
                    if (results == null || !((String) searchTask.second).equals(((FileqwertFolderActivitySearchQw) searchTask.first).currentQuery)) {
                        return;
                    }
                    ((FileqwertFolderActivitySearchQw) searchTask.first).resultsAdapter.setItems(results);
                    ((FileqwertFolderActivitySearchQw) searchTask.first).resultsAdapter.refresh();
                    ((FileqwertFolderActivitySearchQw) searchTask.first).loadingBar.setVisibility(View.GONE);
                    return;
                }
                return;
            case 25:
                // Existing folders are sorted with a comparator built with 0. Without them, the
                // children of browsePath are listed into folderFiles and sorted with a comparator
                // built with 1. A missing or unreadable directory loads nothing, and the UI task
                // is posted either way.
                ArrayList folders = ((FileListState) this.first).folders;
                Object searchHost = this.second;
                if (folders != null) {
                    FileComparator comparator = new FileComparator(0);
                    Collections.sort(folders, comparator);
                } else {
                    FileqwertFolderActivitySearchQw searchActivity = (FileqwertFolderActivitySearchQw) searchHost;
                    File browseDir = new File(searchActivity.browsePath);
                    if (browseDir.exists() && browseDir.canRead()) {
                        File[] children = browseDir.listFiles();
                        if (children != null) {
                            searchActivity.folderFiles = new ArrayList(Arrays.asList(children));
                            FileComparator byName = new FileComparator(1);
                            folders = searchActivity.folderFiles;
                            Collections.sort(folders, byName);
                        }
                    }
                }
                ((FileqwertFolderActivitySearchQw) searchHost).runOnUiThread(new app.media.TaskRunnable(10, this));
                return;
            case 26:
                // Posted by kind 27 with the swapped constructor, so first is the listing and
                // second is the kind-27 runnable holding the activity; no isActivityGone check is
                // made here.
                TaskRunnable listingTask = (TaskRunnable) this.second;
                ((FileqwertFolderActivityQw) listingTask.first).loadingBar.setVisibility(View.GONE);
                ((FileqwertFolderActivityQw) listingTask.first).browserState.resetItems((ArrayList) this.first);
                ((FileqwertFolderActivityQw) listingTask.first).browserState.refresh();
                return;
            case 27:
                FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) this.first;
                // The listing is built on the calling thread from the URI resolved to a path, and
                // it is posted only if the activity is alive.
                ArrayList folderList = ConfigStore.listFolder(folderActivity, ConfigStore.resolvePath(folderActivity, (Uri) this.second));
                if (!AppUtils.isActivityGone(folderActivity)) {
                    folderActivity.runOnUiThread(new TaskRunnable(this, folderList, 26, i));
                    return;
                }
                return;
            case 28:
                // -1 marks defaultSort as not yet loaded. It is read once from the dir_order_key
                // preference, and a missing value also gives -1, which then becomes 0.
                if (FolderPickerDialog.defaultSort == -1) {
                    FolderPickerDialog.defaultSort = AppUtils.prefInt(((FolderPickerDialog) this.first).activity, "dir_order_key", -1);
                    if (FolderPickerDialog.defaultSort == -1) {
                        FolderPickerDialog.defaultSort = 0;
                    }
                }
                FolderPickerDialog folderPickerDialog = (FolderPickerDialog) this.first;
                Object path = this.second;
                ArrayList dirList;
                // The root path lists storage roots instead of subfolders.
                if (((String) path).equals(FileqwertFolderActivityQw.rootPath)) {
                    dirList = AppHelpers.listStorageRoots(folderPickerDialog.activity);
                } else {
                    dirList = FolderPickerDialog.listSubfolders((String) path, folderPickerDialog.folders, FolderPickerDialog.defaultSort);
                }
                folderPickerDialog.adapter = new StorageListAdapter(folderPickerDialog, dirList);
                String downloadFolderName = new File(MainActivity.getDownloadLocation(folderPickerDialog.activity)).getName();
                int count = dirList.size();
                // Position of the current download folder in the list, or -1.
                i = -1;
                for (int index = 0; index < count; index++) {
                    // Only names are compared, ignoring case, so the first entry with the download
                    // folder's name wins; for example, Download matches download.
                    if (((File) dirList.get(index)).getName().equalsIgnoreCase(downloadFolderName)) {
                        i = index;
                        break;
                    }
                }
                if (!AppUtils.isActivityGone(folderPickerDialog.activity)) {
                    // The adapter is assigned off the UI thread; the found index, or -1, reaches
                    // the UI task with kind 8.
                    folderPickerDialog.activity.runOnUiThread(new PositionRunnable(this, i, 8));
                    return;
                } else {
                    return;
                }
            default:
                // Any kind without its own case evaluates the injected script in the temporary web
                // view, but only while the browser activity is alive.
                WvqwertActivityQw browser = (WvqwertActivityQw) this.first;
                if (!AppUtils.isActivityGone(browser)) {
                    Log.d("===yes===", "==running");
                    browser.tempWebView.evaluateJavascript(PageClient.injectedScript, null);
                    return;
                }
                return;
        }
    }

    // Takes its two values in reverse order; the last argument only selects this overload.
    public TaskRunnable(Object second, Object first, int kind, int swapped) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }
}
