/*
 * Dialog on-show hook that replaces the positive button's click handler once the androidx dialog
 * is showing, so a click runs custom code instead of the default dismiss. kind 0, built from two
 * SeekBars and a context, installs DialogClickListener mode 5 with the shown dialog. kind 1, built
 * from a progress bar, a text view and the browser activity, installs DialogButtonListener 13.
 * Both handlers receive this object and read its fields.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.core.DialogButtonListener;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import app.core.DialogClickListener;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final int kind;
    public final AlertDialog dialog;
    public final ProgressBar bar;
    public final View view;
    public final Context context;
    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, dialog, 5));
                return;
            default:
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogButtonListener(13, this));
                return;
        }
    }
    public DialogShowListener2(AlertDialog d, SeekBar s, Context c, SeekBar sb) {
        this.kind = 0;
        dialog = d;
        bar = s;
        context = c;
        view = sb;
    }
    public DialogShowListener2(AlertDialog dialog, ProgressBar bar, TextView bar2, WvqwertActivityQw browser) {
        this.kind = 1;
        this.dialog = dialog;
        this.bar = bar;
        this.view = bar2;
        this.context = browser;
    }
}
