package tasks;

import brivelin.app.lee.MainActivity;

/**
 * Start-up work run on the pool once the permissions are granted (MainActivity.startDownloadFlow,
 * kind 28): makes sure the download folder exists (created and saved as the preference if absent).
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object owner;

    public BackgroundTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 28:
                MainActivity.getDownloadLocation((MainActivity) owner);
                break;
        }
    }
}
