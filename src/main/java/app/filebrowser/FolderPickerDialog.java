/*
 * Builds two dialogs: the folder picker and the small name dialog for creating or renaming.
 * showStorageDialog inflates the picker and shows the path as a "➤"-separated breadcrumb. It keeps
 * the raw path as the path view's tag, which getCurrentPath reads back, and wires the home,
 * reorder and new-folder buttons to StorageClickListener kinds 0, 1 and 2. It sets list and
 * dragListener, and after showing it starts a TaskRunnable for the path to fill the folder list.
 * ConfirmClickListener later reads adapter and list to insert a newly created folder.
 * listSubfolders is the static scan that keeps readable, visible subdirectories and sorts them.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import app.media.DialogButtonListener;
import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import app.pack.TaskRunnable;
import threads.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import app.core.AppHelpers;

/**
 * To show a directory picker like view.
 */
public final class FolderPickerDialog
{
    public static int defaultSort = -1;

    public final Activity activity;
    public final ArrayList<File> folders;

    public TextView pathText;
    public RecyclerView list;
    public StorageListAdapter adapter;
    public FastScrollController dragListener;

    public boolean fromSettings;

    public FolderPickerDialog(AppCompatActivity activity, ArrayList<File> folders)
    {
        this.activity = activity;
        this.folders = folders;
        // fromSettings is true only when the picker was opened from the settings activity.
        if (activity instanceof InstafbAppSettingsActivityQw)
            fromSettings = true;
    }

