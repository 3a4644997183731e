package dialog;

import android.view.View;

import app.media.DownloadProgressTask;
import app.media.UiActionTask;
import app.media.WebBridge;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Snackbar action (kind 14, owner the browser's "site not loading" DownloadProgressTask):
 * "Restart" opens the browser's restart dialog, the same one the page opens with restart_dia().
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ClickAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        WvqwertActivityQw activity = (WvqwertActivityQw) ((DownloadProgressTask) owner).target;
        new UiActionTask(new WebBridge(activity), 4).run();
    }
}
