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

/**
 * Mode 1 measures the app's internal and external cache and mode 2 deletes them. Any other mode
 * does neither and returns null.
 */
public final class CacheClearTask extends AsyncTask {
    public final Context context;
    public final int mode;
    public final View sizeView;
    public final LinearLayout container;
    public final TextView sizeText;
    public final AlertDialog dialog;
    public CacheClearTask(Context context, int mode, View sizeView, LinearLayout layout, TextView sizeText, AlertDialog dialog) {
        super();
        this.context = context;
        this.mode = mode;
        this.sizeView = sizeView;
        this.container = layout;
        this.sizeText = sizeText;
        this.dialog = dialog;
    }
    @Override
    public final Object doInBackground(Object[] voids) {
        Context context = this.context;
        String cachedKey = null;
        File file_dir = context.getCacheDir();
        File sd_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/brivelin.app.lee/cache");
        long total = 0L;
        // mode 1 measures the cache size, mode 2 clears it
        if (this.mode == 1) {
            if (file_dir != null) {
                CopyProgress state = new CopyProgress(false, false, true, false);
                ConfigStore.scan(file_dir, null, state);
                // The total is the sum of both directories. For example, 8 MB internal and 4 MB
                // external show as 12 MB.
                total = state.totalBytes;
            }
            if (sd_dir.exists()) {
                CopyProgress state = new CopyProgress(false, false, true, false);
                ConfigStore.scan(sd_dir, null, state);
                total += state.totalBytes;
            }
            cachedKey = Formatter.formatFileSize(context, total);
            // The formatted size is saved on sizeView. A later mode-2 run reads it for its success
            // message, so mode 1 must run first.
            sizeView.setTag(cachedKey);
        } else if (this.mode == 2) {
            if (file_dir != null) {
                // The result for the internal directory decides the outcome: null means success,
                // anything else is shown as the error. The external directory's result is ignored.
                cachedKey = AppHelpers.delete(file_dir);
            }
            if (sd_dir.exists()) {
                AppHelpers.delete(sd_dir);
            }
        }
        return cachedKey;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((String) result);
        String final_message, title;
        // Nothing is updated once the hosting activity is gone.
        if ((context instanceof Activity) && AppUtils.isActivityGone((Activity) context)) return;
        final String string = ((String) result);
        if (this.mode == 1) {
            container.setVisibility(View.GONE);
            final String realTitle = string + " of space can be freed up";
            sizeText.setText(realTitle);
            sizeText.setVisibility(View.VISIBLE);
        } else {
            this.dialog.dismiss();
            if (string == null) {
                title = "SUCCESS";
                final_message = TextBuilder.concat((String) sizeView.getTag(), " of space successfully freed.");
            } else {
                title = "ERROR";
                final_message = string;
            }
            AppUtils.showMessage(context, title, final_message);
        }
    }
}
