package download;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import app.filebrowser.DialogUtils;
import app.pack.AppUtils;

// Click listener for the download dialog buttons: the "more options" notice and the confirm button
public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final DownloadDialog owner;
    public final AlertDialog alertDialog;
    public final String extension;
    public final Object firstArg;
    public final Object secondArg;

    // Constructor for confirm: holds the alertDialog, the nameEdit/urlEdit EditTexts, and the resolved file extension
    public DialogButtonListener(DownloadDialog owner, AlertDialog alertDialog, EditText nameEdit, EditText urlEdit, String extension) {
        this.mode = 1;
        this.owner = owner;
        this.alertDialog = alertDialog;
        this.firstArg = nameEdit;
        this.secondArg = urlEdit;
        this.extension = extension;
    }

    // Constructor for the "more options" button: holds title/message/url strings forwarded to AppUtils.showNotice
    public DialogButtonListener(DownloadDialog owner, AlertDialog alertDialog, String title, String message, String url) {
        // In mode 0, extension holds the title, and onClick passes it to showNotice as such.
        this.mode = 0;
        this.owner = owner;
        this.alertDialog = alertDialog;
        this.extension = title; // Stores first String (title)
        this.firstArg = message; // Stores second String (message)
        this.secondArg = url; // Stores third String (url)
    }

    // Mode 0 shows the "more options" notice, mode 1 validates the input and enqueues the download
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                alertDialog.dismiss();
                AppUtils.showNotice(owner.context, null, extension, (String) firstArg, (String) secondArg, null, "OK, got it");
                return;
            default:
                // Dismissed first so the dialog closes on errors too.
                alertDialog.dismiss();
                EditText nameView = ((EditText) firstArg);
                EditText urlView = ((EditText) secondArg);

                String title;
                String msg;
                // Until the list is loaded, confirm only shows a wait message and nothing is
                // enqueued.
                if (!owner.ready) {
                    title = "Message";
                    msg = "Loading...\n\nPlease wait for a second or more...";
                } else {
                    // Trimming makes whitespace-only input count as empty.
                    String fileName = nameView.getText().toString().trim();
                    String fileUrl = urlView.getText().toString().trim();

                    if (fileName.equals("") || fileUrl.equals("")) { // Both a name and a URL are required
                        title = "Error";
                        msg = "Invalid file name or url detected.";
                    } else {
                        String safeName = fileName.replaceAll("[/\r\n\0\\\\]", "_") // Replaces path separators, line breaks and NUL with underscores
                                .replaceAll("([\\s_]){2,}", "$1"); // Collapses repeated whitespace/underscore runs to one
                        // Example with extension .mp4: "my//clip\n.mp4" sanitizes to
                        // "my_clip_.mp4", the matching ".mp4" is cut, and "my_clip_.mp4" is
                        // enqueued.
                        int lastIndexOfDot = safeName.lastIndexOf(".");
                        if (lastIndexOfDot != -1) {
                            String extensionAtDot = safeName.substring(lastIndexOfDot);
                            if (extensionAtDot.equalsIgnoreCase(extension)) { // Drops a typed extension equal to the resolved one so it is not doubled
                                safeName = safeName.substring(0, lastIndexOfDot);
                            }
                        }

                        // The length limit applies before the extension, so the full name can
                        // exceed maxNameLength; -1L makes enqueueDownload create a new id.
                        DownloadManager.enqueueDownload(owner.context, safeName.substring(0, Math.min(safeName.length(), DownloadDialog.maxNameLength)) + extension, fileUrl, owner.source, owner.extraUrl, -1L); // Truncates name to maxNameLength, appends resolved extension, then enqueues the download
                        return;
                    }
                }

                DialogUtils.showMessage(owner.context, title, msg);
                return;
        }
    }
}
