/*
 * Handles the Confirm and Cancel buttons of the dialog that either renames a file or folder or
 * creates a new folder. Kind 0 only hides the keyboard and cancels the dialog. Any other kind
 * reads the typed name from state.payload: a non-null state.extra means rename that FileItem, and
 * a null one means create a folder under state.label. Each branch builds an error string and a
 * success flag, tries a plain File operation when the target can be written, and otherwise goes
 * through a document tree Uri. The end of the method either shows the error or dismisses the
 * dialog; after a success, the activity lists, search path map, picker list and browser adapter
 * are updated.
 */
package app.filebrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.store.ConfigStore;
import app.billing.DownloadUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;
import app.tasks.TaskRunner;
import androidx.appcompat.view.ActionMode;
import com.google.android.material.snackbar.Snackbar;
import threads.ThreadPools;
import config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.core.AppHelpers;
import app.pack.AppUtils;

public final class ConfirmClickListener implements View.OnClickListener
{
    /**
     * Chooses the onClick behaviour: 0 cancels the dialog, any other value runs the confirm logic.
     * The constructors only ever set 0 or 1.
     */
    public final int kind;

    public final DialogShowListener state;
    public final DialogInterface dialog;

    public final InputMethodManager inputMethodManager;

    /**
     * Builds a kind 0 (cancel) listener. It differs from the constructor below only in the order
     * of the InputMethodManager and DialogInterface parameters, so the argument order alone
     * decides which behaviour a caller gets.
     */
    public ConfirmClickListener(DialogShowListener state, InputMethodManager inputMethodManager, DialogInterface dialog)
    {
        this.kind = 0;
        this.state = state;
        this.inputMethodManager = inputMethodManager;
        this.dialog = dialog;
    }

