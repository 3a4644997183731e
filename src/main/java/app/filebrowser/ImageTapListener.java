/*
 * Toggles the image viewer's control overlay on a confirmed single tap, showing it with
 * layout-stable system UI flags and hiding it again after a delay.
 */
package app.filebrowser;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw1;

public final class ImageTapListener extends GestureDetector.SimpleOnGestureListener {
    public final FileqwertFolderActivityImageViewerQw1 activity;

    public ImageTapListener(FileqwertFolderActivityImageViewerQw1 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        View controls = activity.controls;
        // Any pending auto-hide is cancelled first, so an earlier timer cannot hide controls this
        // tap just showed.
        controls.removeCallbacks(activity.hideControlsRunnable);
        if (controls.getVisibility() == View.VISIBLE) {
            FileqwertFolderActivityImageViewerQw1.hideControls(activity);
        } else {
            controls.setVisibility(View.VISIBLE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Re-arms the auto-hide: the shown controls disappear 2000 ms later unless another tap
            // comes first.
            controls.postDelayed(activity.hideControlsRunnable, 2000);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets GestureDetector keep tracking the gesture and report
        // single taps.
        return true;
    }
}
