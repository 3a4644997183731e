/*
 * Holds the title view, progress bar, action button and URL for one row, plus an enabled flag that
 * starts true, and wires the button to a DialogClickListener.
 */
package app.media;

import android.app.Activity;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.core.DialogClickListener;

public final class ActionViews {
    public final Button actionButton;
    public boolean enabled;
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final String url;

    public ActionViews(Activity activity, TextView titleView, ProgressBar progressBar, Button button, String url) {
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.actionButton = button;
        this.url = url;
        this.enabled = true;
        // The listener is built with this holder, the activity and mode 4, so a press on the
        // button is tied to this holder's fields.
        button.setOnClickListener(new DialogClickListener(this, activity, 4));
    }
}
