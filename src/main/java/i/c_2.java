package i;

import android.view.View;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * The app's view click dispatcher (an app class the minified code put under this name): kind 15
 * is a tap on the browser's address text, which opens it for editing.
 */
public final class c_2 implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public c_2(int kind, Object owner) {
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
