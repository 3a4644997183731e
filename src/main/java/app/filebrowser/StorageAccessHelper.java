/*
 * Decides which storage locations can be written and obtains Storage Access Framework tree
 * permissions for the roots that need them. Paths are matched to storageRoots by case-insensitive
 * prefix. canWrite then accepts Download folders or probes with a throwaway file. resolveTreeUri
 * looks up a tree grant saved per root in preferences; when none matches, it launches the system
 * folder picker with requestCode 42 and records the root in pendingRoot, or it shows an
 * instruction dialog first.
 */
package app.filebrowser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.core.AppHelpers;
import app.pack.AppUtils;

public abstract class StorageAccessHelper {
    /**
     * Index 0 is treated as the primary root by canWrite and resolveTreeUri, and index 1 as the
     * default secondary root.
     */
    public static String[] storageRoots = new String[0];
    public static final HashMap cache = new HashMap();
    public static String pendingRoot;
    public static final int requestCode = 42;

    /**
     * Case and surrounding spaces are ignored, so " /Storage/ABCD " and "/storage/abcd" give the
     * same key, which is appended to the "saf_key" preference name.
     */
    public static int pathKey(String path) {
        return path.toLowerCase().trim().hashCode();
    }

    /**
     * A case-insensitive string prefix test with the root quoted literally.
     * "/storage/emulated/0/Music" is under "/STORAGE/emulated/0", and so is
     * "/storage/emulated/01", since no separator is required after the root.
     */
    public static boolean isUnder(String path, String root) {
        return path.matches("(?i)^" + Pattern.quote(root) + ".*");
    }

    /**
     * Probes writability by creating and deleting a hidden file in path; an IOException counts as
     * not writable and its stack trace is printed.
     */
    public static boolean canCreateTestFile(String path) {
        boolean success=false;
        File test=new File(path,".test_file_ph");
        // If the probe file already exists, the result is just whether deleting it succeeds, with
        // no creation attempt.
        if (test.exists())
            return test.delete();
        try {
            success=test.createNewFile();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (success)
            success=test.delete();
        return success;
    }

    public static boolean canWrite(String path) {
        // Under scoped storage, anything below a root's Download folder is accepted without
        // touching disk; other paths are probed.
        if (AppHelpers.isScopedStorage()) {
            for (String uriRoot : storageRoots) {
                String folderUnderRoot = new File(uriRoot, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                if (isUnder(path, folderUnderRoot)) return true;
            }
            return canCreateTestFile(path);
        } else {
            // Without scoped storage, a path on the primary root counts as writable, as does any
            // path when only one root exists; paths on other roots are probed. Requires at least
            // one entry in storageRoots.
            String firstRoot=storageRoots[0];
            return (storageRoots.length!=1 && !isUnder(path, firstRoot)) ? canCreateTestFile(path) : true;
        }
    }

    /**
     * Replaces a leading oldSub, matched case-insensitively, with newSub taken literally. For
     * example, replacePrefix("/Storage/x/a", "/storage/x", "/mnt/y") gives "/mnt/y/a", and a '$'
     * in newSub stays a '$'.
     */
    public static String replacePrefix(String path, String oldSub, String newSub) {
        String prefix = "(?i)^" + Pattern.quote(oldSub);
        return path.replaceFirst(prefix, Matcher.quoteReplacement(newSub));
    }

    /**
     * Returns the persisted tree Uri for the root holding path, or null when path is under no root
     * or no grant matches. bypassCache skips any follow-up request; requestPermission chooses
     * between launching the picker and showing the instructions dialog.
     */
    public static Uri resolveTreeUri(FileqwertFolderActivityQw activity, String path, boolean bypassCache, boolean requestPermission) {
        String rootPath = null;

        // The first matching root in array order wins.
        for (String root : storageRoots) {
            if (isUnder(path, root)) {
                rootPath = root;
                break;
            }
        }

        if (rootPath == null)
            return null;

        int key = pathKey(rootPath);

        Uri uri = null;
        String stored = AppUtils.prefString(activity, "saf_key" + key, null);

        if (stored != null) {
            List<UriPermission> perms = activity.getContentResolver().getPersistedUriPermissions();
            int count = perms.size();
            for (int i = 0; i < count; i++) {
                UriPermission permission = perms.get(i);
                Uri granted = permission.getUri();
                // The stored string must equal a currently persisted grant, ignoring case, or no
                // Uri is returned.
                if (stored.equalsIgnoreCase(granted.toString())) {
                    uri = granted;
                    break;
                }
            }

            if (uri == null) {
                // When no grant matches, the value "_remove" is written under the same key.
                AppUtils.prefString(activity, "saf_key" + key, "_remove");
            }
        }

        if (!bypassCache && uri == null) {
            if (requestPermission) {

                pendingRoot = rootPath;

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                // The picker opens at the primary volume when there is a single root or path lies
                // on root 0. Otherwise it opens at the volume named by the matching secondary
                // root's last path segment.
                boolean usePrimary = (storageRoots.length < 2) || isUnder(path, storageRoots[0]);
                String initial;

                if (usePrimary) {
                    initial = "content://com.android.externalstorage.documents/document/primary" + Uri.encode(":");
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initial));
                } else {
                    String extRoot = storageRoots[1];
                    for (String root : storageRoots) {
                        if (isUnder(path, root)) {
                            extRoot = root;
                            break;
                        }
                    }

                    String volumeName = new File(extRoot).getName();
                    initial = "content://com.android.externalstorage.documents/document/" + volumeName + Uri.encode(":");
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initial));
                }

                activity.startActivityForResult(intent, requestCode);

            } else {
                showSafInstructions(activity, path);
            }
        }

        return uri;
    }

    public static void showSafInstructions(final FileqwertFolderActivityQw activity, String path) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View dialogLayout = layoutInflater.inflate(R.layout.fileqwert_saf_dia_qw, null);
        TextView instructions=dialogLayout.findViewById(R.id.lxfm_saf_perm_instr);
        ImageView icon=dialogLayout.findViewById(R.id.lxfm_saf_img);
        TextView title=dialogLayout.findViewById(R.id.lxfm_saf_title_msg);

        String text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            icon.setImageResource(R.drawable.saf_high);
            text="On clicking the \"PROCEED\" button, a new document window will open. Navigate to the bottom and click on the \"USE THIS FOLDER \" button to grant access to the requested folder.";
        }
        else {
            title.setVisibility(View.VISIBLE);
            text="On clicking the \"PROCEED\" button, a new document window will open. On opening, do the following as instructed below -\n1. Navigate to the top right corner and click on the \"MORE OPTIONS\".\n2. Click on the \"SHOW SD CARD\" option to reveal all the storages mounted to your device.\n3. Then from left hand side, select the desired external SD card you wish to perform any operation on.\n4. Now,click on the \"SELECT SD CARD\" button at the bottom.";}

        instructions.setText(text);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dialogLayout);
        builder.setPositiveButton("Proceed", new ProceedClickListener(activity, path));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
