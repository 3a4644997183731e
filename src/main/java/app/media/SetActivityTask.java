/*
 * TimerTask that records the given activity as the application's currentActivity when the timer
 * fires. The assignment runs on the timer's own thread, not the main thread.
 */
package app.media;

import android.app.Activity;

import brivelin.app.lee.MyApplication;

import java.util.TimerTask;

public final class SetActivityTask extends TimerTask {
    public final MyApplication app;
    public final Activity activity;

    public SetActivityTask(MyApplication app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.app.currentActivity = this.activity;
    }
}
