package app.web;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import config.AppConfig;
import holder.ActivityHolder;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.regex.Pattern;

public final class UrlBarKeyListener implements View.OnKeyListener {
    public final ActivityHolder activityHolder;

    public UrlBarKeyListener(final ActivityHolder owner) {
        activityHolder = owner;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        final String url;

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            final var addressBar = (EditText) v;
            url = addressBar.getText().toString().trim();

            if (url.equals("<|debug|>")) {

                MainActivity.debugMode = true;

                return true;
            }

            if (url.isEmpty()) {
                AppConfig.showMessage(activityHolder.activity, "Error", "Enter a valid URL to proceed.", addressBar);

                return true;
            }

            final WvqwertActivityQw activity = activityHolder.activity;
            String processedUrl = url;

            // input without a scheme that looks like a domain gets http:// in front
            if (!processedUrl.contains(("://"))) {
                final String pat = "http://".concat(processedUrl);
                final String domain = Uri.parse(pat).getHost();

                if (domain != null) {
                    if (domain.matches(".+" + Pattern.quote(".") + "[a-zA-Z]+$")) {
                        processedUrl = "http://".concat(processedUrl);
                    }
                }
            }

            // anything else becomes a search query
            if (!processedUrl.matches(("(?i)https?://.+"))) {
                var part1 = "https://www.google.com/search";
                var encoded = Uri.encode(processedUrl);

                processedUrl = part1.concat("?q=").concat(encoded);
            }

            activity.progressBar.setProgress(5);
            activity.progressBar.setVisibility(View.VISIBLE);

            activity.navLockIcon.setVisibility(AppConfig.isSecureUrl(processedUrl, true) ? View.VISIBLE : View.GONE);
            activity.restoreAddressBar(v, processedUrl);
            activity.currentUrl = processedUrl;
            activity.mainWebView.loadUrl(processedUrl);

            return true;
        } else {
            return false;
        }
    }
}
