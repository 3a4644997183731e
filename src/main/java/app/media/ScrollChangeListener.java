/*
 * Calls scheduleHide on the shared ExoControlsController on every scroll change of the attached
 * view, whatever the offsets.
 */
package app.media;

import android.view.View;

public final class ScrollChangeListener implements View.OnScrollChangeListener {

    public final ExoControlsController controls;

    public ScrollChangeListener(ExoControlsController controls) {
        this.controls = controls;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        controls.scheduleHide();
    }
}
