/*
 * Finishes setting up one of two dialogs once it is on screen, chosen by the constructor used:
 * kind 1 carries file-browser data, kind 0 a list of video quality options. Both replace the
 * positive button's click handling with a DialogClickListener that receives this listener. For
 * kind 0 it also starts background probes that fetch each option's size, unless the video is
 * already marked "size_set" or ConfigStore reports the feature disabled.
 */
package app.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import app.store.ConfigStore;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import app.filebrowser.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import threads.ThreadPools;
import app.core.DialogClickListener;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final Activity activity;
    public final int kind;
    /**
     * These shared fields hold different types per kind, as set in the two constructors; onShow
     * casts them back, and the rest stay available to the click listener.
     */
    public final Object target, extra, payload, items;
    public final String title;

    public DialogShowListener(AlertDialog dialog, CheckBox[] checkBoxes, FileqwertFolderActivityQw activity, File target, FileListAdapter adapter, String pf, Uri uri) {
        this.kind = 1;
        this.dialog = dialog;
        this.items = checkBoxes;
        this.activity = activity;
        this.target = target;
        this.extra = adapter;
        this.title = pf;
        this.payload = uri;
    }

    public DialogShowListener(QualityOptionsAdapter adapter, WvqwertActivityQw activity, RecyclerView recyclerView, AlertDialog dialog, String src, String id, JSONObject video) {
        this.kind = 0;
        this.dialog = dialog;
        this.items = adapter;
        this.activity = activity;
        this.target = recyclerView;
        this.extra = id;
        this.title = src;
        this.payload = video;
    }

    @Override
    public final void onShow(DialogInterface dia) {
        // Any kind other than 1 takes the quality-list branch.
        switch (kind) {
            default:
                QualityOptionsAdapter adapter = (QualityOptionsAdapter) items;
                adapter.hasSelection = true;
                RecyclerView recyclerView = (RecyclerView) target;
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                // Buttons exist only after the dialog is shown, and setting the listener directly
                // replaces the default handler, so a click no longer dismisses the dialog by
                // itself.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, dia, 3));
                JSONObject video = (JSONObject) payload;
                if (video.optBoolean("size_set", false)) return;
                if (!ConfigStore.isEnabled(activity)) return;

                ArrayList<SizeProbe> downloadList = new ArrayList<>();
                boolean hasAudio = false;
                String title = null;

                QualityItem[] items = adapter.items;
                for (int i = 0, n = items.length; i < n; i++) {
                    QualityItem qualityItem = items[i];
                    // Status 2 marks an option whose audio comes from a separate URL, 1 a
                    // self-contained one; the index records the option's row in the adapter.
                    int status = SizeProbe.hasSeparateAudio(qualityItem) ? 2 : 1;
                    SizeProbe zipDownload = new SizeProbe(qualityItem, status, i);
                    downloadList.add(zipDownload);
                    if (!hasAudio) hasAudio = qualityItem.isAudio;
                    // Only the first separate audio URL is kept.
                    if (title == null && SizeProbe.hasSeparateAudio(qualityItem)) title = qualityItem.info.extraUrl;
                }

                // When no option is audio but some need a separate track, one extra audio option
                // is probed with index -1, which matches no adapter row.
                if (!hasAudio && title != null) {
                    QualityItem audioItem = new QualityItem(new VideoSource(title, null, null), true);
                    audioItem.isAudio = true;
                    SizeProbe audioDownload = new SizeProbe(audioItem, 1, -1);
                    downloadList.add(audioDownload);
                    hasAudio = true;
                }

                for (SizeProbe downloadProgress : downloadList) {
                    // Every probe gets the same shared list, so each can see all the others.
                    ThreadPools.getExecutor().execute(new QualitySizeProbe(downloadProgress.item, activity, adapter, downloadProgress, hasAudio, downloadList));
                }
                break;
            case 1:
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, dia, 7));
        }
    }
}
