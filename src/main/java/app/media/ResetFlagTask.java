package app.media;

import java.util.TimerTask;

/**
 * Timer callback that clears an AdmobState flag. Kind 0 clears interstitialLoading and any other
 * kind clears rewardedLoading.
 */
public final class ResetFlagTask extends TimerTask {
    public final int kind;
    public final AdmobState state;
    @Override
    public final void run() {
        switch (kind) {
            // Scheduled 15 s after preloadInterstitials starts a load, so a stuck load can be
            // retried.
            case 0:
                this.state.interstitialLoading = false;
                return;
            default:
                this.state.rewardedLoading = false;
                return;
        }
    }
    public ResetFlagTask(AdmobState state, int mode) {
        super();
        this.kind = mode;
        this.state = state;
    }
}
