/*
 * Click listener for a dialog button whose behaviour depends on which constructor built it.
 * Passing (dialog, activity, helper) gives mode 1 and passing (dialog, helper, activity) gives
 * mode 0. Both modes dismiss the dialog and call connectAndQuery. Mode 0 first checks
 * allowPurchase, shows a message when it is false, and passes true as the last flag. Mode 1 skips
 * that check and passes false.
 */
package app.media;

import android.view.View;

import app.billing.PurchaseHelper;
import androidx.appcompat.app.AlertDialog;
import app.pack.AppUtils;
import brivelin.app.lee.MainActivity;

public class RemoveAdsButtonListener
		implements View.OnClickListener {

    public final AlertDialog dialog;
    public final MainActivity activity;
	public final int mode;
    public final PurchaseHelper purchaseHelper;

	public RemoveAdsButtonListener(final AlertDialog alertDialog, final MainActivity mainActivity, final PurchaseHelper helper) {
		mode = 1;
		dialog = alertDialog;
		activity = mainActivity;
		purchaseHelper = helper;
    }

    public RemoveAdsButtonListener(final AlertDialog alertDialog, final PurchaseHelper helper, final MainActivity mainActivity) {
		mode = 0;
		dialog = alertDialog;
		purchaseHelper = helper;
		activity = mainActivity;
	}

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                if (purchaseHelper.allowPurchase) {
                    PurchaseHelper.connectAndQuery(purchaseHelper, activity, null, true, true);
                } else {
                    AppUtils.showMessage(activity, "Remove Ads", "Sorry, purchase option not available at the moment");
                }
                break;
                // Any mode other than 0 lands here, though the constructors set only 0 or 1.
                default:
                    dialog.dismiss();
                    PurchaseHelper.connectAndQuery(purchaseHelper, activity, null, true, false);
                    break;
            }
    }
}
