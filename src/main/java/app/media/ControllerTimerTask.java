package app.media;

import android.view.View;

/**
 * Kind 0 ends a run of seek taps (posted 500 ms after the last tap); kind 1 hides the player
 * controls (posted by ExoControlsController.scheduleHide).
 */
public final class ControllerTimerTask implements Runnable {

    public final ExoControlsController controller;
    public final int kind;

    public ControllerTimerTask(ExoControlsController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ExoControlsController.hideControls(controller.activity);
            return;
        }
        boolean seeking = controller.touchCount > 0;
        controller.tapCount = 0;
        controller.zoneTapped = false;
        controller.seekBase = androidx.media3.common.C.TIME_UNSET;
        controller.touchCount = 0;
        if (seeking && controller.activity.dragListener != null) {
            controller.activity.dragListener.reviewTimer.setVisibility(View.GONE);
        }
    }
}
