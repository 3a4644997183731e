package app.media;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;

import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

/**
 * The player's control overlay: shows and hides it, and the left/right touch zones of NewExoAct
 * (papp_id_exo_touchl / _touchr). A tap toggles the controls; further taps within 500 ms seek back
 * or forward by 10 s per tap, as the rewind/forward buttons do.
 */
public final class ExoControlsController implements View.OnTouchListener {

    public static final long SEEK_STEP_MS = 10_000L;

    public final NewExoAct activity;
    public final View controllerView;
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    public final ControllerTimerTask hideTask;
    public final ControllerTimerTask resetTapTask;
    /** Taps in the current run; reset 500 ms after the last tap. */
    public int tapCount;
    /** Above 0 while a tap-seek run shows its target time instead of the playback position. */
    public int touchCount;
    /** Position when the current run of seek taps began. */
    public long seekBase = C.TIME_UNSET;
    /** A first tap on a touch zone toggled the controls; the next taps of the run seek. */
    public boolean zoneTapped;

    public ExoControlsController(NewExoAct activity) {
        this.activity = activity;
        this.controllerView = activity.findViewById(R.id.papp_ui_exo_controller);
        this.hideTask = new ControllerTimerTask(this, 1);
        this.resetTapTask = new ControllerTimerTask(this, 0);
    }

    public static void showControls(NewExoAct activity) {
        activity.controls.controllerView.setVisibility(View.VISIBLE);
        if (activity.progressUpdater != null) {
            activity.progressUpdater.updateProgress(activity.isPlaying());
        }
    }

    /** INVISIBLE, not GONE, so the seek bar keeps its measured bounds. */
    public static void hideControls(NewExoAct activity) {
        activity.controls.controllerView.setVisibility(View.INVISIBLE);
    }

    public final void scheduleHide() {
        hideHandler.removeCallbacks(hideTask);
        hideHandler.postDelayed(hideTask, 3000L);
    }

    /** Seeks back (touchl) or forward (touchr) by tapCount steps from where the run began. */
    public final void seek(int viewId) {
        ExoPlayer player = activity.player;
        if (player == null) {
            return;
        }
        if (seekBase == C.TIME_UNSET) {
            seekBase = player.getCurrentPosition();
        }
        long step = SEEK_STEP_MS * tapCount;
        long target = viewId == R.id.papp_id_exo_touchl ? seekBase - step : seekBase + step;
        long duration = player.getDuration();
        if (duration != C.TIME_UNSET && target > duration) {
            target = duration;
        }
        if (target < 0) {
            target = 0;
        }
        touchCount = tapCount;
        player.seekTo(target);
        SeekBarTouchListener bar = activity.dragListener;
        bar.reviewTimer.setText((viewId == R.id.papp_id_exo_touchl ? "-" : "+") + (step / 1000L) + "s");
        bar.reviewTimer.setVisibility(View.VISIBLE);
        bar.currentTimer.setText(Util.getStringForTime(activity.formatBuilder, activity.formatter, target));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        view.removeCallbacks(resetTapTask);
        if (zoneTapped || tapCount > 0) {
            tapCount++;
            seek(view.getId());
        } else if (controllerView.getVisibility() == View.VISIBLE) {
            hideHandler.removeCallbacks(hideTask);
            hideControls(activity);
        } else {
            showControls(activity);
            scheduleHide();
        }
        zoneTapped = true;
        view.postDelayed(resetTapTask, 500L);
        return true;
    }
}
