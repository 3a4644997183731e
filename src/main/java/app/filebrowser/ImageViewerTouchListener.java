/*
 * Routes image viewer touches. Every event first feeds the tap detector; it is then either
 * swallowed while the activity blocks touch or passed to handleTouch.
 */
package app.filebrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;

public final class ImageViewerTouchListener implements View.OnTouchListener {
    public final GestureDetectorCompat gestureDetector;
    public final FileqwertFolderActivityImageViewerQw1 activity;

    public ImageViewerTouchListener(FileqwertFolderActivityImageViewerQw1 activity, GestureDetectorCompat gestureDetector) {
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs before the block check, so taps still toggle the controls while other touch
        // handling is blocked.
        gestureDetector.onTouchEvent(event);

        if (activity.touchBlocked)
            return true;

        return FileqwertFolderActivityImageViewerQw1.handleTouch(activity, event);
    }
}
