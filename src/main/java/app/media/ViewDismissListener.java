/*
 * Cleans up after a dialog closes, in one of two modes set by the constructor. Kind 0 tears down a
 * video player shown in the dialog, and kind 1 disables the ActionViews stored in a view's tag.
 */
package app.media;

import android.content.DialogInterface;
import android.view.View;

import androidx.media3.ui.PlayerView;

import download.DownloadDialog;
import androidx.media3.exoplayer.ExoPlayer;

public final class ViewDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final View view;
    public final Object controller;

    public ViewDismissListener(PlayerView pv, ExoPlayer player) {
        kind = 0;
        view = pv;
        controller = player;
    }

    public ViewDismissListener(DownloadDialog downloadDialog, View v) {
        kind = 1;
        controller = downloadDialog;
        view = v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        switch (kind) {
            default: // 0
                PlayerView pv = ((PlayerView) view);
                    View v = pv.getVideoSurfaceView();
                    // A GL surface is paused and the view is detached from the player before the
                    // player is stopped and released, so the view never holds a released player.
                    if (v instanceof android.opengl.GLSurfaceView)
                    ((android.opengl.GLSurfaceView) v).onPause();
                    pv.setPlayer(null);
                    ExoPlayer player = (ExoPlayer) controller;
                    player.stop();
                    player.release();
                break;
            case 1:
                Object obj = view.getTag();
                if (obj != null)
                    ((ActionViews) obj).enabled = false;

                break;
        }
    }

}
