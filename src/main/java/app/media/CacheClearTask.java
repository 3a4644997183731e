/*
 * Measures or clears the app's internal cache directory and a cache folder on external storage on
 * a background thread, then reports on the UI thread. mode 1 sums both trees, shows the formatted
 * total in sizeText and stores it as sizeView's tag. mode 2 deletes both trees and dismisses the
 * dialog. The mode 2 success message reads that tag, so the freed amount appears only if a mode 1
 * run on the same sizeView came first.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.filebrowser.CopyProgress;
import app.pack.AppUtils;
import app.store.ConfigStore;
import text.TextBuilder;

import java.io.File;
import app.core.AppHelpers;

public final class CacheClearTask extends AsyncTask {
    public final Context context;
    public final int mode;
    public final View sizeView;
    public final LinearLayout container;
    public final TextView sizeText;
    public final AlertDialog dialog;
    public CacheClearTask(Context context, int mode, View sizeView, LinearLayout container, TextView sizeText, AlertDialog dialog) {
        super();
        this.context = context;
        this.mode = mode;
        this.sizeView = sizeView;
        this.container = container;
        this.sizeText = sizeText;
        this.dialog = dialog;
    }
    @Override
    public final Object doInBackground(Object[] params) {
        Context context = this.context;
        String sizeOrError = null;
        File cacheDir = context.getCacheDir();
        File externalCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/brivelin.app.lee/cache");
        long total = 0L;
        // mode 1 measures the cache size, mode 2 clears it
        if (this.mode == 1) {
            if (cacheDir != null) {
                CopyProgress state = new CopyProgress(false, false, true, false);
                // collectTree fills a fresh CopyProgress, whose totalBytes is then one tree's
                // size; the internal total is assigned and the external one added.
                ConfigStore.collectTree(cacheDir, null, state);
                total = state.totalBytes;
            }
            if (externalCacheDir.exists()) {
                CopyProgress state = new CopyProgress(false, false, true, false);
                ConfigStore.collectTree(externalCacheDir, null, state);
                total += state.totalBytes;
            }
            sizeOrError = Formatter.formatFileSize(context, total);
            // The tag is written on the background thread and read back by onPostExecute in mode
            // 2.
            sizeView.setTag(sizeOrError);
        } else if (this.mode == 2) {
            if (cacheDir != null) {
                // Only the internal delete's result is kept: null counts as success, any other
                // value is shown as the error text, and the external delete's result is dropped.
                sizeOrError = AppHelpers.delete(cacheDir);
            }
            if (externalCacheDir.exists()) {
                AppHelpers.delete(externalCacheDir);
            }
        }
        return sizeOrError;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        String message, title;
        // All UI work is skipped when the context is an Activity that is gone; any other context
        // still gets its message.
        if ((context instanceof Activity) && AppUtils.isActivityGone((Activity) context)) return;
        final String sizeOrError = ((String) result);
        if (this.mode == 1) {
            container.setVisibility(View.GONE);
            final String sizeMessage = sizeOrError + " of space can be freed up";
            sizeText.setText(sizeMessage);
            sizeText.setVisibility(View.VISIBLE);
        } else {
            this.dialog.dismiss();
            if (sizeOrError == null) {
                title = "SUCCESS";
                message = TextBuilder.concat((String) sizeView.getTag(), " of space successfully freed.");
            } else {
                title = "ERROR";
                message = sizeOrError;
            }
            AppUtils.showMessage(context, title, message);
        }
    }
}
