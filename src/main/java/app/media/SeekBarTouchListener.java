/*
 * Turns touches on the player's seek bar into seeks on the activity's ExoPlayer. A press pauses
 * video and resets the drag state. Each move clamps and places the drag view, shows the time under
 * the finger, and on the first move sends one early seek. A release commits the final position and
 * restarts the controls' 3000 ms hide delay. The pendingSeek, seekTarget and seekState fields
 * carry a seek across these events, and commitSeek resets them.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pack.TaskRunnable;
import androidx.media3.common.C;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.SeekParameters;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

public final class SeekBarTouchListener implements View.OnTouchListener {

    /**
     * Media longer than 32,000 ms switch the player to SeekParameters.CLOSEST_SYNC when pressed.
     */
    public static long longDurationMs = 32_000L;

    public final NewExoAct activity;
    public final View seekbarContainer;
    public final TextView reviewTimer;
    public final TextView currentTimer;
    public final TextView totalTimer;
    public final View dynamicSeekbar;   // papp_id_exo_seekbar_dynamic
    public final View controller;       // papp_ui_exo_controller

    // State
    public int minX         = -1;
    /**
     * Together with minX, these are the drag bounds in pixels and the track width used as the
     * divisor when converting x to time. They stay -1 in this class, so they must be set before a
     * move or release can produce a valid position.
     */
    public int maxX         = -1;
    public int seekBarWidth = -1;
    public float lastTouchX = -1f;
    public boolean hasMoved;
    /**
     * Cached media length in ms. A value of -1 means it is not yet known, and each press tries to
     * read it from the player again.
     */
    public long duration        = -1L;
    public boolean wasTouchedDown;
    public boolean isTimerVisible;

    // Seek request tracking
    public long pendingSeek = -1L;
    /**
     * For pendingSeek and the fields below, -1 means none. pendingSeek is the position to commit,
     * and seekTarget is the early seek sent on the first move. On release, seekState is compared
     * with seekTarget, and a value of -3 marks a release whose commit was not done.
     */
    public long seekTarget  = -1L;
    public long seekState   = -1L;

    public SeekBarTouchListener(NewExoAct activity) {
        this.activity = activity;

        seekbarContainer = activity.findViewById(R.id.papp_id_exo_seekbar_cont);
        seekbarContainer.setOnTouchListener(this);

        reviewTimer    = activity.findViewById(R.id.exo_review_timer);
        currentTimer   = activity.findViewById(R.id.papp_id_exo_timer1);
        totalTimer     = activity.findViewById(R.id.papp_id_exo_timer2);
        dynamicSeekbar = activity.findViewById(R.id.papp_id_exo_seekbar_dynamic);
        controller     = activity.findViewById(R.id.papp_ui_exo_controller);

        RelativeLayout previewContainer = activity.findViewById(R.id.papp_id_exo_preview);
        ImageView previewImg  = activity.findViewById(R.id.papp_id_exo_preview_image);

        // Clip the preview image to its outline
        previewImg.setClipToOutline(true);

        TextView previewDuration = activity.findViewById(R.id.papp_id_exo_preview_duration);

        // Posting makes the task run on the UI thread after the constructor returns, not inline.
        controller.post(new TaskRunnable(this, activity, 16, 0));
    }

    /**
     * Seeks only to a non-negative pendingSeek that differs from player.getCurrentPosition(). Always calls setPlayWhenReady(true)
     * and resets all three seek fields to -1.
     */
    public final void commitSeek() {
        if (pendingSeek >= 0 && pendingSeek != activity.player.getCurrentPosition()) {
            activity.player.setSeekParameters(SeekParameters.EXACT);
            activity.player.seekTo(pendingSeek);
        }
        activity.player.setPlayWhenReady(true);
        pendingSeek = -1L;
        seekTarget  = -1L;
        seekState   = -1L;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View dragView = activity.dragView;

        boolean fromDragHandle = view.getId() == R.id.papp_id_exo_drag;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) {
            TextView timer = this.reviewTimer;
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return false;
                }

                // Moving: keep the controls shown while dragging
                if (activity.controls.controllerView.getVisibility() != View.VISIBLE) {
                    ExoControlsController controls = activity.controls;
                    controls.hideHandler.removeCallbacks(controls.hideTask);
                    ExoControlsController.showControls(activity);
                }

                // For touches on the drag handle, lastTouchX stays at the press position. For
                // touches on the container it advances on every move. On the container's first
                // move, the view jumps to the touch x plus half the handle width instead of moving
                // by delta.
                float delta = event.getX() - this.lastTouchX;
                float newX = dragView.getX() + delta;
                if (!fromDragHandle) {
                    if (!this.hasMoved) {
                        newX = event.getX() + Math.round(dragView.getWidth() / 2.0F);
                    }
                    this.lastTouchX = event.getX();
                }

                if (newX < this.minX) {
                    newX = this.minX;
                } else if (newX > this.maxX) {
                    newX = this.maxX;
                }

                // A move that leaves the handle where it is, such as one past an already clamped
                // edge, is not consumed and changes no state.
                if (newX == dragView.getX()) {
                    return false;
                }

                // Example: minX 40, seekBarWidth 1000, duration 60000 ms and newX 290 give (250 /
                // 1000) * 60000 = 15000 ms.
                long position = this.pendingSeek = Math.round((newX - this.minX) / (this.seekBarWidth * 1.0F) * this.duration);
                String time = Util.getStringForTime(activity.formatBuilder, activity.formatter, position);
                if (!this.isTimerVisible) {
                    this.isTimerVisible = true;
                    timer.setVisibility(View.VISIBLE);
                }
                timer.setText(time);

                // Only the first move of a drag seeks the player, and only for video. seekTarget
                // records that seek so the release can decide whether to commit right away.
                if (!this.hasMoved) {
                    this.hasMoved = true;
                    if (!activity.audioOnly) {
                        this.seekState = -1L;
                        long target = this.pendingSeek;
                        if (target >= 0L) {
                            this.seekTarget = target;
                            activity.player.seekTo(target);
                        }
                    }
                }

                this.currentTimer.setText(time);
                dragView.setX(newX);
                return true;
            }

            // Released
            this.hasMoved = false;
            this.wasTouchedDown = false;
            // A tap with no drag maps the release x directly, without subtracting minX. For
            // example, x 500 on width 1000 with 60000 ms gives 30000 ms.
            if (this.pendingSeek == -1L && view.getId() == R.id.papp_id_exo_seekbar_cont) {
                this.pendingSeek = Math.round(event.getX() / (this.seekBarWidth * 1.0F) * this.duration);
            }

            // Both values are -1 after a tap or an audio-only drag, so those cases commit at once.
            // Otherwise seekState becomes -3 and commitSeek is not called here.
            if (this.seekTarget == this.seekState) {
                this.commitSeek();
            } else {
                this.seekState = -3L;
            }

            this.isTimerVisible = false;
            timer.setVisibility(View.GONE);
            ExoControlsController controls = activity.controls;
            controls.hideHandler.postDelayed(controls.hideTask, 3000L);
            return true;
        }

        // Pressed
        if (this.duration == -1L) {
            androidx.media3.exoplayer.ExoPlayer player = activity.player;
            if (player != null) {
                this.duration = player.getDuration() == C.TIME_UNSET ? -1L : player.getDuration();
            }
        }

        // A duration of C.TIME_UNSET has been stored as -1. A press with no known duration returns
        // false and leaves the gesture unhandled.
        if (this.duration == -1L) {
            return false;
        }

        ExoControlsController controls = activity.controls;
        controls.hideHandler.removeCallbacks(controls.hideTask);
        if (activity.controls.controllerView.getVisibility() != View.VISIBLE) {
            ExoControlsController.showControls(activity);
        }

        this.hasMoved = false;
        this.pendingSeek = -1L;
        this.wasTouchedDown = true;
        this.lastTouchX = event.getX();
        this.seekState = -1L;
        this.seekTarget = -1L;
        // Audio-only playback keeps playing with its seek parameters unchanged. Video longer than
        // longDurationMs seeks to the closest sync frame while dragging, and commitSeek switches
        // back to EXACT.
        if (!activity.audioOnly) {
            activity.player.pause();
            if (this.duration > longDurationMs) {
                activity.player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
            }
        }

        return true;
    }
}
