/*
 * Saves a settings checkbox change, with mode selecting the setting: modes 0 and 1 store the same
 * "sp_show_fs" preference and differ only in where the context comes from, and any other mode
 * stores copy_move_ask.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.pack.AppUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Object target;
    public final int mode;

    public SettingCheckListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                Activity activity = (Activity) target;
                // Checked stores "_remove", unchecked "sp_show_fs_no"; the toast says the change
                // applies on the next request.
                AppUtils.prefString(activity, "sp_show_fs", isChecked ? "_remove" : "sp_show_fs_no");
                Toast.makeText(activity, "✔ Changes made will be applied on the next request.", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Context context = compoundButton.getContext();
                AppUtils.prefString(context, "sp_show_fs", isChecked ? "_remove" : "sp_show_fs_no");
                Toast.makeText(context, "✔ Changes made will be applied on the next request.", Toast.LENGTH_LONG).show();
                break;
            default:
                // The static field is updated alongside the saved preference, so the running
                // activity sees the change at once; target must be a FileqwertFolderActivityQw.
                FileqwertFolderActivityQw.copyMoveAsk = isChecked ? 1 : 0;
                AppUtils.prefInt(((FileqwertFolderActivityQw) target), "copy_move_ask", isChecked ? 1 : 0);
        }
    }
}
