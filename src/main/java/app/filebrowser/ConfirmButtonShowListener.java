package app.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import app.core.DialogClickListener;

/**
 * Replaces the positive button's click handler once the dialog is shown, because the button exists
 * only after show. Any handler attached earlier no longer runs for that button.
 */
public final class ConfirmButtonShowListener implements DialogInterface.OnShowListener
{
    public final int mode;
    public final Dialog dialog;
    public final Object target;
    public final Object owner;
    
    @Override
    public final void onShow(DialogInterface d)
    {
    	switch(mode)
        {
            // Mode 0, from the delete confirmation, uses handler code 8; mode 1, from the
            // folder picker, uses code 11.
            case 0:
                final androidx.appcompat.app.AlertDialog deleteDialog = (androidx.appcompat.app.AlertDialog) dialog;
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, d, 8));
                break;

            default:
                AlertDialog pickerDialog = (AlertDialog) this.dialog;
                pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, d, 11));
                break;
        }
    }

    public ConfirmButtonShowListener(FolderPickerDialog picker, AlertDialog dialog, String tag)
    {
        mode = 1;
        owner = picker;
        this.dialog = dialog;
        this.target = tag;
    }

    public ConfirmButtonShowListener(androidx.appcompat.app.AlertDialog d, FileqwertFolderActivityQw activity, FileListAdapter adapter)
    {
        mode = 0;
        dialog = d;
        target = activity;
        owner = adapter;
    }
}
