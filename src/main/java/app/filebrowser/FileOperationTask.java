/*
 * Runs a copy, move or delete on a worker thread. start builds a TaskState and a progress dialog
 * that share it, sets the operation flags and hands the task to an executor. run picks the source
 * items, records write access for each storage in the shared TaskState, totals file counts and
 * bytes for a Timer-driven ProgressUpdateTask, and then processes each item: through the SAF
 * document routines when treeUri is set, or through AppConfig.processFile and removeFile
 * otherwise. Afterwards it posts the result to the UI thread, gathers the files that were created
 * and removed, refreshes the matching media categories and asks MediaScannerConnection to scan the
 * new files.
 */
package app.filebrowser;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.DocumentsContract;
import android.text.format.Formatter;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import app.media.TaskRunnable;
import app.pack.AppUtils;
import app.tasks.TaskRunner;
import app.billing.DownloadUtils;
import app.state.TaskState;
import config.AppConfig;
import app.store.ConfigStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.core.AppHelpers;

public final class FileOperationTask implements Runnable
{
    /**
     * sourceItems holds FileItem entries; createdFolders and createdFiles collect targets that
     * exist after processing; removedFiles collects counted source files that are gone;
     * missingItems collects source items that no longer exist. A null list means that list is not
     * tracked for this kind of operation.
     */
    public ArrayList sourceItems, createdFolders, removedFiles, missingItems, createdFiles;
    public final TaskState controller;
    public final FileqwertFolderActivityQw activity;
    public final FileListAdapter adapter;
    public final ProgressDialogHolder progressDialog;
    /** The name ActionRunnable 16 uses for progressDialog. */
    public final ProgressDialogHolder binding;
    /**
     * 2 drops clipboard items whose name already exists in targetDir; 1 gives an existing target a
     * unique name; 0 gives a unique name too, except on API 26+ without treeUri, where the
     * existing target is kept.
     */
    public int conflictMode = -1;
    public boolean isCopy, isMove, isDelete, fromSelection;
    /**
     * A non-null value switches the per-item work from java.io to the SAF document calls under
     * this tree.
     */
    public Uri treeUri;
    public File targetDir;

    public FileOperationTask(FileListAdapter adapter, ProgressDialogHolder progressDialog, TaskState controller)
    {
        activity = adapter.activity;
        this.adapter = adapter;
        this.progressDialog = progressDialog;
        this.binding = progressDialog;
        this.controller = controller;
    }

