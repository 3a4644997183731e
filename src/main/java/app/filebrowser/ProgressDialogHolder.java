package app.filebrowser;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.state.TaskState;
import brivelin.app.lee.R;

/** The progress dialog of a FileOperationTask; its Cancel button cancels the task. */
public final class ProgressDialogHolder {
    public final AlertDialog dialog;
    public final TextView messageView;
    public final ProgressBar progressView;

    public ProgressDialogHolder(android.app.Activity activity, String title, final TaskState state) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fileqwert_progress_dia_qw, null);
        messageView = view.findViewById(R.id.lxfm_prog_dia_text);
        progressView = view.findViewById(R.id.lxfm_prog_dia_bar);
        messageView.setText("Preparing...");
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).setCancelable(false)
                .setNegativeButton("Cancel", (d, which) -> state.cancelled = true).create();
        dialog.show();
    }
}
