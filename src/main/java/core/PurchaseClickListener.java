package core;

import androidx.appcompat.app.AlertDialog;

import app.billing.PurchaseHelper;
import app.media.DialogButtonListener2;
import brivelin.app.lee.MainActivity;

/** DialogButtonListener2 under the name MainActivity uses: (dialog, helper, activity) buys, (dialog, activity, helper) restores. */
public final class PurchaseClickListener extends DialogButtonListener2 {
    public PurchaseClickListener(AlertDialog dialog, PurchaseHelper helper, MainActivity activity) {
        super(dialog, helper, activity);
    }

    public PurchaseClickListener(AlertDialog dialog, MainActivity activity, PurchaseHelper helper) {
        super(dialog, activity, helper);
    }
}
