/*
 * Updates a label with the chunk size chosen on a seek bar, in kilobytes.
 */
package app.media;

import android.widget.SeekBar;
import android.widget.TextView;

import text.TextBuilder;

public final class ChunkSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final TextView label;

    public ChunkSizeSeekListener(TextView label) {
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int size, boolean fromUser) {
        // Any value of 50 or below reads as unlimited, e.g. 50 shows "∞" and 51 shows "51 KB".
        label.setText(TextBuilder.concat("Download chunks size: ", (size <= 50 ? "\u221E" : (size + " KB"))));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
