package app.media;

import android.view.View;

import app.billing.PurchaseHelper;
import androidx.appcompat.app.AlertDialog;
import app.pack.AppUtils;
import brivelin.app.lee.MainActivity;

/**
 * The two constructors differ only in argument order. (dialog, activity, helper) gives mode 1 and
 * (dialog, helper, activity) gives mode 0, so swapping the arguments changes the behaviour.
 */
public class DialogButtonListener2
		implements View.OnClickListener {

    public final AlertDialog dialog;
    public final MainActivity activity;
	public final int mode;
    public final PurchaseHelper billingManager;

	public DialogButtonListener2(final AlertDialog _d, final MainActivity _a, final PurchaseHelper _pur) {
		mode = 1;
		dialog = _d;
		activity = _a;
		billingManager = _pur;
    }

    public DialogButtonListener2(final AlertDialog _d, final PurchaseHelper _pur, final MainActivity _a) {
		mode = 0;
		dialog = _d;
		billingManager = _pur;
		activity = _a;
	}

    @Override
    public final void onClick(final View _v) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                // Mode 0 honours allowPurchase and passes true as the last flag. Mode 1 skips the
                // check and passes false.
                if (billingManager.allowPurchase) {
                    PurchaseHelper.connectAndQuery(billingManager, activity, null, true, true);
                } else {
                    AppUtils.showMessage(activity, "Remove Ads", "Sorry, purchase option not available at the moment");
                }
                break;
                default:
                    dialog.dismiss();
                    PurchaseHelper.connectAndQuery(billingManager, activity, null, true, false);
                    break;
            }
    }
}
