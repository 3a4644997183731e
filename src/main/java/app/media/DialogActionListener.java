/*
 * Handles a dialog button press in one of two ways, chosen by mode. A non-zero mode treats owner,
 * value and extra as an Activity, an intent action and an optional Uri, and launches that action
 * as a new task. Mode 0 treats them as an AppSettingsAdapter, a CheckBox and a Context, and saves
 * the checkbox choice only when it differs from what the adapter's row already shows.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CheckBox;

import app.billing.SettingsItem;
import app.pack.AppUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick. The three Object fields are cast to different types in each
     * branch, so a caller must pass the kinds that match the mode or the casts throw
     * ClassCastException.
     */
    public final int mode;
    public final Object owner;
    public final Object value;
    public final Object extra;

    public DialogActionListener(Object owner, Object value, Object extra, int mode) {
        this.mode  = mode;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode != 0) {
            Activity activity = (Activity) this.owner;
            String action = (String) this.value;
            Uri uri = (Uri) this.extra;

            Intent intent = new Intent(action);
            if (uri != null) {
                intent.setData(uri);
            }
            // EXTRA_APP_PACKAGE, naming this app's own package, is added only on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed activity handles the action, the exception is only logged. The
            // dialog is not dismissed on this branch.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            dialog.dismiss();

            AppSettingsAdapter adapter        = (AppSettingsAdapter) this.owner;
            CheckBox       checkBox       = (CheckBox)            this.value;
            Context        context        = (Context)             this.extra;

            SettingsItem[] items = adapter.items;
            // An item of type 3 must exist. Otherwise mediaAutoRow stays -1 and the array access
            // throws.
            int mediaAutoRow = -1;
            int i = 0;
            while (i < items.length) {
                if (items[i].type == 3) {
                    mediaAutoRow = i;
                    break;
                }
                i++;
            }

            String existingVal = adapter.items[mediaAutoRow].subtitle;
            String selectedVal = checkBox.isChecked() ? "Yes" : "No";

            // The comparison ignores case, so a subtitle of "yes" counts as unchanged. Example:
            // with a subtitle of "No" and the box checked, the selection is "Yes", so 1 goes into
            // spMediaAuto and the preference and the row subtitle is updated. An unchecked box
            // stores 2.
            if (!existingVal.equalsIgnoreCase(selectedVal)) {
                FileqwertFolderActivityQw.spMediaAuto = checkBox.isChecked() ? 1 : 2;
                AppUtils.prefInt(context, "sp_media_auto", FileqwertFolderActivityQw.spMediaAuto);
                adapter.updateItemSubtitle(3, selectedVal);
            }
        }
    }
}