    public void run()
    {
        // Sets the executor thread's priority to default before the long-running work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        // Both the first delay and the period, in ms, of the progress timer.
        final int uiUpdateInterval = 1000;
        Context ctx = activity;
        // May be null; every later use of currentDir checks for that first.
        final String currentDir = activity.getExistingPath();

        if(fromSelection)
        {
            final ArrayList nonFiltered = new ArrayList();
            // Moving clipboard items into the folder they already live in moves nothing: they all
            // go to nonFiltered and sourceItems becomes empty. Only the first item's parent is
            // checked.
            if(isMove && (((FileItem) adapter.cachedItems.get(0)).file.getParent().equals(targetDir.getAbsolutePath())))
            {
                nonFiltered.addAll(adapter.cachedItems);
                sourceItems = new ArrayList();
            }
            // Still null here unless the same-folder move above has already set it to an empty
            // list.
            if(sourceItems == null)
            {
                ArrayList tempItems = adapter.cachedItems;
                File owner = targetDir;

                // Walks backwards so removing by index does not shift items not yet visited.
                // tempItems is the adapter's own list, so conflicting items are taken out of it in
                // place.
                if(conflictMode == 2)
                {
                    for(int itemIndex = tempItems.size()-1; itemIndex > -1; itemIndex--) {
                        FileItem item = (FileItem) tempItems.get(itemIndex);
                        File item_file = item.file;
                        if (new File(owner, item_file.getName()).exists()) // Item is conflicting
                        {
                            tempItems.remove(itemIndex);
                            nonFiltered.add(item);
                        }
                    }
                    // Both branches take the same list; in mode 2 the conflicting items have
                    // already been removed from it.
                    sourceItems = tempItems;
                }
                else
                {
                    sourceItems = tempItems;
                }
            }
            // sourceItems still holds the list; only the adapter's reference is dropped.
            adapter.cachedItems = null;

            // Returns without further work when AppUtils.isActivityGone reports true; the same
            // check is repeated after each long step below.
            if(AppUtils.isActivityGone(activity)) return;

            if(isMove)
            {
                if(nonFiltered.size() > 0)
                {
                    // Items left unmoved are shown only while adapter.loadCount still equals
                    // activity.clipboardIndex.
                    if(adapter.loadCount == activity.clipboardIndex)
                    {
                        // The items left in place are handed to the UI thread through
                        // app.pack.TaskRunnable with code 22.
                        activity.runOnUiThread(new app.pack.TaskRunnable(this, nonFiltered, 22, 0));
                    }
                }
            }
        } else {
            // Without a selection, a move into the current directory gets an empty list; every
            // other case asks ConfigStore.listItems with the conflict mode.
            if (isMove && (currentDir != null))
            {
                if (currentDir.equals(targetDir.getAbsolutePath())) {
                    sourceItems = new ArrayList();
                } else sourceItems = ConfigStore.listItems(adapter, targetDir, conflictMode);
            } else sourceItems = ConfigStore.listItems(adapter, targetDir, conflictMode);
        }
        if(AppUtils.isActivityGone(activity)) return;

        // With nothing to process, TaskRunnable 8 is posted to the UI thread and the task ends
        // before any timer starts.
        if(sourceItems.size() < 1)
        {
            activity.runOnUiThread(new TaskRunnable(8, this));
            return;
        }

        if(isDelete)
        {
            missingItems = new ArrayList();
        }
        if(isCopy || isMove)
        {
            createdFolders = new ArrayList();

            if(fromSelection)
            {
                createdFiles = new ArrayList();
            } else
            {
                // New files are tracked only when the target is the folder being shown and the
                // activity is not the search subclass.
                if(targetDir.getAbsolutePath().equals(activity.getCurrentPath())) // current and target directory is same
                {
                    if(!(activity instanceof FileqwertFolderActivitySearchQw))
                        createdFiles = new ArrayList();
                }
                if(isMove)
                    missingItems = new ArrayList();
            }
        }
        // Only operations that remove sources need write access to be worked out. The results are
        // stored in controller so that the AppConfig routines and the per-item loop can read them.
        if(isDelete || isMove)
        {
            removedFiles = new ArrayList();
            final ArrayList storageList = AppHelpers.listStorageRoots(activity);
            final boolean isSingleStorage = (storageList.size() == 1);

            // Under scoped storage, direct access is always off and sameStorage is "no". Each
            // folder involved (the current dir and, for moves, the source parent when it differs)
            // gets the tree uri string, or "no_write", keyed by the storage root that contains it.
            if(AppHelpers.isScopedStorage())
            {
                controller.directAccess = false;
                controller.sameStorage = "no";
                final String currentDirRoot = ((FileItem) sourceItems.get(0)).file.getParent();

                ArrayList folderList = new ArrayList();
                if(currentDir != null)
                {
                    folderList.add(currentDir);

                    if(isMove) // Not using currentDirRoot in delete mode
                    if(!currentDir.equalsIgnoreCase(currentDirRoot))
                        folderList.add(currentDirRoot);
                }
                if(controller.volumeUris == null)
                    controller.volumeUris = new HashMap();

                // volUUID stays null when no storage root contains the folder, and the entry is
                // then stored under a null key.
                for(String volPath : (ArrayList<String>)folderList)
                {
                    String volUUID = null;
                    File file = new File(volPath);

                    for(String path : StorageAccessHelper.storageRoots)
                    {
                        if(StorageAccessHelper.isUnder(file.getAbsolutePath(), path))
                        {
                            volUUID = path;
                            break;
                        }
                    }
                    Uri uri = AppConfig.getTreeUri(activity, volPath, true, false);
                    String msg = (uri == null) ? "no_write":uri.toString();

                    ((HashMap) controller.volumeUris).put(volUUID, msg);
                }
            } else if(isSingleStorage)
            {
                controller.directAccess = true;
                if(isMove)
                    controller.sameStorage = "yes";
            } else
            {
                // With several storages, a delete needs write access to currentDir; a copy or move
                // needs write access to both the source parent and currentDir, and a move also
                // records whether both are on one storage.
                if(currentDir != null)
                {
                    if(isDelete)
                    {
                        controller.directAccess = StorageAccessHelper.canWrite(currentDir);
                    } else
                    {
                        final String currentDirRoot = ((FileItem) sourceItems.get(0)).file.getParent();
                        controller.directAccess = StorageAccessHelper.canWrite(currentDirRoot) && StorageAccessHelper.canWrite(currentDir);

                        if(isMove)
                        {
                            boolean same = AppConfig.onSameStorage(currentDirRoot, targetDir.getAbsolutePath());
                            controller.sameStorage = same ? "yes":"no";
                        }
                    }
                } else
                {
                    // Without a current dir, "check" makes the item loop call
                    // AppConfig.onSameStorage for each source.
                    if(isMove)
                    {
                        controller.sameStorage = "check";
                    }
                }
                // Without direct access, each storage root is marked "normal" if it is writable,
                // or else mapped to its tree uri string or "no_write".
                if(!controller.directAccess)
                {
                    if(controller.volumeUris == null)
                        controller.volumeUris = new HashMap();

                    for(String path : StorageAccessHelper.storageRoots)
                    {
                        boolean isStorage = StorageAccessHelper.canWrite(path);
                        if(isStorage)
                        {
                            ((HashMap) controller.volumeUris).put(path, "normal");
                            continue;
                        }
                        Uri uri = StorageAccessHelper.resolveTreeUri(activity, path, true, false);
                        String msg = (uri == null) ? "no_write":uri.toString();

                        ((HashMap) controller.volumeUris).put(path, msg);
                    }
                }
            }
        }
        // Go for Recursively copy/move/delete folder

        CopyProgress copyInfo = new CopyProgress(false, true, true, true);
        String rootSrcDir = null;
        // First pass: folders are expanded into copyInfo by ConfigStore.collectTree, and plain
        // files are counted and added to pendingFiles here. pendingFiles is later used to find the
        // sources that were removed.
        for(FileItem item : (ArrayList<FileItem>) sourceItems)
        {
            File sourceFile = item.file;
            if(rootSrcDir == null) rootSrcDir = sourceFile.getParent();

            if(sourceFile.isDirectory()) // recursively add sub folders and files to copyInfo
            {
                ConfigStore.collectTree(sourceFile, null, copyInfo);
            } else // This is going to be File
            {
                copyInfo.fileCount++;
                copyInfo.totalBytes += sourceFile.length();
                copyInfo.pendingFiles.add(sourceFile);
            }
        }
        // Done
        controller.progress = copyInfo;

        // Empty files or folders give a total of 0 bytes; the total is raised to 1 so that it is
        // never zero.
        if(copyInfo.totalBytes < 1)
            copyInfo.totalBytes = 1;

        final String totalFilesSize = Formatter.formatFileSize(ctx, copyInfo.totalBytes);
        // ProgressUpdateTask first runs after 1000 ms and then every 1000 ms until the timer is
        // cancelled after the item loop.
        final Timer timer = new Timer();
        timer.schedule(new ProgressUpdateTask(this, timer, copyInfo, totalFilesSize),
                uiUpdateInterval, uiUpdateInterval);
        ArrayList failedItems = new ArrayList();
        // Holds the last error text of the item loop, and it is passed to TaskRunner afterwards;
        // the media step reuses the variable for MIME types.
        String msg = null;

        for(FileItem srcInfo : (ArrayList<FileItem>)sourceItems)
        {
            if(controller.cancelled) break;

            File sourceFile = srcInfo.file;
            // For a delete, targetDir is null, so targetFile stays null and the conflict step is
            // skipped.
            File targetFile = (targetDir != null) ? new File(targetDir, sourceFile.getName()):null;
            boolean keptExistingTarget = false;

            if((targetFile != null) && targetFile.exists())
            {
                switch(conflictMode)
                {
                    case 1:
                        targetFile = AppHelpers.uniqueFile(targetDir, sourceFile.getName());
                        break;

                    case 0:
                        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (treeUri == null)) // Existing target is left to the java.io routine
                            keptExistingTarget = true;
                        else // Go for a new Name for target which may or may not exists
                            targetFile = AppHelpers.uniqueFile(targetDir, sourceFile.getName());
                }
            }
            if(treeUri != null) // Use SAF API with Sub Folder  support
            {
                File parentFile = targetDir;
                Uri uri = treeUri;
                Uri volUri = srcInfo.uri;
                boolean isSameStorage = false;

                if(isMove)
                {
                    // sameStorage is "yes", "no" or "check" from the setup above; any value other
                    // than "yes" or "no" asks AppConfig.onSameStorage for this item.
                    String sourceCommand = (String) controller.sameStorage;

                    if(sourceCommand.equals("yes"))
                        isSameStorage = true;
                    else if(!sourceCommand.equals("no"))
                        isSameStorage = AppConfig.onSameStorage(sourceFile.getAbsolutePath(), targetDir.getAbsolutePath());
                }
                if(sourceFile.isDirectory())
                {
                    final ArrayList nestedFilesList = new ArrayList();
                    ConfigStore.collectTree(sourceFile, nestedFilesList, null);

                    if(isCopy || isMove)
                    {
                        Uri childTargetUri;
                        String defaultTargetRoot = targetFile.getName();
                        if(isMove)
                           Collections.reverse(nestedFilesList); // Reverse order to delete for Move command

                        msg = null;
                        File child, childTargetFile;
                        for(Object aFile: nestedFilesList)
                        {
                            if(controller.cancelled) break;
                            child = (File) aFile;
                            // A case-insensitive, start-anchored regex swaps the source folder's
                            // path for the target's name, e.g. child /sd/Src/x/a.jpg with target
                            // name Dst gives Dst/x/a.jpg, which is resolved under targetDir.
                            String src = "(?i)^" + Pattern.quote(sourceFile.getAbsolutePath());
                            String dst = defaultTargetRoot;
                            String childDest = child.getAbsolutePath().replaceFirst(src, Matcher.quoteReplacement(dst));
                            childTargetFile = new File(parentFile, childDest); // Append child destination path with targetDir

                            // Missing ancestors are collected from the child upward, then reversed
                            // so that createDocument creates each one under its already-present
                            // parent. The first one that cannot be resolved or created stops the
                            // chain with childTargetUri null.
                            if(!childTargetFile.exists()) // make all folders & sub folders first
                            {
                                final ArrayList newFileList = new ArrayList();
                                newFileList.add(childTargetFile);
                                File newParent = childTargetFile;

                                while(true)
                                {
                                    newParent = newParent.getParentFile(); // First is already file
                                    // The climb stops at the first ancestor that exists, or at the
                                    // filesystem root.
                                    if(newParent == null || newParent.exists())
                                        break;
                                    else newFileList.add(newParent);
                                }
                                if(newFileList.size() > 1)
                                    Collections.reverse(newFileList); // Go for creation from parent to sub folder order

                                childTargetUri = null;
                                for(File aNewFileList : (ArrayList<File>)newFileList)
                                {
                                    File mainParent = aNewFileList.getParentFile();
                                    String newDirName = aNewFileList.getName();
                                    File newDirParent = mainParent;
                                    Uri newDirParentUri = AppConfig.findDocumentUri(uri, newDirParent);

                                    if(newDirParentUri == null)
                                        childTargetUri = null;
                                    else
                                        try
                                        {
                                            childTargetUri = DocumentsContract.createDocument(ctx.getContentResolver(),
                                                    newDirParentUri, DocumentsContract.Document.MIME_TYPE_DIR,
                                                    newDirName);
                                        } catch(FileNotFoundException e) { childTargetUri = null; }

                                    if(childTargetUri == null)
                                        break;
                                }
                            } else
                                childTargetUri = AppConfig.findDocumentUri(uri, childTargetFile);
                            if(childTargetUri != null) // Target exists or has just been created
                            {
                                if(isCopy)
                                {
                                    msg = AppConfig.transferDocument(activity, child, parentFile,
                                            childTargetFile, uri, childTargetUri, failedItems, progressDialog, controller,
                                            false, false, volUri);
                                    if(controller.cancelled) break;
                                } else
                                {
                                    msg = AppConfig.transferDocument(activity, child, parentFile,
                                            childTargetFile, uri, childTargetUri, failedItems, progressDialog, controller,
                                            true, isSameStorage, volUri);
                                    if(controller.cancelled) break;
                                    if(msg == null) // Successful: remove the moved source
                                    {
                                        AppConfig.removeFile(activity, child, (HashMap) controller.volumeUris);
                                    }
                                }

                                // Only a missing target folder or a lack of space ends the child
                                // loop; other errors go on with the next child.
                                if(msg != null)
                                if(msg.equals("Target Folder Not Found") ||
                                        msg.equals("Insufficient Storage"))
                                    break;
                            } else
                            {
                                // If the target uri cannot be found or created, the child is
                                // recorded as failed and the loop moves on.
                                msg = "Error: [SAF CM]" + (isMove ? "Move":"Copy") +
                                        " child folder uri creation failure";
                                failedItems.add(child);
                            }
                        }
                    } else if(isDelete) // Move command uses complete list including folder too. but
                    // Delete deletes files first and then parent folder from the system.
                    {
                        // A folder's path is always longer than its ancestors' paths, so each
                        // folder is handled before the folders that contain it and is already
                        // empty when its own delete runs.
                        Collections.sort(nestedFilesList, new FilePathLengthComparator()); // Longest to shortest
                        msg = null;
                        outer:
                        for(File child : (ArrayList<File>)nestedFilesList)
                        {
                            if(controller.cancelled) break;
                            // First deletes the plain files directly inside this folder;
                            // subfolders are skipped because they have their own entry in the
                            // list.
                            File[] tempFiles = child.listFiles();

                            if(tempFiles != null)
                            for(File delChild : tempFiles)
                            {
                                if(controller.cancelled) break outer;
                            if(delChild.isDirectory()) continue;

                            AppConfig.updateProgress(activity, progressDialog, delChild, targetFile, (CopyProgress)controller.progress);
                            msg = AppConfig.deleteDocument(activity, delChild, uri);

                            if(msg != null)
                            {
                                failedItems.add(delChild);
                                // A failed file ends the inner loop with msg set, which skips
                                // deleting the folder and then ends the outer loop below.
                                break;
                            }
                        } // End of inner FOR Loop
                            if(msg == null)
                                msg = AppConfig.deleteDocument(activity, child, uri);

                            if(msg != null)
                            {
                                failedItems.add(child);
                                break;
                            }
                        } // End of outer FOR Loop
                    } else
                        msg = null;
                } else // If source item is a File only
                {
                    // Progress is updated before the single-file operation, with the file's own
                    // name and target.
                    AppConfig.updateProgress(activity, progressDialog, sourceFile, targetFile, (CopyProgress)controller.progress);

                    if(isCopy)
                        msg = AppConfig.copyDocument(activity, sourceFile, parentFile, uri,
                                null, targetFile.getName(), volUri);
                    else if(isDelete)
                        msg = AppConfig.deleteDocument(activity, sourceFile, uri);
                    else if(isMove)
                        msg = AppConfig.moveDocument(activity, sourceFile, parentFile, isSameStorage,
                                uri, null, targetFile.getName(), controller, volUri);
                    else
                        msg = null;

                    // For copy and move a missing target folder takes precedence; otherwise AppHelpers.integrityChecked
                    // may turn the message into "Insufficient Storage". Both end the outer loop.
                    if(msg != null)
                    {
                        failedItems.add(sourceFile);
                        if(isCopy || isMove)
                        {
                            if(!parentFile.exists())
                                msg = "Target Folder Not Found";

                            if(!msg.equals("Target Folder Not Found"))
                            if(AppHelpers.lacksSpace(sourceFile, parentFile.getAbsolutePath()))
                                msg = "Insufficient Storage";
                        }
                    }
                }
            } else // Use java.io API with no Sub Folder support
            {
                // A delete with direct access goes through processFile; a delete without it goes
                // through AppConfig.removeFile with the per-volume uri map, and its result is not
                // kept in msg.
                if(isDelete && controller.directAccess)
                msg = AppConfig.processFile(sourceFile, targetFile, targetDir, failedItems, isCopy,
                        isMove, isDelete, activity, progressDialog, controller, srcInfo.uri);
                else
                {
                    if(isDelete)
                    AppConfig.removeFile(activity, sourceFile, (HashMap) controller.volumeUris);
                    else
                        msg = AppConfig.processFile(sourceFile, targetFile, targetDir, failedItems, isCopy,
                                isMove, isDelete, activity, progressDialog, controller, srcInfo.uri);
                }
            }
            // Only tracked for deletes and for non-selection moves.
            if(missingItems != null) // save item list which no longer exist at source
            if(!sourceFile.exists())// source item not present anymore
                missingItems.add(srcInfo);

            if(createdFolders != null) // Only for Move/Copy command
            if(targetFile != null)
            if(targetFile.exists())// Only add newly created item in folders and or files lists
            {
                createdFolders.add(targetFile);
                if(createdFiles != null && !keptExistingTarget) // Existing targets left as they are are not added
                    createdFiles.add(targetFile);
            }
            // For copy and move, a missing target folder or a lack of space ends the whole run; a
            // delete goes on with the next item.
            if(msg != null)
            if(isCopy || isMove)
                if(msg.equals("Target Folder Not Found") ||
                        msg.equals("Insufficient Storage"))
                    break;
        } // End FOR Loop of Original Items
        // Done
        timer.purge();
        // The timer is stopped before the result is reported.
        timer.cancel();
        if(AppUtils.isActivityGone(activity)) return;

