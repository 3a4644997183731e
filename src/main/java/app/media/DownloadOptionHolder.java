/*
 * Holds one row of the quality list and keeps a single selection across rows through state stored
 * on the QualityOptionsAdapter. Taps on the label, radio and size text go through
 * QualityRowClickListener to select, while the retry button starts a size lookup instead. select
 * records the adapter's selectedPosition and selectedButton and unchecks the button recorded
 * before, so at most one recorded radio stays checked.
 */
package app.media;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import brivelin.app.lee.R;

public final class DownloadOptionHolder extends RecyclerView.ViewHolder {
    public final TextView qualityLabel, others;
    public final RadioButton radio;
    public final ProgressBar sizeProgress;
    public final TextView sizeText;
    public final Button retryButton;
    /** The same views under the names QualityOptionsAdapter binds them by; badgeView is the HD badge. */
    public final TextView titleView, subtitleView, sizeView;
    public final View progressView, retryView, badgeView;
    public DownloadOptionHolder(QualityOptionsAdapter adapter, View view) {
        super(view);
        qualityLabel = view.findViewById(R.id.dl_options_quality_label);
        radio = view.findViewById(R.id.dl_options_radio);
        others = view.findViewById(R.id.dl_options_others);
        sizeProgress = view.findViewById(R.id.dl_options_size_pb);
        sizeText = view.findViewById(R.id.dl_options_size_text);
        retryButton = view.findViewById(R.id.dl_options_size_retry);
        qualityLabel.setOnClickListener(new QualityRowClickListener(this, adapter, 0));
        radio.setOnClickListener(new QualityRowClickListener(this, adapter, 1));
        sizeText.setOnClickListener(new QualityRowClickListener(this, adapter, 2));
        retryButton.setOnClickListener(new QualityRowClickListener(this, adapter, 3));
        titleView = qualityLabel;
        subtitleView = others;
        sizeView = sizeText;
        progressView = sizeProgress;
        retryView = retryButton;
        badgeView = view.findViewById(R.id.dl_options_hd_badge);
    }
    public final void select(QualityOptionsAdapter adapter, View v, boolean fromRadio) {
        int position = getPosition();
        // Tapping the row that is already selected changes nothing.
        if (adapter.selectedPosition == position) {
            return;
        }
        CompoundButton previous = adapter.selectedButton;
        if (previous != null) { // Clear previously selected radio button state
            previous.setChecked(false);
        }

        // A tap on the radio has already checked that radio, so only its reference is stored. A
        // tap on the label or size text finds the row's radio through the parent view and checks
        // it.
        if (fromRadio) {
            adapter.selectedButton = (RadioButton) v; // Select clicked radio item
        } else {
            View parent = (View) v.getParent();
            adapter.selectedButton = parent.findViewById(R.id.dl_options_radio);
            adapter.selectedButton.setChecked(true);
        }
        adapter.selectedPosition = position;
    }
}
