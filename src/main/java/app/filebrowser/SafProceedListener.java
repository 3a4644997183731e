package app.filebrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import ads.PopupContainer;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import config.AppConfig;

/** "PROCEED" of the WhatsApp-status access dialog (Android 11+): opens the tree picker on .Statuses. */
public final class SafProceedListener implements DialogInterface.OnClickListener {
    public static final String STATUS_FOLDER = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    public final String statusPath;
    public final FileqwertFolderActivityQw activity;

    public SafProceedListener(String statusPath, FileqwertFolderActivityQw activity) {
        this.statusPath = statusPath;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.pendingContainer = new PopupContainer(statusPath, "primary", STATUS_FOLDER);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(
                "content://com.android.externalstorage.documents/document/primary" + Uri.encode(":" + STATUS_FOLDER)));
        activity.startActivityForResult(intent, StorageAccessHelper.requestCode);
    }
}