    /**
     * A non-null fileItem opens the dialog in rename mode with the current name filled in; null
     * opens it in create-folder mode. No click listener is set on Confirm here; DialogShowListener
     * receives the dialog, text field, item, base path and picker.
     */
    public static void showCreateOrRenameDialog(final Context context, final FolderPickerDialog folderPickerDialog,
        final String basePath, final FileItem fileItem)
    {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fileqwert_create_folder_dia_qw, null);
        final EditText editText = dialogView.findViewById(R.id.lxfm_cr_fol_text);
        TextView titleView = dialogView.findViewById(R.id.lxfm_cr_fol_title);
        String hint;
        if (fileItem != null)
        {
            String name = fileItem.file.getName();
            editText.setText(name);
            // select text before extension separator
            int dot = name.lastIndexOf(".");
            // Example: "photo.tar.gz" has its last dot at 9, so "photo.tar" is selected. For
            // ".nomedia" the dot is at 0, so nothing is selected.
            if (dot != -1) editText.setSelection(0, dot);
            else editText.setSelection(0, name.length());
            titleView.setText("Rename");
            hint = "New Name";
        }
        else
        {
            titleView.setText("Create New Folder");
            hint = "Folder Name";
        }
        editText.setHint(hint);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setPositiveButton("Confirm", null)
                .setNegativeButton("Cancel", null)
                .create();
        // A touch outside the dialog does not discard a half-typed name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogShowListener(context, dialog, editText, fileItem, basePath,
            folderPickerDialog));
        dialog.show();
        editText.requestFocus();
        // Focus and SOFT_INPUT_STATE_ALWAYS_VISIBLE open the keyboard as soon as the dialog is
        // shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Lists all the readable subfolders in a given folder path.
     *
     * @param folder the directory to be scanned
     * @param cwFiles a list whose first entry is a folder; when that folder is scanned,
     *                folders matching the other entries are left out
     * @param folderSortMode the folder sort mode value
     *
     * @return the subfolders, sorted
     */
    public static ArrayList<File> listSubfolders(String folder, ArrayList<File> cwFiles, int folderSortMode)
    {
        ArrayList<File> folders = new ArrayList<>();
        File[] filesAndFolders;
        File dir = new File(folder);
        if (dir.exists())
        {
            filesAndFolders = dir.listFiles();
            // listFiles returns null when the directory cannot be listed, and an empty list is
            // returned then, as it is for a missing folder.
            if (filesAndFolders == null) return folders;
            // Filtering applies only when cwFiles is non-null and its first entry's absolute path
            // equals folder as a string. A non-null cwFiles must hold at least one entry.
            boolean filterItems = cwFiles != null && cwFiles.get(0).getAbsolutePath().equals(folder);
            boolean showHidden = FileqwertFolderActivityQw.showHidden == 1;
            outer:
            for (File file: filesAndFolders)
            {
                if (!file.canRead() || !file.isDirectory())
                    continue;
                // Names starting with "." are skipped unless showHidden is 1.
                if (!showHidden &&
                    file.getName().startsWith("."))
                    continue;
                if (filterItems)
                {
                    int n = cwFiles.size();
                    // Entries from index 1 on are the folders to leave out. Example: cwFiles
                    // [/sd/A, /sd/A/x] leaves x out when /sd/A is scanned.
                    for (int i = 1; i < n; i++)
                        if (cwFiles.get(i).getAbsolutePath().equals(file.getAbsolutePath()))
                            continue outer;
                }
                folders.add(file);
            }
            Collections.sort(folders, new FileSortComparator(folderSortMode, 1));
        }
        return folders;
    }

    public final String getCurrentPath()
    {
        // The tag holds the raw path, while the visible text is only the display form.
        return pathText != null ? (String) pathText.getTag() : null;
    }

    public void showStorageDialog(String path, String tag, String dialogTitle)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.fileqwert_storage_dia_qw, null);
        TextView headerView = dialogView.findViewById(R.id.lxfm_sto_dia_header);
        headerView.setText(dialogTitle);
        pathText = dialogView.findViewById(R.id.lxfm_sto_dia_ptext);
        String storageRoot = null;
        // The first storage root that contains the path is used to swap its prefix for a readable
        // storage name.
        for (String root: StorageAccessHelper.storageRoots)
        {
            if (StorageAccessHelper.isUnder(path, root))
            {
                storageRoot = root;
                break;
            }
        }
        String displayPath = path;
        if (storageRoot != null)
        {
            String rootName = AppHelpers.storageName(new File(storageRoot));
            if (rootName != null) displayPath = StorageAccessHelper.replacePrefix(path, storageRoot, rootName);
        }
        displayPath = StorageAccessHelper.replacePrefix(displayPath, "/", "");
        // Each remaining separator becomes an arrow, so "a/b" is shown as "a ➤ b".
        displayPath = displayPath.replace("/", " \u27a4 ");
        pathText.setText(displayPath);
        pathText.setTag(path);
        ImageButton newFolderOption = dialogView.findViewById(R.id.lxfm_sto_dia_nfolder);
        ImageButton resetFolderSort = dialogView.findViewById(R.id.lxfm_sto_dia_reorder);
        ImageButton home = dialogView.findViewById(R.id.lxfm_sto_dia_home);
        list = dialogView.findViewById(R.id.lxfm_sto_dia_lv);
        // initialize scroll bar for the list
        LinearLayout scroller = dialogView.findViewById(R.id.lxfm_sto_dia_rv_scroller);
        dragListener = new FastScrollController(list, scroller);
        scroller.setOnTouchListener(dragListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        // Cancelable is false, so the back key does not close the picker by default;
        // BackKeyListener handles key events. Confirm gets no listener here and is wired by
        // ConfirmButtonShowListener with the tag when the dialog is shown.
        alert.setView(dialogView)
            .setCancelable(false)
            .setNegativeButton("Cancel", new DialogButtonListener(2, this))
            .setOnCancelListener(new CancelListener())
            .setOnKeyListener(new BackKeyListener(this))
            .setPositiveButton("Confirm", null);
        // The three buttons share one listener class: kind 0 for home, 1 for the sort reset and 2
        // for a new folder.
        home.setOnClickListener(new StorageClickListener(this, 0));
        resetFolderSort.setOnClickListener(new StorageClickListener(this, 1));
        newFolderOption.setOnClickListener(new StorageClickListener(this, 2));
        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new ConfirmButtonShowListener(this, dialog, tag));
        dialog.show();
        // start the background task for this path
        // Folder contents are loaded off the UI thread after the dialog is shown.
        ThreadPools.getExecutor().execute(new TaskRunnable(this, path, 28));
    }
}
