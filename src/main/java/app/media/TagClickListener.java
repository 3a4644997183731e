/*
 * Stores the clicked button's which value on the checkbox tag for every kind, so that
 * DialogResultListener can tell on dismissal which button closed the dialog.
 */
package app.media;

import android.content.DialogInterface;
import android.widget.CheckBox;

public final class TagClickListener implements DialogInterface.OnClickListener {

    public final CheckBox checkBox;
    public final int kind;

    public TagClickListener(CheckBox checkBox, int kind) {
        this.kind = kind;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                checkBox.setTag(which);
                break;
            default:
                checkBox.setTag(which);
                break;
        }
    }
}
