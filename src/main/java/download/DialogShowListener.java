/*
 * Runs when the download dialog appears: it refreshes the shared save directory, shows it, and
 * decides whether the dialog may accept a confirm yet. While DownloadManager.activeDownloads is
 * still null it shows the owner's loading bar and hands loading to a background TaskRunnable;
 * otherwise it sets the owner's ready flag, which the confirm listener checks before enqueueing.
 * When size lookup is enabled and no size was passed in, it also starts a background size lookup
 * bound to the size views.
 */
package download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.media.ActionViews;
import app.media.TaskRunnable;

import brivelin.app.lee.MainActivity;

import threads.ThreadPools;
import app.store.ConfigStore;

// Listener invoked when the download dialog is shown; fills in the save path and starts background loading
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DownloadDialog owner;
    public final TextView savePathView;
    public final String sizeText;
    public final Uri uri;
    public final ProgressBar progressBar;
    public final TextView sizeView;
    public final View sizeLayout;
    public final Button retryButton;

    public DialogShowListener(DownloadDialog owner, TextView savePathView, String sizeText, TextView sizeView, ProgressBar progressBar, Button retryButton, Uri uri, View sizeLayout) {
        this.owner = owner;
        this.savePathView = savePathView;
        this.sizeText = sizeText;
        this.sizeView = sizeView;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.uri = uri;
        this.sizeLayout = sizeLayout;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        final DownloadDialog dlg = owner;

        // Written to the static DownloadManager.saveDir so the label and later downloads use the
        // same location.
        DownloadManager.saveDir = MainActivity.getDownloadLocation(dlg.context);
        savePathView.setText(("Save to: " + DownloadManager.saveDir));
        if (DownloadManager.activeDownloads == null) { // Download list not loaded yet
            dlg.loadingBar.setVisibility(View.VISIBLE);
            ThreadPools.getExecutor().execute(new TaskRunnable(6, dlg));
        } else {
            dlg.ready = true; // Flags setup is complete
        }

        Context ctx = dlg.context;
        if (ConfigStore.isEnabled(ctx)) {
            // A null sizeText means the caller had no size, so a lookup starts only then; a given
            // size is already shown by DownloadDialog.
            if (sizeText == null) {
                Activity activity = ctx instanceof Activity ? (Activity) ctx : null;

                if (activity != null) {
                    sizeView.setVisibility(View.VISIBLE);
                    ActionViews actionViews = new ActionViews(activity, sizeView, progressBar, retryButton, uri.toString());
                    // The ActionViews is kept as sizeLayout's tag, and the same sizeLayout is
                    // handed to the dialog's dismiss listener.
                    sizeLayout.setTag(actionViews);
                    progressBar.setVisibility(View.VISIBLE);
                    ThreadPools.getExecutor().execute(new app.pack.TaskRunnable(actionViews, activity, 12));
                }
            }
        }
    }
}