    public ConfirmClickListener(DialogShowListener state, DialogInterface dialog, InputMethodManager inputMethodManager)
    {
        this.kind = 1;
        this.state = state;
        this.dialog = dialog;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onClick(View v)
    {
        switch (kind)
        {
            case 0:
                // HIDE_NOT_ALWAYS closes the keyboard unless it was opened explicitly by the user.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.cancel();
                break;
            default:
                Context context = state.context;
                // folderActivity stays null when the context is not a folder activity; the
                // create-folder path checks for that before touching the browser list.
                FileqwertFolderActivityQw folderActivity = null;
                boolean finish = false;
                if (context instanceof FileqwertFolderActivityQw)
                {
                    folderActivity = (FileqwertFolderActivityQw) context;
                    finish = folderActivity.isFinishing();
                }
                // finish is true only for a folder activity that is already finishing; the confirm
                // then stops with an alert and leaves the dialog open.
                String err = finish ? "Error - Please dismiss the dialog and open it again." : null;
                if (err != null)
                {
                    AppUtils.showMessage(context, "ERROR", err);
                    break;
                }
                boolean success = false;
                String newName = ((EditText) state.payload).getText().toString();
                // Collapses every run of whitespace to one space and trims the ends, so "
                // my\t\tfolder  " becomes "my folder". Input made only of whitespace ends up empty
                // and is rejected by the next check.
                newName = newName.replaceAll("\\s{1,}", " ").trim();
                if (newName.equals(""))
                {
                    err = "Error : Name cannot be left empty.";
                }
                else
                {
                    // With a FileItem the dialog renames that item; with null it creates a folder.
                    FileItem fileItem = (FileItem) state.extra;
                    // --------- Rename a selected file or folder ---------
                    if (fileItem != null)
                    {
                        FileListAdapter browserState = folderActivity.browserState;
                        ArrayList<Integer> selectedPositions = browserState.selectedPositions;
                        // ensure we have the same file in the adapter state
                        if (selectedPositions.size() > 0 && selectedPositions.get(0).intValue() == fileItem.selectionIndex)
                        {
                            File oldFile = fileItem.file;
                            if (oldFile.exists())
                            {
                                String basePath = oldFile.getParent();
                                File newFile = new File(basePath, newName);
                                // An existing target is never overwritten; the rename is refused
                                // instead.
                                if (!newFile.exists())
                                {
                                    // This default error remains only if renameDocument below
                                    // returns null without throwing; every other outcome replaces
                                    // or clears it.
                                    err = "Error : [RENAME SAF]Rename error";
                                    if (AppHelpers.isScopedStorage())
                                    {
                                        boolean isDir = oldFile.isDirectory();
                                        // For a directory the access grant is looked up on the
                                        // directory itself, for a file on its parent directory.
                                        String path = isDir ? oldFile.getPath() : basePath;
                                        // When the path matches the storage roots, an access
                                        // dialog is shown instead of renaming. The "error_perm"
                                        // marker keeps this dialog open but suppresses the error
                                        // alert at the end.
                                        if (AppConfig.isInRoots(path, StorageAccessHelper.storageRoots))
                                        {
                                            AppConfig.showAccessDialog(folderActivity, "Rename", AppConfig.actionLabel("Renaming"),
                                                StorageAccessHelper.storageRoots, path, null, dialog);
                                            err = "error_perm";
                                        }
                                        else
                                        {
                                            Uri uri = AppConfig.getTreeUri(folderActivity, path, false, false);
                                            // Without a tree Uri there is no write access, so the
                                            // same silent "error_perm" marker is used.
                                            if (uri == null) err = "error_perm";
                                            else
                                            {
                                                String newFileName = newFile.getName();
                                                Uri docUri = AppConfig.findDocumentUri(uri, oldFile);
                                                if (docUri == null) err = "Error: [RENAME SAF]Doc uri is null";
                                                else
                                                {
                                                    Uri newUri = null;
                                                    try
                                                    {
                                                        // renameDocument returns the renamed document's Uri;
                                                        // only a non-null result counts as success and
                                                        // clears the error.
                                                        newUri = DocumentsContract.renameDocument(folderActivity.getContentResolver(),
                                                            docUri, newFileName);
                                                    }
                                                    catch (FileNotFoundException e)
                                                    {
                                                        err = "Error : [RENAME SAF]File not found.";
                                                    }
                                                    if (newUri != null)
                                                    {
                                                        err = null;
                                                        success = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // When the parent can be written directly, File.renameTo
                                        // is used and the error is cleared. A false result then
                                        // falls through to the generic "Rename failed" message
                                        // below.
                                        if (StorageAccessHelper.canWrite(oldFile.getParent()))
                                        {
                                            success = oldFile.renameTo(newFile);
                                            err = null;
                                        }
                                        else
                                        {
                                            String parentPath = oldFile.getParent();
                                            boolean isDir = oldFile.isDirectory();
                                            // The same directory-or-parent choice as the scoped
                                            // branch, but using the absolute path and
                                            // resolveTreeUri.
                                            parentPath = isDir ? oldFile.getAbsolutePath() : parentPath;
                                            Uri uri = StorageAccessHelper.resolveTreeUri(folderActivity, parentPath, false, false);
                                            if (uri == null) err = "error_perm";
                                            else
                                            {
                                                Uri docUri = AppConfig.findDocumentUri(uri, oldFile);
                                                if (docUri == null) err = "Error: [RENAME SAF]Doc uri is null";
                                                else
                                                {
                                                    Uri newUri = null;
                                                    try
                                                    {
                                                        newUri = DocumentsContract.renameDocument(folderActivity.getContentResolver(),
                                                            docUri, newName);
                                                    }
                                                    catch (FileNotFoundException e)
                                                    {
                                                        err = "Error : [RENAME SAF]File not found.";
                                                    }
                                                    if (newUri != null)
                                                    {
                                                        err = null;
                                                        success = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (success)
                                    {
                                        WeakReference<FileqwertFolderActivityQw> weakReference =
                                            new WeakReference<FileqwertFolderActivityQw>(folderActivity);
                                        // The background task gets the old and new file and holds
                                        // the activity only through a WeakReference, so the queued
                                        // task does not keep the activity alive.
                                        ThreadPools.getExecutor().execute(new TaskRunner(weakReference, oldFile, newFile, 20, 0));
                                        // update lists
                                        FileListState listState = folderActivity.config;
                                        if (listState != null)
                                        {
                                            ArrayList<File> files = listState.files;
                                            if (files != null)
                                            {
                                                // remove returns true only if the old file was
                                                // listed; the new file is then appended at the end,
                                                // not placed at the old index. The same is done for
                                                // folders below.
                                                if (files.remove(oldFile)) files.add(newFile);
                                            }
                                            ArrayList<File> folders = listState.folders;
                                            if (folders != null)
                                            {
                                                if (folders.remove(oldFile)) folders.add(newFile);
                                            }
                                        }
                                        // update the path mapping kept by the search activity
                                        if (folderActivity instanceof FileqwertFolderActivitySearchQw)
                                        {
                                            FileqwertFolderActivitySearchQw searchAct = (FileqwertFolderActivitySearchQw) folderActivity;
                                            // The map's values are current paths. An entry whose
                                            // value equals the old path (ignoring case) has its
                                            // value replaced; otherwise old path to new path is
                                            // added. Example: {"/a/x" -> "/a/y"} after renaming
                                            // /a/y to /a/z becomes {"/a/x" -> "/a/z"}.
                                            HashMap<String,String> map = searchAct.pathMap;
                                            if (map != null)
                                            {
                                                String key = oldFile.getAbsolutePath();
                                                String value = newFile.getAbsolutePath();
                                                String oldKey = null;
                                                for (Map.Entry<String,String> entry: map.entrySet())
                                                {
                                                    if (entry.getValue().equalsIgnoreCase(key))
                                                    {
                                                        oldKey = entry.getKey();
                                                        break;
                                                    }
                                                }
                                                if (oldKey != null) map.put(oldKey, value);
                                                else map.put(key, value);
                                            }
                                        }
                                        // Updates the shown item in place so its row shows the new
                                        // file and name. The selection is then cleared and any
                                        // open action mode is ended.
                                        fileItem.file = newFile;
                                        fileItem.title = newName;
                                        browserState.deselect(fileItem.selectionIndex);
                                        Snackbar.make(folderActivity.mainLayout, " \u2713 File successfully renamed.", Snackbar.LENGTH_SHORT).show();
                                        ActionMode actionMode = browserState.actionMode;
                                        if (actionMode != null) actionMode.finish();
                                    }
                                    else if (err == null) err = "Error : Rename failed.";
                                }
                                else err = "Error : Rename failed.\n\nTheir exists a file with the same name already.";
                            }
                            else err = "Error : The file you are trying to rename does not exist anymore.";
                        }
                        else err = "Error : Rename failed. Please dismiss the dialog and retry again.";
                    }
                    // --------- Create a new folder at the current path ---------
                    else
                    {
                        // state.label is the directory that the new folder goes into.
                        String currentPath = state.label;
                        File rootPath = new File(currentPath);
                        File newFolder = new File(rootPath, newName);
                        if (AppHelpers.isScopedStorage())
                        {
                            String parentPath = newFolder.getParent();
                            // getParent is null only when the built path has no parent, and that
                            // is reported instead of attempting creation.
                            if (parentPath == null) err = "Invalid target folder";
                            else if (StorageAccessHelper.canWrite(parentPath))
                            {
                                // mkdir returns false both when the folder exists and when
                                // creation fails; err stays null and the generic failure message
                                // is set below.
                                success = newFolder.mkdir();
                            }
                            else if (AppConfig.isInRoots(parentPath, StorageAccessHelper.storageRoots))
                            {
                                // As with rename, an access dialog is shown for paths matching the
                                // storage roots, and the silent "error_perm" marker keeps this
                                // dialog open.
                                AppConfig.showAccessDialog(folderActivity, "Create Folder", AppConfig.actionLabel("Creating"),
                                    StorageAccessHelper.storageRoots, parentPath, null, dialog);
                                err = "error_perm";
                            }
                            else
                            {
                                Uri uri = AppConfig.getTreeUri(folderActivity, parentPath, false, false);
                                if (uri == null) err = "error_perm";
                                else
                                {
                                    // createFolder returns an error message, or null on success.
                                    err = AppConfig.createFolder(folderActivity, newFolder.getParentFile(), uri, newFolder.getName());
                                    if (err == null) success = true;
                                }
                            }
                        }
                        else
                        {
                            if (StorageAccessHelper.canWrite(currentPath))
                            {
                                success = newFolder.mkdir();
                            }
                            else
                            {
                                Uri uri = StorageAccessHelper.resolveTreeUri(folderActivity, newFolder.getParent(), false, false);
                                if (uri == null) err = "error_perm";
                                else
                                {
                                    // In this branch the folder is created through the tree Uri
                                    // obtained for the parent directory.
                                    err = AppConfig.createFolder(folderActivity, rootPath, uri, newName);
                                    if (err == null) success = true;
                                }
                            }
                        }
                        if (success)
                        {
                            // state.tag is the picker dialog to update; it is null when the name
                            // dialog was not opened from a picker.
                            FolderPickerDialog storageDialog = (FolderPickerDialog) state.tag;
                            if (storageDialog != null)
                            {
                                int pos = 0;
                                if (storageDialog.adapter.itemCount > 0)
                                {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) storageDialog.list.getLayoutManager();
                                    // The new folder is inserted at the first fully visible row of
                                    // a non-empty list, or at 0 for an empty one.
                                    // findFirstCompletelyVisibleItemPosition returns -1 when no
                                    // row is fully visible, and the folder is then appended.
                                    // Example: with 5 items and pos -1, it lands at index 5 and
                                    // pos becomes 5.
                                    pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                }
                                StorageListAdapter adapter = storageDialog.adapter;
                                int oldPos = adapter.selectedPosition;
                                FastScrollController controller = adapter.host.dragListener;
                                // The fast-scroll controller is reset before the list contents
                                // change.
                                if (controller != null) controller.reset();
                                ArrayList<File> items = adapter.items;
                                if (pos != -1) items.add(pos, newFolder);
                                else items.add(newFolder);
                                // Appended at the end: that index is the new row.
                                if (pos == -1) pos = items.size() - 1;
                                // itemCount is a separate counter and must be kept equal to
                                // items.size() by hand after each insert.
                                adapter.itemCount = adapter.items.size();
                                // The new folder becomes the selected row, and the row that was
                                // selected before is deselected.
                                adapter.selectedPosition = pos;
                                if (oldPos != -1) adapter.deselect(oldPos);
                                adapter.notifyItemInserted(pos);
                                // For an insert near the top, the list is scrolled to 0 so the new
                                // row is visible.
                                if (pos < 2) storageDialog.list.scrollToPosition(0);
                            }
                            if (folderActivity != null)
                            {
                                // The browser list is only changed when it shows the same
                                // directory the folder was created in.
                                if (folderActivity.getCurrentPath().equals(currentPath))
                                {
                                    FileItem item = AppHelpers.toFileItem(folderActivity, newFolder);
                                    item.flagged = true;
                                    // ConfigStore decides where folders are placed among the
                                    // browser items. Exactly one row is inserted at that index and
                                    // flagged.
                                    int folderIndex = ConfigStore.folderInsertIndex(folderActivity);
                                    folderActivity.browserState.insert(item, folderIndex);
                                    folderActivity.browserState.notifyItemRangeInserted(folderIndex, 1);
                                    DownloadUtils.refresh(folderActivity.browserState);
                                    if (folderIndex < 2) folderActivity.recyclerView.scrollToPosition(0);
                                }
                            }
                        }
                        else if (err == null) err = "Error : Subfolder creation in this directory unsuccessful." +
                            "\n\nEither a same folder already exist or writing to this directory is prohibited by the system.";
                    }
                }
                // "err_suppress_alert" and "error_perm" stay silent. Any other error is shown
                // while the dialog stays open for another try; no error hides the keyboard and
                // dismisses the dialog.
                if (err != null)
                {
                    if (!(err.equals("err_suppress_alert") || err.equals("error_perm")))
                        AppUtils.showMessage(context, "ERROR", err);
                }
                else
                {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    dialog.dismiss();
                }
        }
    }
}
