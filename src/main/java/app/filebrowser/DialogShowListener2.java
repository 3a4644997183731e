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
public final class DialogShowListener2 implements DialogInterface.OnShowListener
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
            // Mode 0, from the sort dialog constructor, uses handler code 8; mode 1, from the
            // folder picker, uses code 11.
            case 0:
                final androidx.appcompat.app.AlertDialog sortDialog = (androidx.appcompat.app.AlertDialog) dialog;
                sortDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, d, 8));
                break;

            default:
                AlertDialog dialog = (AlertDialog) this.dialog;
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, d, 11));
                break;
        }
    }

    public DialogShowListener2(FolderPickerDialog picker, AlertDialog dialog, String title)
    {
        mode = 1;
        owner = picker;
        this.dialog = dialog;
        this.target = title;
    }

    public DialogShowListener2(androidx.appcompat.app.AlertDialog d, FileqwertFolderActivityQw activity, FileListAdapter session)
    {
        mode = 0;
        dialog = d;
        target = activity;
        owner = session;
    }
}
