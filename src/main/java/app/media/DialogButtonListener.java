package app.media;

import android.content.DialogInterface;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * DialogInterface button dispatcher (kind, owner). Kind 4: "Yes" on the browser's close
 * confirmation finishes the browser. Every other kind the tree builds ("Cancel", "No", "Dismiss",
 * "Ok" of info dialogs: 2, 3, 10, 11, 12, 14, 20, 21, 22) is a button for which the dialog closing
 * itself is the whole action.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogButtonListener(int kind) {
        this(kind, null);
    }

    public DialogButtonListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 4:
                ((WvqwertActivityQw) owner).finish();
                return;
            default:
                return;
        }
    }
}
