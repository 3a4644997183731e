package app.web;

import android.content.Intent;
import android.os.Process;
import android.util.Log;

import app.callbacks.ActionRunnable;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

public final class AppRestarter implements Runnable {
    public final ActionRunnable holder;
    public final int mode;

    public AppRestarter(final ActionRunnable holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        final int kind = mode;

        switch (kind) {

            case 0: {
                if (((WvqwertActivityQw) holder.payload).isLoading) {
                    System.exit(0);
                } else {
                    Log.d("======>", "PROCESS KILL");
                    Process.killProcess(holder.code);
                }

                return;
            }
            default: {
                final var activity = (WvqwertActivityQw) holder.payload;

                final Intent restartActivityIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                restartActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                activity.startActivity(restartActivityIntent);
            }

        }
    }
}
