/*
 * Clears state when a dialog closes. Kind 1 resets an adapter's selection flag; any other kind
 * drops the ad manager's loadingDialog, so DownloadProgressTask kind 0 does not dismiss it again.
 */
package app.media;

import android.content.DialogInterface;

public final class ResetDismissListener implements DialogInterface.OnDismissListener {

    public final Object target;
    public final int kind;

    public ResetDismissListener(int kind, Object target) {
        this.kind =kind;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind){
            case 1:
                ((QualityOptionsAdapter) target).hasSelection = false;
                break;

            default:
                ((AppOpenAdManager) target).loadingDialog = null;
                break;
        }
    }
}
