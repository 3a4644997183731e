package app.web;

import android.view.View;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class LongClickListener implements View.OnLongClickListener {
    public final WvqwertActivityQw activity;

    public LongClickListener(final WvqwertActivityQw activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View v) {
        activity.fabDragEnabled = true;

        return true;
    }
}