        // The result (failed items and the last message) is posted through TaskRunner code 17,
        // while the bookkeeping below keeps running on this thread.
        activity.runOnUiThread(new TaskRunner(this, failedItems, msg, 17));

        // Each file counted in the first pass that no longer exists is treated as removed.
        if(removedFiles != null) // For Move or Delete command
        if(copyInfo.pendingFiles != null)
        for(File delChild : (ArrayList<File>) copyInfo.pendingFiles)
        {
            if(!delChild.exists())
                removedFiles.add(delChild);
        }
        // Iterates a copy because createdFolders grows inside the loop: the contents of each
        // created folder are appended after it.
        if(createdFolders != null) // For Move or Copy command
        for(File delChild : new ArrayList<File>((ArrayList<File>) createdFolders))
        {
            if(delChild.isDirectory()) // Add folder contents
            {
                CopyProgress progressInfo = new CopyProgress(false, false, false, true);
                ConfigStore.collectTree(delChild, null, progressInfo);
                createdFolders.addAll(progressInfo.pendingFiles);
            }
        }
        // Media Store Information


        final ArrayList<String> addedFiles;
        ArrayList<String> mimeTypes = new ArrayList<>();
        addedFiles = new ArrayList<>();

        // Each created entry, with folders expanded again through collectTree, goes through
        // DownloadUtils.addToScan, which fills the parallel path and MIME type lists.
        if(createdFolders != null)
        {
            for(File file : (ArrayList<File>) createdFolders)
            {
                if(file.isDirectory()) // Add folder contents
                {
                    CopyProgress progressInfo = new CopyProgress(false, false, false, true);
                    ConfigStore.collectTree(file, null, progressInfo);
                 for(File aFile: (ArrayList<File>) progressInfo.pendingFiles)
                    DownloadUtils.addToScan(aFile, addedFiles, mimeTypes);
                } else DownloadUtils.addToScan(file, addedFiles, mimeTypes);
            }
        }

