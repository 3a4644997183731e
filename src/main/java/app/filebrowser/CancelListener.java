/*
 * Handles dialog cancellation by doing nothing; cancelling triggers no extra work.
 */
package app.filebrowser;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
