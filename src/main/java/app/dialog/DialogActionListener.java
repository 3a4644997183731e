package app.dialog;

import android.content.DialogInterface;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/** DialogInterface button (kind, owner). Kind 4: "Yes" on the browser's close confirmation finishes the browser. */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogActionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 4) {
            ((WvqwertActivityQw) owner).finish();
        }
    }
}
