/*
 * Runs one of six UI actions on the bridge's browser activity, chosen by the action code: going
 * back, showing or dismissing the bridge's progress dialog, stopping the temporary WebView,
 * opening a restart dialog, or hiding the login panel. The progress dialog is kept on the bridge.
 * Code 1 must therefore come before code 2 for the dismiss to have anything to close, and code 2
 * clears it again.
 */
package app.media;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import app.pack.AppUtils;
import app.web.LoginPanel;

public final class UiActionTask implements Runnable {
    public final int action;
    public final WebBridge bridge;

    public UiActionTask(WebBridge bridge, int action) {
        this.action = action;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                bridge.activity.fragment_back(null);
                return;
            case 1:
                bridge.progressDialog = AppUtils.createDialog(bridge.activity);
                bridge.progressDialog.show();
                return;
            case 2:
                androidx.appcompat.app.AlertDialog dialog = bridge.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // Nulling the field makes a repeated dismiss a no-op.
                    bridge.progressDialog = null;
                    return;
                }
                return;
            case 3:
                bridge.activity.tempWebView.stopLoading();
                return;
            case 4:
                WvqwertActivityQw activity = bridge.activity;
                View dialogView = activity.getLayoutInflater().inflate(R.layout.restart_app, null);
                TextView titleView = dialogView.findViewById(R.id.restart_title);
                final TextView bodyView = dialogView.findViewById(R.id.restart_body);
                final ProgressBar progressBar = dialogView.findViewById(R.id.restart_pb);
                // The spinner starts hidden, and the title and body come from the activity's
                // helpTitle and helpText.
                progressBar.setVisibility(View.GONE);
                titleView.setText(activity.helpTitle);
                bodyView.setText(activity.helpText);
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity).setView(dialogView);
                // Back presses and outside taps do not close this dialog.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setNegativeButton("Cancel", new DialogButtonListener(22));
                dialogBuilder.setPositiveButton("Restart App", null);
                androidx.appcompat.app.AlertDialog restartDialog = dialogBuilder.create();
                // The positive button gets a null listener; the dialog, spinner, body view and
                // activity are handed to DialogShowListener2 for when the dialog appears.
                restartDialog.setOnShowListener(new DialogShowListener2(restartDialog, progressBar, bodyView, activity));
                restartDialog.show();
                return;
            default:
                LoginPanel panel = bridge.activity.loginPanel;
                if (panel != null) {
                    panel.root.setVisibility(View.GONE);
                    WebView webView = panel.webView;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    // The panel WebView's top margin is reset to toolbarHeight; the cast requires
                    // that WebView to sit in a RelativeLayout.
                    params.topMargin = panel.toolbarHeight;
                    webView.setLayoutParams(params);
                    return;
                }
                return;
        }
    }
}
