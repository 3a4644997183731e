package app.web;

import android.view.MotionEvent;
import android.view.View;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class DragTouchListener implements View.OnTouchListener {
    public final WvqwertActivityQw activity;
    public float downY;
    public float downX;

    public DragTouchListener(final WvqwertActivityQw activity) {
        this.activity = activity;
        downY = -1;
        downX = -1;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (!activity.fabDragEnabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (downY == -1) {
                    downY = event.getY();
                    downX = event.getX();
                }

                final float currentY = view.getY();
                final float currentX = view.getX();
                final float deltaY = event.getY() - downY;
                final float deltaX = event.getX() - downX;
                final float newY = currentY + deltaY;
                final float newX = currentX + deltaX;

                if (newX != currentX) {
                    view.setX(newX);
                }

                if (newY != currentY) {
                    view.setY(newY);
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                activity.fabDragEnabled = false;
                downY = -1;
                downX = -1;

                break;
            }
        }

        return true;
    }
}
