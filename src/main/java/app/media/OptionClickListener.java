/*
 * A single click handler whose action is chosen by kind, with three untyped slots whose meaning
 * depends on it. kind 0 dismisses a dialog and sends a JSON task to the page as "dl_btn2". kind 1
 * passes a pasted link to the main WebView's ph_fn_copied function. kind 2 keeps a group of
 * checkboxes exclusive, and any other kind dismisses a dialog and opens a folder. The first
 * constructor takes kind explicitly, and the second fixes it at 1.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import config.AppConfig;
import androidx.appcompat.app.AlertDialog;
import app.pack.AppUtils;
import app.ui.BridgeHolder;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

import org.json.JSONObject;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first, second, third;
    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0:
                ((AlertDialog) this.first).dismiss();
                final JSONObject result = (JSONObject) second;
                DownloadFragment.sendTaskToJs((Activity) this.third, "dl_btn2", result);
                return;
            case 1:
                String link = ((EditText) second).getText().toString().trim();
                // A blank or whitespace-only field shows an error and leaves the dialog open.
                if (link.isEmpty()) {
                    AppUtils.showMessage(((BridgeHolder) third).bridge.activity, "Error", "Tap to paste the copied link first.");
                    return;
                }
                ((BridgeHolder) third).bridge.activity.mainWebView.loadUrl("javascript:(function(){}(window.ph_fn_copied(\"" + Uri.encode(link) + "\")))");
                ((AlertDialog) this.first).dismiss();
                return;
            case 2:
                CheckBox[] boxes = (CheckBox[]) this.first;
                ((CheckBox) third).isChecked();
                int option = -1;

                // Maps the clicked view to an index: replace 0, keep 1, none 2. Any other id
                // leaves -1, which unchecks every box.
                switch (v.getId()) {
                    case R.id.lxfm_fol_act_cm_replace:
                        option = 0;
                        break;
                    case R.id.lxfm_fol_act_cm_keep:
                        option = 1;
                        break;
                    case R.id.lxfm_fol_act_cm_none:
                        option = 2;
                        break;
                }

                // boxes must be ordered replace, keep, none for the indices to match. For example,
                // tapping keep (1) unchecks boxes 0 and 2 and leaves the clicked box as it is.
                for (int i = 0; i < boxes.length; i++) {
                    if (option != i) boxes[i].setChecked(false);
                }
                return;
            default:
                ((AlertDialog) this.first).dismiss();
                String folderPath = ((File) this.second).getAbsolutePath();
                FileqwertFolderActivityQw folderActivity = (FileqwertFolderActivityQw) this.third;
                // With a config, the folder opens in a new FileqwertFolderActivityQw through the
                // "dir_path" extra; otherwise it loads into the current browser state.
                if (folderActivity.config != null) {
                    Intent openIntent = new Intent(folderActivity, FileqwertFolderActivityQw.class);
                    openIntent.putExtra("dir_path", folderPath);
                    folderActivity.startActivity(openIntent);
                } else
                    AppConfig.loadFolder(folderActivity.browserState, folderPath, folderActivity.getCurrentPath());
                return;
        }
    }
    public OptionClickListener(Object first, Object second, KeyEvent.Callback third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    public OptionClickListener(BridgeHolder bridgeHolder, EditText input, AlertDialog dialog) {
        this.kind = 1;
        this.third = bridgeHolder;
        this.second = input;
        this.first = dialog;
    }
}
