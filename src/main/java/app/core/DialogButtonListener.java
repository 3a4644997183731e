package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.callbacks.ActionRunnable;
import app.media.AlertShowListener;
import app.media.DialogShowListener2;
import app.pack.AppUtils;
import threads.ThreadPools;

/**
 * View.OnClickListener for buttons inside dialogs and screens, chosen by kind:
 * 8 closes the dialog of an AlertShowListener (12, its negative button, does nothing; nothing in
 * the tree builds an AlertShowListener),
 * 10 opens WhatsApp (the "Open Whatsapp" link of the statuses folder),
 * 13 is "Restart App" of the browser's restart dialog (DialogShowListener2),
 * and the 4-argument form is "View files not ..." of the copy/move/delete result dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public AlertDialog dialog;
    public Activity activity;
    public ArrayList failed;
    public String action;

    public DialogButtonListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public DialogButtonListener(AlertDialog dialog, Activity activity, ArrayList failed, String action) {
        this.kind = 0;
        this.owner = activity;
        this.dialog = dialog;
        this.activity = activity;
        this.failed = failed;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // Lists the files the operation left behind.
                dialog.dismiss();
                StringBuilder names = new StringBuilder();
                for (Object f : failed) {
                    names.append(((File) f).getAbsolutePath()).append('\n');
                }
                AppUtils.showMessage(activity, "Files not " + action, names.toString().trim());
                return;
            }
            case 8:
                ((android.app.AlertDialog) ((AlertShowListener) owner).target).dismiss();
                return;
            case 10: {
                Activity a = (Activity) owner;
                Intent launch = a.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                if (launch != null) {
                    a.startActivity(launch);
                }
                return;
            }
            case 13: {
                // The dialog stays up with its progress bar while ActionRunnable clears the
                // web caches and posts the kill and the relaunch on the clicked button.
                DialogShowListener2 show = (DialogShowListener2) owner;
                show.bar.setVisibility(View.VISIBLE);
                ((TextView) show.view).setText("Restarting...");
                v.setEnabled(false);
                ThreadPools.getExecutor().execute(new ActionRunnable(show.context, v, Process.myPid(), 17));
                return;
            }
            default:
                return;
        }
    }
}
