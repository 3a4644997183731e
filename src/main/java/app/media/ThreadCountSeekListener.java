/*
 * Shows the thread count from one seek bar and keeps a second seek bar in step with it.
 */
package app.media;

import android.widget.SeekBar;
import android.widget.TextView;

public final class ThreadCountSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final TextView label;
    public final SeekBar progressBar;

    public ThreadCountSeekListener(TextView label, SeekBar progressBar) {
        this.label = label;
        this.progressBar = progressBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(("No. of threads: " + progress));
        // Fewer than 2 threads forces the second bar to 0; returning to 2 or more sets it to 200
        // only while it is still 0, so a user's earlier value is kept.
        if (progress < 2) {
            progressBar.setProgress(0);
        } else if (progressBar.getProgress() == 0) {
            progressBar.setProgress(200);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
