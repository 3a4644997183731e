package app.media;

import android.content.Context;

import config.AppConfig;

import java.lang.ref.WeakReference;

/**
 * Saves the reward points left after a redemption together with the redemption time, as
 * "<points>_<timeMs>" (read back by AppConfig.getRewards): ads stay off for AppConfig.rewardDuration
 * from that time.
 */
public final class PointsRewardTask implements Runnable {

    public final WeakReference<Context> context;
    public final int points;
    public final long timeMs;

    public PointsRewardTask(WeakReference<Context> context, int points, long timeMs) {
        this.context = context;
        this.points = points;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        Context ctx = context.get();
        if (ctx != null) {
            AppConfig.saveRewards(ctx, points, timeMs);
        }
    }
}
