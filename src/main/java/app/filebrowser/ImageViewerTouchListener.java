package app.filebrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;

public final class ImageViewerTouchListener implements View.OnTouchListener {
    public final GestureDetectorCompat gestureWrapper;
    public final FileqwertFolderActivityImageViewerQw1 activity;

    public ImageViewerTouchListener(FileqwertFolderActivityImageViewerQw1 activity, GestureDetectorCompat holder) {
        this.activity = activity;
        this.gestureWrapper = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        GestureDetectorCompat gestureDetector = gestureWrapper;
        // The detector sees every event, even while touches are blocked, so taps still toggle the
        // controls.
        gestureDetector.onTouchEvent(event);
        FileqwertFolderActivityImageViewerQw1 first_run_activity=activity;

        // Blocked events are consumed without reaching handleTouch.
        if (first_run_activity.touchBlocked)
            return true;

        return FileqwertFolderActivityImageViewerQw1.handleTouch(first_run_activity, event);
    }
}
