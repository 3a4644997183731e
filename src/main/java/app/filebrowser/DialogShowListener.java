/*
 * Wires dialog buttons once a dialog is shown, in one of two modes set by the constructor used.
 * Mode 0 stores storage roots and path strings, and mode 1 stores the name input, file item, base
 * path and picker. Both modes keep these in the same generic fields, and the click listeners read
 * them through this object.
 */
package app.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import app.core.DialogClickListener;


public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * 0 or 1 as set by the constructor; onShow treats any nonzero value like 1.
     */
    public final int mode;
    public final Context context;
    public final Dialog dialog;
    public final Object payload;
    public final Object extra;
    public final String label;
    public final Object tag;

    // Mode 0: wires the positive button of an app dialog
    public DialogShowListener(androidx.appcompat.app.AlertDialog dialog, Context context, String[] roots, String path, String extraText, Object extraObject) {
        this.mode = 0;
        this.dialog = dialog;
        this.context = context;
        this.payload = roots;
        this.label = path;
        this.extra = extraText;
        this.tag = extraObject;
    }

    // Mode 1: alert dialog with a text field and keyboard handling
    public DialogShowListener(Context context, AlertDialog dialog, EditText nameInput, FileItem fileItem, String basePath, FolderPickerDialog picker) {
        this.mode = 1;
        this.context = context;
        this.dialog = dialog;
        this.payload = nameInput;
        this.extra = fileItem;
        this.label = basePath;
        this.tag = picker;
    }

    @Override
    public final void onShow(final DialogInterface shownDialog) {
        switch (this.mode) {
            case 0: {
                // Buttons exist only once the dialog is
                // shown, so they are wired here rather than at build time.
                Button proceedButton = ((androidx.appcompat.app.AlertDialog) this.dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // Setting a plain click listener on the button replaces the builder's handler, so
                // the dialog no longer dismisses itself on tap and DialogClickListener decides
                // when it closes.
                proceedButton.setOnClickListener(new DialogClickListener(this, shownDialog, 10));
                return;
            }
            default: {
                // The keyboard service is handed to both button listeners.
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                AlertDialog createFolderDialog = (AlertDialog) this.dialog;
                // Cancel and confirm each get a ConfirmClickListener, built through two
                // constructor overloads that differ only in argument order. As in mode 0,
                // overriding them after show keeps the dialog open until the listener acts.
                Button cancelButton = createFolderDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new ConfirmClickListener(this, imm, shownDialog));
                Button confirmButton = createFolderDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                confirmButton.setOnClickListener(new ConfirmClickListener(this, shownDialog, imm));
                return;
            }
        }
    }
}
