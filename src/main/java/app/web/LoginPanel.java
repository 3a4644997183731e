package app.web;

import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class LoginPanel {
    public final WebView webView;
    public final View root;
    public final int toolbarHeight;
    public String url;

    public final TextView firstText;
    public final TextView secondText;

    public LoginPanel(final View root, final WvqwertActivityQw activity) {
        this.webView = activity.mainWebView;
        this.root = root;
        final var context = this.root.getContext();
        final Resources res = context.getResources();
        final var heightId = R.dimen.cxwbv_actionBarSize;

        final int height = res.getDimensionPixelSize(heightId);

        this.toolbarHeight = height;

        firstText = root.findViewById(R.id.fb_login_text1);

        firstText.setOnClickListener(new LoadUrlClickListener(this, 0));

        secondText = root.findViewById(R.id.fb_login_text2);

        secondText.setOnClickListener(new LoadUrlClickListener(this, 1));
    }
}