        // Each media category seen among the removed files triggers at most one
        // ConfigStore.refreshMedia call, e.g. "image/jpeg" gives "image" and
        // refreshMedia(activity, 3).
        if(removedFiles != null)
        {
            boolean deleteAudio, deleteImage, deleteVideo;
            deleteAudio = deleteImage = deleteVideo = false;

            for(File file : (ArrayList<File>) removedFiles)
            {
                msg = AppHelpers.mimeType(file.getName());

                if(msg != null)
                    switch(msg.substring(0, msg.indexOf("/")))
                    {
                        case "audio":
                            deleteAudio = true;
                            break;
                        case "image":
                            deleteImage = true;
                            break;
                        case "video":
                            deleteVideo = true;
                    }
            }
            if(deleteVideo)
                ConfigStore.refreshMedia(activity, 1);

            if(deleteAudio)
                ConfigStore.refreshMedia(activity, 2);

            if(deleteImage)
                ConfigStore.refreshMedia(activity, 3);
        }
        // The scan runs only when at least one path was added.
        if(addedFiles.size() > 0)
            MediaScannerConnection.scanFile(ctx, addedFiles.toArray(new String[0]),
                    mimeTypes.toArray(new String[0]), new MediaScanCallback());
    }

    /**
     * Starts a copy, move or delete with its progress dialog. fromSelection true takes the clipboard
     * (adapter.cachedItems), false the selected rows.
     */
    public static void start(FileListAdapter adapter, boolean fromSelection, boolean copy, boolean move, File targetDir,
                             Uri treeUri, int conflictMode)
    {
        // One TaskState is shared by the dialog and the task. The title checks copy before move,
        // and the task is a delete only when neither flag is set.
        TaskState state = new TaskState();
        ProgressDialogHolder holder = new ProgressDialogHolder(adapter.activity,
                copy ? "Copying..." : move ? "Moving..." : "Deleting...", state);
        FileOperationTask task = new FileOperationTask(adapter, holder, state);
        task.fromSelection = fromSelection;
        task.isCopy = copy;
        task.isMove = move;
        task.isDelete = !copy && !move;
        task.targetDir = targetDir;
        task.treeUri = treeUri;
        task.conflictMode = conflictMode;
        // run executes on the executor returned by threads.ThreadPools, not on the caller's
        // thread.
        threads.ThreadPools.getExecutor().execute(task);
    }
}
