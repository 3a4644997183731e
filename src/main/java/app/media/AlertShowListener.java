/*
 * Dialog on-show hook that swaps one button's click handler once the dialog is showing and its
 * buttons exist. kind 0, built from a framework AlertDialog and a view, gives the positive button
 * DialogButtonListener 8. kind 1, built from a ProgressDialogHolder, gives the negative button of
 * the holder's dialog DialogButtonListener 12. Both pass this listener along, so the handler reads
 * target and source from it.
 */
package app.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import app.filebrowser.ProgressDialogHolder;
import app.core.DialogButtonListener;

public final class AlertShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;
    public final Object source;
    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0:
                final AlertDialog appcompat = (AlertDialog) this.target;
                // Setting the listener on the button directly replaces the default handler, so a
                // click no longer dismisses the dialog by itself.
                appcompat.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogButtonListener(8, this));
                return;
            default:
                androidx.appcompat.app.AlertDialog dialog1 = ((ProgressDialogHolder) this.source).dialog;
                Button b = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                b.setOnClickListener(new DialogButtonListener(12, this));
                return;
        }
    }
    /**
     * For kind 1, source is the ProgressDialogHolder and target is the button host.
     */
    public AlertShowListener(ProgressDialogHolder holder, Object buttonHost) {
        this.kind = 1;
        this.source = holder;
        this.target = buttonHost;
    }

    public AlertShowListener(AlertDialog dialog, View search) {
        this.kind = 0;
        this.target = dialog;
        this.source = search;
    }
}
