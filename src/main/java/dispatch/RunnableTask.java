package dispatch;

import app.media.PlayerListener;
import brivelin.app.lee.NewExoAct;

/**
 * Runnable dispatcher on kind. 29: retry playback after a player error (PlayerListener). 25 / 26: the page's
 * load_on_temp(url) / load_on_temp_js(js): load the url / run the script in the browser's hidden temp
 * web view (target JsBridgeTask).
 */
public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25: {
                app.media.JsBridgeTask task = (app.media.JsBridgeTask) target;
                task.bridge.activity.tempWebView.loadUrl(task.value);
                return;
            }
            case 26: {
                app.media.JsBridgeTask task = (app.media.JsBridgeTask) target;
                task.bridge.activity.tempWebView.loadUrl("javascript:" + task.value);
                return;
            }
            case 29: {
                NewExoAct activity = ((PlayerListener) target).activity;
                if (activity.player != null) {
                    activity.player.prepare();
                    activity.player.play();
                }
                return;
            }
            default:
                return;
        }
    }
}
