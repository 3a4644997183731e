package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import ads.PopupContainer;
import app.filebrowser.DialogShowListener;
import app.filebrowser.ConfirmButtonShowListener;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileOperationTask;
import app.filebrowser.FolderPickerDialog;
import app.filebrowser.StorageAccessHelper;
import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import config.AppConfig;
import app.core.AppHelpers;
import app.pack.AppUtils;

/**
 * The click listener of dialog buttons: owner, arg and kind as each constructor call passes them. File manager kinds: 7 conflict choice OK, 8 delete
 * confirmation, 10 storage-access PROCEED, 11 folder picker Confirm.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object arg;
    public final int kind;

    public DialogClickListener(Object owner, Object arg, int kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 3:
                qualityChosen();
                return;
            case 4:
                sizeRetry();
                return;
            case 7:
                conflictChosen();
                return;
            case 8:
                deleteConfirmed();
                return;
            case 10:
                accessProceed();
                return;
            case 11:
                pickerConfirmed();
                return;
            case 5:
                downloadSettingsSaved();
                return;
            default:
        }
    }

    /** Kind 7: the paste conflict dialog's OK (replace 0, keep both 1, skip 2; "don't ask" saves it). */
    private void conflictChosen() {
        app.media.DialogShowListener s = (app.media.DialogShowListener) owner;
        CheckBox[] boxes = (CheckBox[]) s.items;
        int mode = -1;
        for (int i = 0; i < 3; i++) if (boxes[i].isChecked()) mode = i;
        if (mode == -1) return;
        if (boxes.length > 3 && boxes[3].isChecked()) {
            FileqwertFolderActivityQw.copyMoveMode = mode;
            FileqwertFolderActivityQw.copyMoveAsk = 0;
            AppUtils.prefInt(s.activity, "copy_move", mode);
            AppUtils.prefInt(s.activity, "copy_move_ask", 0);
        }
        ((DialogInterface) arg).dismiss();
        FileOperationTask.start((FileListAdapter) s.extra, s.title.startsWith("cp_"), s.title.endsWith("copy"), s.title.endsWith("move"),
                (File) s.target, (Uri) s.payload, mode);
    }

    /** Kind 8: delete the selected rows once the folder can be written. */
    private void deleteConfirmed() {
        ConfirmButtonShowListener s = (ConfirmButtonShowListener) owner;
        FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) s.target;
        FileListAdapter adapter = (FileListAdapter) s.owner;
        ((DialogInterface) arg).dismiss();
        String cur = activity.getCurrentPath();
        if (cur == null) return;
        Uri tree = null;
        if (!StorageAccessHelper.canWrite(cur)) {
            tree = AppHelpers.isScopedStorage() ? AppConfig.getTreeUri(activity, cur, false, false)
                    : StorageAccessHelper.resolveTreeUri(activity, cur, false, false);
            if (tree == null) return;
        }
        FileOperationTask.start(adapter, false, false, false, null, tree, -1);
    }

    /** Kind 10: PROCEED on the storage-access dialog. */
    private void accessProceed() {
        DialogShowListener s = (DialogShowListener) owner;
        Activity activity = (Activity) s.context;
        String path = s.label;
        ((DialogInterface) arg).dismiss();
        String root = AppConfig.rootOf(path);
        if (root == null || path.length() <= root.length()) {
            AppUtils.showMessage(activity, "Alert", "Access can't be granted for this folder.");
            return;
        }
        String volume = AppConfig.volumeId(root);
        String relative = path.substring(root.length() + 1);
        AppConfig.pendingContainer = new PopupContainer(path, volume, relative);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(
                "content://com.android.externalstorage.documents/document/" + volume + Uri.encode(":" + relative)));
        activity.startActivityForResult(intent, StorageAccessHelper.requestCode);
    }

    /** Kind 11: Confirm in the folder picker (paste target, copy/move target, or the download location). */
    private void pickerConfirmed() {
        ConfirmButtonShowListener s = (ConfirmButtonShowListener) owner;
        FolderPickerDialog picker = (FolderPickerDialog) s.owner;
        String chosen = picker.adapter != null && picker.adapter.selectedPosition != -1
                ? ((File) picker.adapter.items.get(picker.adapter.selectedPosition)).getAbsolutePath()
                : picker.getCurrentPath();
        if (chosen == null) return;
        if (chosen.equals(FileqwertFolderActivityQw.rootPath)) {
            FileqwertFolderActivityQw.showUnsupportedAlert(picker.activity);
            return;
        }
        if (picker.fromSettings) {
            AppUtils.prefString(picker.activity, "sp_save_loc", chosen);
            ((InstafbAppSettingsActivityQw) picker.activity).adapter.updateItemSubtitle(2, chosen);
            ((DialogInterface) arg).dismiss();
            return;
        }
        if (!(picker.activity instanceof FileqwertFolderActivityQw)) return;
        FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) picker.activity;
        Uri tree = null;
        if (!StorageAccessHelper.canWrite(chosen)) {
            tree = AppHelpers.isScopedStorage() ? AppConfig.getTreeUri(activity, chosen, false, false)
                    : StorageAccessHelper.resolveTreeUri(activity, chosen, false, false);
            if (tree == null) return;
        }
        FileListAdapter adapter = activity.browserState;
        String tag = (String) s.target;
        String op;
        if ("_from_cp".equals(tag)) {
            op = activity.clipboardIndex != -1 ? "cp_move" : "cp_copy";
            activity.copyPasteBar.setVisibility(View.GONE);
        } else {
            op = "_move_to".equals(tag) ? "to_move" : "to_copy";
        }
        ((DialogInterface) arg).dismiss();
        AppHelpers.copyOrMove(new File(chosen), adapter, op, FileqwertFolderActivityQw.copyMoveAsk, tree);
    }

    /** Kind 3: "Download" in the browser's quality picker: the download dialog of the chosen quality. */
    private void qualityChosen() {
        app.media.DialogShowListener s = (app.media.DialogShowListener) owner;
        app.media.QualityOptionsAdapter adapter = (app.media.QualityOptionsAdapter) s.items;
        if (adapter.selectedPosition == -1) {
            app.pack.AppUtils.showMessage(s.activity, "Message", "Please select a quality to download.");
            return;
        }
        app.media.VideoSource info = adapter.items[adapter.selectedPosition].info;
        org.json.JSONObject video = (org.json.JSONObject) s.payload;
        ((DialogInterface) arg).dismiss();
        app.media.DownloadFragment.openDownload(s.activity, info.name, info.url, s.title, null, info.size,
                video.optString("duration", null), info.label + "<PHSPLIT>" + info.quality);
    }

    /** Kind 4: the size row's retry in the download dialog: probe again on the pool (app.pack.TaskRunnable 12, then 11). */
    private void sizeRetry() {
        app.media.ActionViews views = (app.media.ActionViews) owner;
        views.actionButton.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.VISIBLE);
        threads.ThreadPools.getExecutor().execute(new app.pack.TaskRunnable(views, arg, 12));
    }

    /**
     * Kind 5: the download settings dialog's Save (app.media.DialogShowListener2 kind 0): threads
     * (below 2 = one thread) and chunk size in KB (50 or less = no limit) for the next downloads,
     * which then use these instead of the init config's policy.
     */
    private void downloadSettingsSaved() {
        app.media.DialogShowListener2 s = (app.media.DialogShowListener2) owner;
        int threads = ((android.widget.SeekBar) s.bar).getProgress();
        int chunks = ((android.widget.SeekBar) s.view).getProgress();
        app.pack.AppUtils.prefInt(s.context, "sp_slow_speed_threads", Math.max(threads, 1));
        app.pack.AppUtils.prefInt(s.context, "sp_slow_speed_chunks", chunks > 50 ? chunks : app.pack.AppUtils.REMOVE_INT);
        app.billing.DownloadUtils.threadPolicy = null;
        ((DialogInterface) arg).dismiss();
    }
}
