/*
 * Serves several unrelated callback roles, and the owner field holds whatever object the current
 * role acts on. As an ActionMode callback it drives multi-selection on a FileListAdapter: delete,
 * share, info, select-all, copy, move and rename on the selected items, then clearing the
 * selection when the mode ends. As a billing listener it treats owner as a MainActivity, and
 * applyBackground treats it as a FloatingActionButton. The window-insets and SwipeDismissBehavior
 * code never reads owner. Calling a method whose role does not match owner's runtime type fails
 * with a ClassCastException.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.android.billingclient.api.PurchasesUpdatedListener;

import androidx.appcompat.app.AlertDialog;



import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import com.android.billingclient.api.BillingResult;

import app.filebrowser.ConfirmButtonShowListener;
import app.filebrowser.FileItem;
import app.filebrowser.FileListAdapter;
import app.filebrowser.FolderPickerDialog;

import app.billing.DownloadUtils;
import app.billing.PurchaseHelper;
import app.tasks.TaskRunner;
import app.web.OnKeyImeListener;
import app.pack.AppUtils;
import app.media.DialogButtonListener;
import threads.ThreadPools;
import app.store.ConfigStore;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.internal.ViewUtils;


import android.view.Menu;
import app.core.AppHelpers;



public final class FileActionCallback implements ViewUtils.OnApplyWindowInsetsListener, ActionMode.Callback, OnKeyImeListener, PurchasesUpdatedListener {

    // Target object; its type depends on the role this instance is used in.
    public Object owner;

    /**
     * This constructor only sets up the given behavior and leaves owner null, so the owner-based
     * methods need an instance built with the other constructor.
     */
    public FileActionCallback(SwipeDismissBehavior swipeDismissBehavior) {
        // Each value is clamped to 0..1, so 0.1 and 0.6 pass through unchanged as the fractions of
        // the view width where the fade starts and where it ends.
        swipeDismissBehavior.setStartAlphaSwipeDistance(Math.min(Math.max(0.0f, 0.1f), 1.0f));
        swipeDismissBehavior.setEndAlphaSwipeDistance(Math.min(Math.max(0.0f, 0.6f), 1.0f));
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public FileActionCallback(Object owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed on this prepare
        // pass.
        return false;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        // The bottom inset is added to the bottom padding already present, e.g. 16 + a 48 system
        // bar gives 64.
        int paddingBottom = padding.bottom;
        padding.bottom = insets.getSystemWindowInsetBottom() + paddingBottom;
        // In a right-to-left layout the side insets swap places.
        boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
        int systemWindowInsetLeft = insets.getSystemWindowInsetLeft();
        int systemWindowInsetRight = insets.getSystemWindowInsetRight();
        // For example, in a left-to-right layout with a left inset of 10 and a right inset of 0,
        // start grows by 10 and end stays the same.
        padding.start += isRtl ? systemWindowInsetRight : systemWindowInsetLeft;
        padding.end += isRtl ? systemWindowInsetLeft : systemWindowInsetRight;
        int paddingStart = padding.start;
        int paddingTop = padding.top;
        int paddingEnd = padding.end;
        int paddingBottom2 = padding.bottom;
        ViewCompat.setPaddingRelative(view, paddingStart, paddingTop, paddingEnd, paddingBottom2);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Only rows still marked as selected are reset and redrawn; rows already at -1 are
        // skipped. The list is cleared only after the loop, because clearing it while iterating
        // would break the iterator.
        for (Integer position : ((FileListAdapter) owner).selectedPositions) {
            int pos = position;
            FileItem item = ((FileListAdapter) owner).items.get(pos);
            if (item.selectionIndex == -1) {
                continue;
            }
            item.selectionIndex = -1;
            ((FileListAdapter) owner).refreshItem(pos);
        }
        ((FileListAdapter) owner).selectedPositions.clear();
        // The copy/paste bar is hidden only when the adapter holds no cachedItems. The adapter's
        // actionMode is then set to null so it sees no active mode.
        FileListAdapter adapter = (FileListAdapter) owner;
        if (adapter.cachedItems == null) {
            FileqwertFolderActivityQw activity = adapter.activity;
            activity.copyPasteBar.setVisibility(View.GONE);
        }
        ((FileListAdapter) owner).actionMode = null;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.lxfm_fol_act_delete_menu) {
            FileListAdapter adapter = (FileListAdapter) owner;
            FileqwertFolderActivityQw activity = adapter.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("DELETE");
            builder.setMessage("Selected item/s will be deleted.");
            builder.setNegativeButton("Cancel", new DialogButtonListener(14));
            // Confirm gets no click listener here; ConfirmButtonShowListener receives the dialog,
            // activity and adapter once the dialog is shown.
            builder.setPositiveButton("Confirm", null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new ConfirmButtonShowListener(dialog, activity, adapter));
            dialog.show();
        }
        else if (itemId == R.id.lxfm_fol_act_share_menu) {
            FileListAdapter adapter = (FileListAdapter) owner;
            // Share acts only on the first selected position, and only if that item's
            // selectionIndex equals the position. For example, position 3 with selectionIndex 3 is
            // shared, while selectionIndex -1 does nothing.
            if (adapter.selectedPositions.size() > 0) {
                int selectedPosition0 = adapter.selectedPositions.get(0);
                FileItem item0 = adapter.items.get(selectedPosition0);
                if (item0.selectionIndex == selectedPosition0) {

                    File file0 = item0.file;

                    String mime0 = AppHelpers.mimeType(item0.title);

                    AppHelpers.openWith(adapter.activity, file0, true, null, mime0, item0.uri);
                }
            }
        } else if (itemId == R.id.lxfm_fol_act_info_menu) {
            FileListAdapter adapter = (FileListAdapter) owner;
            if (adapter.selectedPositions.size() > 0) {
                int selectedPosition = adapter.selectedPositions.get(0);
                FileItem item = adapter.items.get(selectedPosition);
                if (item.selectionIndex == selectedPosition) {

                    String info = "File=" + item.title;

                    String mime = AppHelpers.mimeType(item.title);

                    boolean isFile;

                    // For a folder the "File=" prefix becomes "Folder=". Folders and files whose
                    // MIME type starts with audio or video go to a background task with the
                    // loading bar shown. Every other file, including one with a null MIME type,
                    // gets its info built and shown right away.
                    if (item.isDirectory) {
                        info = info.replaceFirst("File", "Folder");
                        isFile = true;
                    } else {
                        isFile = mime != null &&
                                (mime.startsWith("audio") || mime.startsWith("video"));
                    }
                    if (isFile) {
                        adapter.activity.loadingBar.setVisibility(View.VISIBLE);
                        ExecutorService executor = ThreadPools.getExecutor();
                        executor.execute(new TaskRunner(info, adapter, item, 18, 0));
                    } else {
                        info = AppHelpers.addFileInfo(info, adapter, item);
                        AppHelpers.showInfo(adapter.activity, info);
                    }
                }
            }
        }
        else if (itemId == R.id.lxfm_fol_act_ctx_all) {
            FileListAdapter adapter = (FileListAdapter) owner;
            // If every item is already selected the click is reported as not handled. For example,
            // 5 of 5 selected returns false, while 3 of 5 selects all.
            int tot = adapter.selectedPositions.size();
            int pos = adapter.itemCount;
            if (tot == pos) return false;
            DownloadUtils.selectAllItems(adapter);
        }
        else if (itemId == R.id.lxfm_fol_act_ctx_copy) {
            // The boolean picks the operation: false copies the selection and true moves it.
            ConfigStore.copyOrMoveSelection((FileListAdapter) owner, false);
        }
        else if (itemId == R.id.lxfm_fol_act_ctx_move) {
            ConfigStore.copyOrMoveSelection((FileListAdapter) owner, true);
        }
        else if (itemId == R.id.lxfm_fol_act_ctx_rename) {
            FileListAdapter adapter = (FileListAdapter) owner;
            if (adapter.selectedPositions.size() > 0) {
                int selectedPosition = adapter.selectedPositions.get(0);
                FileItem item = adapter.items.get(selectedPosition);
                if (item.selectionIndex == selectedPosition) {
                    FileqwertFolderActivityQw activity = adapter.activity;
                    // Rename opens the create-or-rename dialog in the activity's current path for
                    // the first selected item. It uses the same selectionIndex-equals-position
                    // check as share.
                    FolderPickerDialog.showCreateOrRenameDialog(activity, null, activity.getCurrentPath(), item);
                }
            }
        }
        else return false;
        // Matched ids return true; any other id returns false so the action mode does not treat it
        // as handled.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.fileqwert_context_qw, menu);
        FileListAdapter adapter = (FileListAdapter) this.owner;
        // In whatsappMode the move entry is hidden, so only copy is offered for transfers.
        if (adapter.activity.whatsappMode) {
            menu.findItem(R.id.lxfm_fol_act_ctx_move).setVisible(false);
        }
        return true;
    }

    /**
     * The ads dialog is dismissed and cleared first, whatever the outcome. Response code 0 is the
     * billing library's OK code. Every purchase in the list goes to handlePurchase, but the
     * success path runs only if at least one is PURCHASED; otherwise the method returns without a
     * message. Code 0 with a null list still shows "Error Code: 0".
     */
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        AlertDialog dialog = ((MainActivity) this.owner).adsDialog;
        if (dialog != null) {
            dialog.dismiss();
            ((MainActivity) this.owner).adsDialog = null;
        }
        int code = billingResult.responseCode;
        if (code == 0 && list != null) {
            boolean purchased = false;
            for (Object entry : list) {
                Purchase purchase = (Purchase) entry;
                PurchaseHelper.handlePurchase(purchase, ((MainActivity) this.owner).billingClient);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                }
            }
            if (!purchased) {
                return;
            }
            MainActivity activity = ((MainActivity) this.owner);
            // The purchase is stored in two preference entries before the user is told to restart
            // the app.
            AppUtils.prefString(activity, "sp_ads_remove", "ph_ads_removed_ok");
            AppUtils.prefString(activity, "ADMOB_OPEN_ADS_ADS_ID", "_remove");
            AppUtils.showMessage(activity, "Purchase Successful", "Please restart the app to enjoy a seamless ads-free experiance :)");
        } else {
            AppUtils.showMessage((MainActivity) this.owner, "Purchase Error", "Error Code: " + code);
        }
    }

    /**
     * A null drawable is ignored; otherwise owner must be a FloatingActionButton.
     */
    public final void applyBackground(Drawable drawable) {
        if (drawable != null) {
            ((FloatingActionButton) owner).setBackgroundDrawable(drawable);
        }
    }

}
