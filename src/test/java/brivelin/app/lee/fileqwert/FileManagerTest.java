package brivelin.app.lee.fileqwert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FileViewHolder;
import app.filebrowser.FolderPickerDialog;
import app.filebrowser.StorageAccessHelper;
import app.pack.AppUtils;
import brivelin.app.lee.R;
import config.AppConfig;

/**
 * The file manager, on a folder tree each test makes under the storage's Download folder:
 * each job as a person does it (tap, long-press, menu, copy bar, dialogs, the system's pickers).
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private Context app;
    private File root, tree;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MimeTypeMap mimes = MimeTypeMap.getSingleton();
        shadowOf(mimes).addExtensionMimeTypeMapping("txt", "text/plain");
        shadowOf(mimes).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(mimes).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // Static caches of the screen live as long as the process: start each test from scratch.
        FileqwertFolderActivityQw.fileOrder = -1;
        FileqwertFolderActivityQw.rvLayout = -1;
        FileqwertFolderActivityQw.showHidden = -1;
        FileqwertFolderActivityQw.copyMoveAsk = -1;
        FileqwertFolderActivityQw.copyMoveMode = -1;
        FileqwertFolderActivityQw.spMediaAuto = -1;
        FileqwertFolderActivityQw.rootPath = null;
        FolderPickerDialog.defaultSort = -1;
        AppConfig.pendingContainer = null;

        File[] dirs = app.getExternalFilesDirs(null);
        String p = dirs[0].getAbsolutePath();
        int i = p.indexOf("/Android/data/");
        root = i > 0 ? new File(p.substring(0, i)) : Environment.getExternalStorageDirectory();
        tree = new File(root, "Download/fmtest");
        deleteAll(tree);
        assertTrue(new File(tree, "sub").mkdirs());
        assertTrue(new File(tree, "dest").mkdirs());
        write(new File(tree, "a.txt"), 10, 1000L);
        write(new File(tree, "big.txt"), 5000, 3000L);
        write(new File(tree, "sub/inner.txt"), 3, 2000L);
        write(new File(tree, "dest/a.txt"), 1, 2000L);
        write(new File(tree, ".hidden.txt"), 1, 2000L);
        new File(tree, "sub").setLastModified(500L);
        new File(tree, "dest").setLastModified(400L);
    }

    static void write(File f, int size, long time) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(time);
    }

    static void deleteAll(File f) {
        File[] list = f.listFiles();
        if (list != null) for (File c : list) deleteAll(c);
        f.delete();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    FileqwertFolderActivityQw open(File dir) throws Exception {
        Intent intent = new Intent(app, FileqwertFolderActivityQw.class).putExtra("dir_path", dir.getAbsolutePath());
        final FileqwertFolderActivityQw a = Robolectric.buildActivity(FileqwertFolderActivityQw.class, intent).setup().get();
        waitListed(a, dir);
        return a;
    }

    static void waitListed(final FileqwertFolderActivityQw a, final File dir) throws Exception {
        waitFor(() -> dir.getAbsolutePath().equals(a.getCurrentPath()) && a.browserState != null
                && a.loadingBar.getVisibility() == View.GONE && a.recyclerView.getAdapter() == a.browserState);
        idle();
    }

    static ArrayList<String> titles(FileqwertFolderActivityQw a) {
        ArrayList<String> out = new ArrayList<>();
        for (FileItem item : a.browserState.items) out.add(item.title);
        return out;
    }

    static FileViewHolder row(FileqwertFolderActivityQw a, String title) {
        int pos = titles(a).indexOf(title);
        assertTrue(title + " listed", pos >= 0);
        a.recyclerView.scrollToPosition(pos);
        idle();
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1080, 1920);
        FileViewHolder h = (FileViewHolder) a.recyclerView.findViewHolderForAdapterPosition(pos);
        assertNotNull("row of " + title, h);
        return h;
    }

    static void select(FileqwertFolderActivityQw a, String... names) {
        for (String n : names) {
            FileViewHolder h = row(a, n);
            if (a.browserState.actionMode == null) h.itemView.performLongClick();
            else h.itemView.performClick();
            idle();
        }
    }

    static void actionItem(FileqwertFolderActivityQw a, int id) {
        Menu menu = a.browserState.actionMode.getMenu();
        assertTrue(menu.performIdentifierAction(id, 0));
        idle();
    }

    static androidx.appcompat.app.AlertDialog latestAppCompatDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof androidx.appcompat.app.AlertDialog);
        return (androidx.appcompat.app.AlertDialog) d;
    }

    /** Clicks row `index` of the latest androidx popup menu (PopupMenu has no shadow). */
    static void clickPopupItem(int index) {
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup shown", pw);
        ListView list = findList(pw.getContentView());
        assertNotNull(list);
        list.performItemClick(null, index, list.getItemIdAtPosition(index));
        idle();
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /**
     * The system's external-storage documents provider, as far as the app uses it: documents are
     * the storage's real files, "primary:Rel/Path" ids.
     */
    public static class StorageDocuments extends android.provider.DocumentsProvider {
        static File base;

        File file(String id) {
            return new File(base, id.substring(id.indexOf(':') + 1));
        }

        String id(File f) {
            String rel = f.getAbsolutePath().substring(base.getAbsolutePath().length());
            return "primary:" + (rel.startsWith("/") ? rel.substring(1) : rel);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor queryRoots(String[] projection) {
            return new android.database.MatrixCursor(new String[]{"root_id"});
        }

        void row(android.database.MatrixCursor c, File f) {
            c.addRow(new Object[]{id(f), f.getName(), f.length(), f.lastModified(),
                    f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream"});
        }

        static final String[] COLS = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_MIME_TYPE};

        @Override
        public android.database.Cursor queryDocument(String id, String[] projection) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(COLS);
            row(c, file(id));
            return c;
        }

        @Override
        public android.database.Cursor queryChildDocuments(String parent, String[] projection, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(COLS);
            File[] list = file(parent).listFiles();
            if (list != null) for (File f : list) row(c, f);
            return c;
        }

        @Override
        public android.os.ParcelFileDescriptor openDocument(String id, String mode, android.os.CancellationSignal signal)
                throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file(id), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean isChildDocument(String parent, String id) {
            return id.startsWith(parent);
        }

        @Override
        public String createDocument(String parent, String mime, String name) throws java.io.FileNotFoundException {
            File f = new File(file(parent), name);
            try {
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mime) ? !f.mkdir() : !f.createNewFile())
                    throw new java.io.FileNotFoundException(name);
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(name);
            }
            return id(f);
        }

        @Override
        public String renameDocument(String id, String name) throws java.io.FileNotFoundException {
            File from = file(id), to = new File(from.getParentFile(), name);
            if (!from.renameTo(to)) throw new java.io.FileNotFoundException(id);
            return id(to);
        }
    }

    /** Registers the documents provider the tree grants point at. */
    void documentsProvider() {
        StorageDocuments.base = root;
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "com.android.externalstorage.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(StorageDocuments.class).create(info);
    }

    /** Grants a folder the way a person does: the access dialog, PROCEED, the system picker's answer. */
    static Uri grant(FileqwertFolderActivityQw a, File root, File folder) {
        assertNull(AppConfig.getTreeUri(a, folder.getAbsolutePath(), false, false));
        idle();
        latestAppCompatDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(StorageAccessHelper.requestCode, picker.requestCode);
        String rel = folder.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + rel);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        idle();
        return tree;
    }

    // ---- jobs ----

    @Test
    public void browseIntoAndOutOfFolders() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        // Folders first, hidden files left out, sorted by date (newest first) by default.
        assertEquals("[sub, dest, big.txt, a.txt]", titles(a).toString());
        row(a, "sub").itemView.performClick();
        waitListed(a, new File(tree, "sub"));
        assertEquals("[inner.txt]", titles(a).toString());
        a.onBackPressed();
        waitListed(a, tree);
        assertTrue(titles(a).contains("dest"));
        // Home goes to the storage list, whose rows are the storage roots.
        a.storage_home(null);
        waitFor(() -> FileqwertFolderActivityQw.rootPath.equals(a.getCurrentPath()) && a.loadingBar.getVisibility() == View.GONE);
        assertEquals("Internal Storage", a.browserState.items.get(0).title);
    }

    @Test
    public void switchesBetweenListAndGrid() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_grid));
        idle();
        assertTrue(a.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, AppUtils.prefInt(a, "rv_layout", -1));
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_list));
        idle();
        assertFalse(a.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, AppUtils.prefInt(a, "rv_layout", -1));
    }

    @Test
    public void sortsByNameAndSize() throws Exception {
        final FileqwertFolderActivityQw a = open(tree);
        // The sort popup anchors on the settings action button.
        assertNotNull(a.findViewById(R.id.lxfm_fol_act_menu_settings));
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_sort));
        clickPopupItem(1);
        waitFor(() -> titles(a).toString().equals("[dest, sub, a.txt, big.txt]"));
        assertEquals(1, AppUtils.prefInt(a, "file_order_key", -1));
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_sort));
        clickPopupItem(2);
        waitFor(() -> titles(a).indexOf("big.txt") < titles(a).indexOf("a.txt"));
        assertEquals(2, a.sortOrder);
    }

    @Test
    public void createsNewFolderAndRefusesABlankOrExistingName() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_cnew));
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.lxfm_cr_fol_text);
        name.setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != dialog && alert.isShowing());
        assertTrue(dialog.isShowing());
        alert.dismiss();
        name.setText("sub");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TextView why = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(why.getText().toString().startsWith("Error : Subfolder creation in this directory unsuccessful."));
        ShadowDialog.getLatestDialog().dismiss();
        name.setText("  New   Folder ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(tree, "New Folder").isDirectory());
        assertFalse(dialog.isShowing());
        assertEquals("New Folder", a.browserState.items.get(0).title);
    }

    @Test
    public void renamesAFileAndRefusesAnExistingName() throws Exception {
        documentsProvider();
        FileqwertFolderActivityQw a = open(tree);
        // Android 11+: a rename goes through the folder's tree grant.
        grant(a, root, tree);
        select(a, "a.txt");
        actionItem(a, R.id.lxfm_fol_act_ctx_rename);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.lxfm_cr_fol_text);
        assertEquals("a.txt", name.getText().toString());
        name.setText("big.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(tree, "a.txt").exists());
        ShadowDialog.getLatestDialog().dismiss();
        name.setText("renamed.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(tree, "renamed.txt").exists());
        assertFalse(new File(tree, "a.txt").exists());
        assertTrue(titles(a).contains("renamed.txt"));
        assertNull(a.browserState.actionMode);
    }

    @Test
    public void copyThenPasteAsksAboutTheConflict() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        select(a, "a.txt");
        a.copyButton.performClick();
        idle();
        assertEquals(View.VISIBLE, a.pasteButton.getVisibility());
        row(a, "dest").itemView.performClick();
        waitListed(a, new File(tree, "dest"));
        a.pasteButton.performClick();
        idle();
        // dest already has a.txt: "keep both" is chosen.
        androidx.appcompat.app.AlertDialog ask = latestAppCompatDialog();
        ask.findViewById(R.id.lxfm_fol_act_cm_keep).performClick();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(tree, "dest/a (1).txt").exists() && titles(a).contains("a (1).txt"));
        assertEquals(10, new File(tree, "dest/a (1).txt").length());
        assertEquals(1, new File(tree, "dest/a.txt").length());
        assertTrue(new File(tree, "a.txt").exists());

        // Paste at a storage's top folder: the target is chosen in the folder picker, and the
        // list on screen gets no row for the file pasted elsewhere.
        select(a, "a (1).txt");
        a.copyButton.performClick();
        a.storage_home(null);
        waitFor(() -> FileqwertFolderActivityQw.rootPath.equals(a.getCurrentPath()) && a.loadingBar.getVisibility() == View.GONE);
        row(a, "Internal Storage").itemView.performClick();
        waitListed(a, root);
        a.pasteButton.performClick();
        idle();
        final android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        final RecyclerView list = picker.findViewById(R.id.lxfm_sto_dia_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int pos = ((app.filebrowser.StorageListAdapter) list.getAdapter()).items.indexOf(new File(root, "Download"));
        list.scrollToPosition(pos);
        idle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File pasted = new File(root, "Download/a (1).txt");
        waitFor(() -> pasted.exists() && ShadowDialog.getLatestDialog().findViewById(R.id.lxfm_cmd_dia_done_ok) != null);
        pasted.delete();
        assertFalse(titles(a).contains("a (1).txt"));
    }

    @Test
    public void cutThenPasteMovesAndCancelRestores() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        // Android 11+: cutting needs the folder's tree grant.
        grant(a, root, tree);
        select(a, "big.txt");
        a.cutButton.performClick();
        idle();
        // The cut item leaves the list until it is pasted or the cut is cancelled.
        assertFalse(titles(a).contains("big.txt"));
        a.cancelButton.performClick();
        idle();
        assertTrue(titles(a).contains("big.txt"));
        select(a, "big.txt");
        a.cutButton.performClick();
        idle();
        row(a, "sub").itemView.performClick();
        waitListed(a, new File(tree, "sub"));
        a.pasteButton.performClick();
        // Also wait for the list to show the moved file: rows are picked by position next.
        waitFor(() -> new File(tree, "sub/big.txt").exists() && !new File(tree, "big.txt").exists()
                && titles(a).contains("big.txt"));
        // A later copy copies (the earlier cut no longer applies).
        select(a, "inner.txt");
        a.copyButton.performClick();
        a.onBackPressed();
        waitListed(a, tree);
        a.pasteButton.performClick();
        waitFor(() -> new File(tree, "inner.txt").exists());
        assertTrue(new File(tree, "sub/inner.txt").exists());
    }

    @Test
    public void pastesAFolderWithADollarInItsNameThroughATreeGrant() throws Exception {
        documentsProvider();
        File granted = new File(root, "Music/fmsaf");
        deleteAll(granted);
        assertTrue(new File(granted, "to").mkdirs() && new File(granted, "m$1").mkdirs());
        write(new File(granted, "m$1/in.txt"), 4, 1000L);
        FileqwertFolderActivityQw a = open(granted);
        grant(a, root, granted);
        select(a, "m$1");
        a.copyButton.performClick();
        row(a, "to").itemView.performClick();
        waitListed(a, new File(granted, "to"));
        a.pasteButton.performClick();
        waitFor(() -> new File(granted, "to/m$1/in.txt").length() == 4);
    }

    @Test
    public void copiesAndMovesToAFolderChosenInThePicker() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        select(a, "a.txt", "sub");
        actionItem(a, R.id.lxfm_fol_act_ctx_move);
        // "sub" is being moved, so only "dest" is offered.
        pickTheOnlyFolder();
        // dest already holds an a.txt: replace it.
        androidx.appcompat.app.AlertDialog ask = latestAppCompatDialog();
        ask.findViewById(R.id.lxfm_fol_act_cm_replace).performClick();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(tree, "dest/sub/inner.txt").exists() && !new File(tree, "sub").exists()
                && a.browserState.actionMode == null);
        assertEquals(10, new File(tree, "dest/a.txt").length());
        assertFalse(new File(tree, "a.txt").exists());
        // The moved rows leave the list on screen; the copies in dest are not added to it.
        ArrayList<String> left = titles(a);
        assertFalse(left.contains("a.txt") || left.contains("sub") || left.contains("inner.txt"));

        select(a, "big.txt");
        actionItem(a, R.id.lxfm_fol_act_ctx_copy);
        pickTheOnlyFolder();
        waitFor(() -> new File(tree, "dest/big.txt").exists() && a.browserState.actionMode == null);
        assertEquals(left, titles(a));
    }

    /** The folder picker offers one folder: a tap selects it, OK confirms. */
    static void pickTheOnlyFolder() throws Exception {
        final android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        final RecyclerView list = picker.findViewById(R.id.lxfm_sto_dia_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void deletesTheSelection() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        select(a, "sub", "big.txt");
        actionItem(a, R.id.lxfm_fol_act_delete_menu);
        androidx.appcompat.app.AlertDialog confirm = latestAppCompatDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !new File(tree, "sub").exists() && !new File(tree, "big.txt").exists()
                && !titles(a).contains("sub"));
        assertTrue(new File(tree, "a.txt").exists());
    }

    @Test
    public void selectsAll() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_select_all));
        idle();
        assertNotNull(a.browserState.actionMode);
        assertEquals(a.browserState.itemCount, a.browserState.selectedPositions.size());
        assertEquals(View.VISIBLE, a.copyPasteBar.getVisibility());
    }

    @Test
    public void searchesByNameAndOpensTheResultsFolder() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_search));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FileqwertFolderActivitySearchQw.class.getName(), started.getComponent().getClassName());
        final FileqwertFolderActivitySearchQw s = Robolectric.buildActivity(FileqwertFolderActivitySearchQw.class, started).setup().get();
        waitFor(() -> s.filesCollected);
        s.searchInput.setText("INNER");
        waitFor(() -> titles(s).toString().equals("[inner.txt]"));
        row(s, "inner.txt").itemView.performClick();
        assertTrue(s.isFinishing());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(new File(tree, "sub").getAbsolutePath(), result.getStringExtra("search_click"));
        // Back in the browser, that folder opens.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, result);
        a.onPause();
        a.onResume();
        waitListed(a, new File(tree, "sub"));
    }

    @Test
    public void opensSharesOpensAsAndShowsInfo() throws Exception {
        FileqwertFolderActivityQw a = open(tree);
        row(a, "a.txt").itemView.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().toString().endsWith("a.txt"));

        // A file of unknown type asks what to open it as.
        write(new File(tree, "noext"), 2, 5000L);
        a.onPause();
        a.onResume();
        waitFor(() -> titles(a).contains("noext"));
        row(a, "noext").itemView.performClick();
        android.widget.PopupMenu openAs = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(openAs);
        openAs.getMenu().performIdentifierAction(R.id.lxfm_fol_act_open_video, 0);
        view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", view.getType());

        select(a, "big.txt");
        actionItem(a, R.id.lxfm_fol_act_share_menu);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("big.txt"));

        actionItem(a, R.id.lxfm_fol_act_info_menu);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView info = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(info);
        assertEquals("File=big.txt", info.getAdapter().getItem(0));
    }

    @Test
    public void opensAnImageInTheViewer() throws Exception {
        write(new File(tree, "pic.png"), 100, 9000L);
        FileqwertFolderActivityQw a = open(tree);
        row(a, "pic.png").itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FileqwertFolderActivityImageViewerQw1.class.getName(), started.getComponent().getClassName());
        FileqwertFolderActivityImageViewerQw1 v = Robolectric.buildActivity(FileqwertFolderActivityImageViewerQw1.class, started).setup().get();
        assertEquals("pic.png", ((TextView) v.findViewById(R.id.lxfm_img_viewer_title)).getText().toString());
        // The controls hide by themselves; a tap brings them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, v.controls.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        v.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, v.controls.getVisibility());
    }

    @Test
    public void settingsChangeWhatTheListShows() throws Exception {
        write(new File(tree, "clip.mp4"), 10, 1000L);
        FileqwertFolderActivityQw a = open(tree);
        assertFalse(titles(a).contains(".hidden.txt"));
        assertTrue(shadowOf(a).clickMenuItem(R.id.lxfm_fol_act_menu_settings));
        Intent started = shadowOf(a).getNextStartedActivity();
        FileqwertFolderActivitySettingsQw s = Robolectric.buildActivity(FileqwertFolderActivitySettingsQw.class, started).setup().get();
        s.hiddenBox.performClick();
        s.askBox.performClick();
        s.playerBox.performClick();
        assertEquals(1, AppUtils.prefInt(s, "show_hidden_key", -1));
        assertEquals(0, FileqwertFolderActivityQw.copyMoveAsk);
        assertEquals(2, AppUtils.prefInt(s, "sp_media_auto", -1)); // the app settings' in-built player switch: off
        s.finish();
        a.onPause();
        a.onResume();
        waitFor(() -> titles(a).contains(".hidden.txt"));
        // With the in-built player off, a video opens in another app.
        row(a, "clip.mp4").itemView.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void folderAccessGrantAnsweredAsThePickerWould() throws Exception {
        File movies = new File(root, "Movies/clips");
        assertTrue(movies.mkdirs() || movies.isDirectory());
        FileqwertFolderActivityQw a = open(movies);
        Uri tree = grant(a, root, movies);
        assertEquals("\u2714 Permission successfully granted.", ShadowToast.getTextOfLatestToast());
        assertEquals(tree, AppConfig.getTreeUri(a, movies.getAbsolutePath(), true, false));
        assertEquals(tree, AppConfig.getTreeUri(a, new File(movies, "deeper").getAbsolutePath(), true, false));

        // A different folder picked in the system picker is refused.
        File music = new File(root, "Music");
        AppConfig.getTreeUri(a, music.getAbsolutePath(), false, false);
        idle();
        latestAppCompatDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Movies")));
        idle();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Error: Wrong folder selected", msg.getText().toString());
        assertNull(AppConfig.getTreeUri(a, music.getAbsolutePath(), true, false));
    }

    @Test
    public void whatsappStatusesAreGrantedListedAndSaved() throws Exception {
        documentsProvider();
        File statuses = new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        assertTrue(statuses.mkdirs() || statuses.isDirectory());
        write(new File(statuses, "status1.mp4"), 20, 8000L);
        Intent intent = new Intent(app, FileqwertFolderActivityQw.class).putExtra("dir_path", statuses.getAbsolutePath())
                .putExtra("intent_whatsapp", true).putExtra("intent_label_info", true);
        final FileqwertFolderActivityQw a = Robolectric.buildActivity(FileqwertFolderActivityQw.class, intent).setup().get();
        idle();
        assertEquals("Save", ((TextView) a.findViewById(R.id.lxfm_cp_paste_text)).getText().toString());
        assertEquals(View.VISIBLE, a.warningText.getVisibility());
        // Android 11+: the statuses folder must be granted first.
        androidx.appcompat.app.AlertDialog dialog = latestAppCompatDialog();
        assertEquals("Save Whatsapp Status", ((TextView) dialog.findViewById(R.id.lxfm_saf_perm_tips)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        String folderId = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
        assertTrue(Uri.decode(initial.toString()).endsWith(folderId));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", folderId)));
        waitFor(() -> a.browserState != null && titles(a).contains("status1.mp4") && a.loadingBar.getVisibility() == View.GONE);
        // Select the status and Save it to the download folder.
        select(a, "status1.mp4");
        assertEquals(View.VISIBLE, a.pasteButton.getVisibility());
        a.pasteButton.performClick();
        final File saved = new File(brivelin.app.lee.MainActivity.getDownloadLocation(a), "status1.mp4");
        waitFor(() -> saved.length() == 20 && a.browserState.actionMode == null);
        assertTrue(new File(statuses, "status1.mp4").exists());
        // The copy in the download folder is no row of the statuses folder on screen.
        assertEquals(java.util.Arrays.asList("status1.mp4"), titles(a));
    }

    @Test
    public void choosesTheDownloadLocationInThePicker() throws Exception {
        File target = new File(tree, "dest");
        AppUtils.prefString(app, "sp_save_loc", tree.getAbsolutePath());
        brivelin.app.lee.InstafbAppSettingsActivityQw s =
                Robolectric.buildActivity(brivelin.app.lee.InstafbAppSettingsActivityQw.class).setup().get();
        idle();
        int row = -1;
        for (int i = 0; i < s.adapter.items.length; i++) if (s.adapter.items[i].type == 2) row = i;
        s.list.scrollToPosition(row);
        idle();
        s.list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        final android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        final RecyclerView list = picker.findViewById(R.id.lxfm_sto_dia_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        idle();
        // Keys other than Back leave the picker open.
        picker.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        picker.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(picker.isShowing());
        int pos = "dest".equals(((File) ((app.filebrowser.StorageListAdapter) list.getAdapter()).items.get(0)).getName()) ? 0 : 1;
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertEquals(target.getAbsolutePath(), brivelin.app.lee.MainActivity.getDownloadLocation(s));
        assertEquals(target.getAbsolutePath(), s.adapter.items[row].subtitle);
    }
}
