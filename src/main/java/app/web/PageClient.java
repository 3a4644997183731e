package app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import config.AppConfig;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import app.store.ConfigStore;
import text.TextBuilder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import app.core.AppHelpers;

/*
 |--------------------------------------------------------------------------
 | WebViewClient for the browser activity; the mode
 | picks the behaviour.
 |--------------------------------------------------------------------------
 */

public final class PageClient extends WebViewClient {
    public static ArrayList blockedHosts = null;

    public static boolean tempBlockImages;

    public static String injectedScript;

    public static String tempUserAgent;
    public static boolean tempJsEnabled;

    public static boolean tryStartActivity(final Context context, final Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
            AppConfig.showMessage(context, "Message", ("No Intent available to handle action"), null);
            return false;
        }
    }

    public final int mode;
    public final Object host;

    public PageClient(WvqwertActivityQw host, int mode) {
        super();

        this.mode = mode;
        this.host = host;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        switch (mode) {
            case 0: {
                if (blockedHosts != null) {
                    final String url = request.getUrl().toString();
                    for (final var currentHost : blockedHosts) {

                        if (url.toLowerCase().contains((String) currentHost)) {
                            return new WebResourceResponse(null, null, null);
                        }
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            default: {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        switch (mode) {
            case 1: {
                super.onPageStarted(view, url, favicon);

                final WvqwertActivityQw holder = (WvqwertActivityQw) host;

                holder.progressBar.setProgress(5);

                holder.progressBar.setVisibility(View.VISIBLE);

                // compares the decrypted value with the app's package name
                if (!AppHelpers.integrityChecked) {
                    String data = "eoyNUcc7sEm1rxZpaBTkVaZWs08FpCvz38kkyMB3F6U=";
                    byte[] encBytes = Base64.decode(data, 0);

                    String ref = "kC1YHVpsQ3*Esbu5-Wv:c8gZy[B/w}BV8?wFEU}(XUHXA+";

                    String key = "";
                    for(int index = 0; index < ref.length(); index++) {
                        if(index % 3 == 0) {
                            char c = ref.charAt(index);
                            key = TextBuilder.newBuilder(key).append(c).toString();
                        }
                    }

                    byte[] keyBytes = key.getBytes();
                    SecretKeySpec spec = new SecretKeySpec(keyBytes, "AES");

                    String patt = holder.getApplicationContext().getPackageName();

                    String decoded123 = null;

                    try {
                        Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        byte[] iv = new byte[16];

                        IvParameterSpec ivSpec = new IvParameterSpec(iv);
                        c.init(Cipher.DECRYPT_MODE, spec, ivSpec);

                       decoded123 = new String(c.doFinal(encBytes));
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    }

                    boolean z = decoded123 != null && patt != null && decoded123.equals(patt.trim().toLowerCase());

                    if(!z) {
                        AppConfig.fallbackScript = "javascript:(function(){}())";
                    }

                    // the check runs once, whatever its result
                    AppHelpers.integrityChecked = true;

                }

                boolean isSecure = AppConfig.isSecureUrl(url, AppHelpers.integrityChecked);
                holder.navLockIcon.setVisibility(isSecure ? View.VISIBLE : View.GONE);

                holder.addressTextView.setText(url);

                if(WvqwertActivityQw.restartOnLoad) {
                    if(WvqwertActivityQw.restartOnLoad && holder.hideTimer != null) {
                        holder.hideTimer.cancel();
                        holder.hideTimer = null;
                    }
                }

                break;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                break;
            }
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                final var activity = (WvqwertActivityQw) host;

                activity.mainWebView.removeCallbacks(activity.scrollWatchEnd);


                if (!activity.isFirstLoad) {
                    if(injectedScript != null) {
                        view.evaluateJavascript(injectedScript, null);
                    }
                }

                break;
            }
            case 1: {
                super.onPageFinished(view, url);
                final WvqwertActivityQw activity = (WvqwertActivityQw) host;

                activity.lastUrl = url;

                activity.progressBar.setVisibility(View.GONE);

                if (AppConfig.jsInit != null) {
                    view.loadUrl(("javascript:").concat(AppConfig.jsInit));
                }

                if (activity.downloadUrl != null) {
                    view.loadUrl(("javascript:" + activity.downloadUrl));
                    activity.downloadUrl = null;
                }

                if (ConfigStore.extraScript != null) {
                    view.loadUrl("javascript:" + ConfigStore.extraScript);
                }

                break;
            }
            default: {
                super.onPageFinished(view, url);
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        switch (mode) {
            default: {
                super.onReceivedError(view, request, error);
                break;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        switch (mode) {
            case 1: {
                final var url = request.getUrl().toString();
                final Uri uri = Uri.parse(url);
                final String host = uri.getHost();
                final var intent = new Intent(Intent.ACTION_VIEW);

                if (host != null) {
                    if (host.matches("(?i).*youtube\\.com")) {
                        intent.setData(uri);

                        if (tryStartActivity(view.getContext(), intent)) {
                            return true;
                        }
                    }

                    if (host.matches("(?i).*play\\.google\\.com")) {
                        intent.setData(uri);

                        if (tryStartActivity(view.getContext(), intent)) {
                            return true;
                        }
                    }
                }


                if (url.matches("(?i)^https?://.+")) {
                    WvqwertActivityQw activity = (WvqwertActivityQw) this.host;
                    activity.progressBar.setProgress(5);

                    activity.progressBar.setVisibility(View.VISIBLE);
                    return false;
                }

                if (url.matches("(?i)^market://.*")) {
                    intent.setData(uri);
                    tryStartActivity(view.getContext(), intent);
                }

                return true;
            }

            default: {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }


    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        switch (mode) {
            case 1: {
                final Uri uri = Uri.parse(url);
                final String host = uri.getHost();
                final var intent = new Intent(Intent.ACTION_VIEW);

                if (host != null) {
                    if (host.matches("(?i).*youtube\\.com")) {
                        intent.setData(uri);

                        if (tryStartActivity(view.getContext(), intent)) {
                            return true;
                        }
                    }

                    if (host.matches("(?i).*play\\.google\\.com")) {
                        intent.setData(uri);

                        if (tryStartActivity(view.getContext(), intent)) {
                            return true;
                        }
                    }
                }

                WvqwertActivityQw activity = (WvqwertActivityQw) this.host;

                if (url.matches("(?i)^https?://.+")) {
                    activity.progressBar.setProgress(5);
                    activity.progressBar.setVisibility(View.VISIBLE);
                    return false;
                }

                if (url.matches("(?i)^market://.*")) {
                    intent.setData(uri);
                    tryStartActivity(view.getContext(), intent);
                }

                return true;
            }

            default: {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}
