package app.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import app.core.DialogClickListener;


/**
 * Show listener for two dialogs. The mode picks which constructor set the shared fields, so
 * payload, extra, label and tag must be cast to match the mode.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Context context;
    public final Dialog dialog;
    public final Object payload;
    public final Object extra;
    public final String label;
    public final Object tag;

    // Mode 0: wires the positive button of an app dialog
    public DialogShowListener(androidx.appcompat.app.AlertDialog getstoragedialog, Context _context, String[] _dialog_permission_req_object, String _stop_direct, String getExt, Object purpose) {
        this.mode = 0;
        this.dialog = getstoragedialog;
        this.context = _context;
        this.payload = _dialog_permission_req_object;
        this.label = _stop_direct;
        this.extra = getExt;
        this.tag = purpose;
    }

    // Mode 1: alert dialog with a text field and keyboard handling
    public DialogShowListener(Context _context, AlertDialog dialog_create_folder, EditText folderName, FileItem notif, String msg_type, FolderPickerDialog picker) {
        this.mode = 1;
        this.context = _context;
        this.dialog = dialog_create_folder;
        this.payload = folderName;
        this.extra = notif;
        this.label = msg_type;
        this.tag = picker;
    }

    @Override
    public final void onShow(final DialogInterface dialog_) {
        switch (this.mode) {
            case 0: {
                // -1 is DialogInterface.BUTTON_POSITIVE. Buttons exist only once the dialog is
                // shown, so they are wired here rather than at build time.
                Button proceedbtn = ((androidx.appcompat.app.AlertDialog) this.dialog).getButton(-1);
                // Replacing the button's own click listener stops the dialog from dismissing
                // itself on a tap, so the handler decides when it closes.
                proceedbtn.setOnClickListener(new DialogClickListener(this, dialog_, 10));
                return;
            }
            // Any mode other than 0 takes this path and expects the AlertDialog from the mode 1
            // constructor.
            default: {
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                AlertDialog dialog_create_folder = (AlertDialog) this.dialog;
                Button createbtn = dialog_create_folder.getButton(AlertDialog.BUTTON_NEGATIVE);
                // The two ConfirmClickListener constructors differ only in argument order, and
                // that order selects what each button does.
                createbtn.setOnClickListener(new ConfirmClickListener(this, imm, dialog_));
                Button cancelbtn = dialog_create_folder.getButton(AlertDialog.BUTTON_POSITIVE);
                cancelbtn.setOnClickListener(new ConfirmClickListener(this, dialog_, imm));
                return;
            }
        }
    }
}
