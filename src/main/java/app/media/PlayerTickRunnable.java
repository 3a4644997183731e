/*
 * Runnable for NewExoAct with two jobs chosen by mode. Mode 0 posts a kind-16 TaskRunnable for the
 * drag listener onto its controller and refreshes progress with the current playing flag. Any
 * other mode resumes playback when the activity holds a player that is stopped but not marked
 * keepPaused.
 */
package app.media;

import androidx.media3.common.Player;

import brivelin.app.lee.NewExoAct;

import app.pack.TaskRunnable;
import app.ui2.MultiTargetHandler;

public final class PlayerTickRunnable implements Runnable {
    public final int mode;
    public final NewExoAct activity;

    public PlayerTickRunnable(NewExoAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.dragListener != null) {
                    // The task is built only when a drag listener exists, and the progress refresh
                    // runs either way.
                    TaskRunnable task = new TaskRunnable(activity.dragListener, activity, 16, 0);
                    (activity.dragListener.controller).post(task);
                }
                MultiTargetHandler progressUpdater = activity.progressUpdater;
                if (progressUpdater != null) {
                    progressUpdater.updateProgress(activity.isPlaying());
                    return;
                }
                return;
            default:

                if (activity.player != null && !activity.keepPaused && !activity.isPlaying()) {
                    int state = activity.player.getPlaybackState();
                    // Idle and ended players are skipped, so a player with no prepared media or
                    // one that has finished is not restarted here.
                    if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
                        activity.player.play();
                    }
                }
        }
    }
}
