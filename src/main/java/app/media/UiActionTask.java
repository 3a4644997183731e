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

    public UiActionTask(WebBridge WebBridge, int i10) {
        this.action = i10;
        this.bridge = WebBridge;
    }

    @Override
    public final void run() {
        final WebBridge WebBridge = this.bridge;
        switch (this.action) {
            case 0:
                WebBridge.activity.fragment_back(null);
                return;
            case 1:
                WebBridge.progressDialog = AppUtils.createProgress(WebBridge.activity);
                WebBridge.progressDialog.show();
                return;
            case 2:
                androidx.appcompat.app.AlertDialog dialog = WebBridge.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    WebBridge.progressDialog = null;
                    return;
                }
                return;
            case 3:
                WebBridge.activity.tempWebView.stopLoading();
                return;
            case 4:
                WvqwertActivityQw WvqwertActivityQw = WebBridge.activity;
                View inflate = WvqwertActivityQw.getLayoutInflater().inflate(R.layout.restart_app, null);
                TextView textView = (TextView) inflate.findViewById(R.id.restart_title);
                final TextView textView2 = (TextView) inflate.findViewById(R.id.restart_body);
                final ProgressBar progressBar = (ProgressBar) inflate.findViewById(R.id.restart_pb);
                progressBar.setVisibility(8);
                textView.setText(WvqwertActivityQw.helpTitle);
                textView2.setText(WvqwertActivityQw.helpText);
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(WvqwertActivityQw).setView(inflate);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setNegativeButton("Cancel", new DialogButtonListener(22));
                dialogBuilder.setPositiveButton("Restart App", null);
                androidx.appcompat.app.AlertDialog restartDialog = dialogBuilder.create();
                restartDialog.setOnShowListener(new DialogShowListener2(restartDialog, progressBar, textView2, WvqwertActivityQw));
                restartDialog.show();
                return;
            default:
                LoginPanel LoginPanel = WebBridge.activity.loginPanel;
                if (LoginPanel != null) {
                    LoginPanel.root.setVisibility(8);
                    WebView webView = LoginPanel.webView;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.topMargin = LoginPanel.toolbarHeight;
                    webView.setLayoutParams(layoutParams);
                    return;
                }
                return;
        }
    }
}
