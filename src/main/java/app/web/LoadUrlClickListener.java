package app.web;

import android.view.View;

public final class LoadUrlClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginPanel owner;

    public LoadUrlClickListener(final LoginPanel owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                owner.webView.loadUrl(owner.url);
                break;
            }
            default: {
                owner.webView.loadUrl(owner.url);
                break;
            }
        }
    }
}
