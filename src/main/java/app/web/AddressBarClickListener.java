package app.web;

import android.view.View;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Click listener chosen by kind: 15 is a tap on the browser's address text, which opens it for
 * editing.
 */
public final class AddressBarClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public AddressBarClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 15) {
            ((WvqwertActivityQw) owner).addres_bar_click(v);
        }
    }
}
