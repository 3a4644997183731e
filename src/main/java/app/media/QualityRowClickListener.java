/*
 * Click handler for a quality row whose kind picks the action. Kinds 0, 1 and 2 select the row
 * through DownloadOptionHolder.select, and only kind 1, the radio, tells it the clicked view is
 * the radio itself. Any other kind retries the size lookup: it marks the item loading and redraws
 * the row. It then queues one TaskRunnable per URL on the shared executor, all tied to one
 * SizeProbe.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.dispatch.TaskRunnable;
import threads.ThreadPools;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class QualityRowClickListener implements View.OnClickListener {
    public final int kind;
    public final DownloadOptionHolder holder;
    public final QualityOptionsAdapter adapter;
    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0:
                holder.select(adapter, v, false);
                return;
            case 1:
                holder.select(adapter, v, true);
                return;
            case 2: {
                holder.select(adapter, v, false);
                return;
            }
            default: //case 3:
                final Context ctx = v.getContext();
                Activity activity = null;
                if (ctx instanceof Activity) activity = (Activity) ctx;
                // Without an Activity context the click does nothing, and the item is left
                // untouched.
                if (activity == null) return;
                final int position = holder.getPosition();
                QualityItem selected = adapter.items[position];
                selected.sizeLoading = true;
                selected.sizeFailed = false;
                // The row is redrawn at once, so the loading state shows before any task runs.
                adapter.notifyItemChanged(position, selected);
                final VideoSource info = selected.info;
                // A count of 2 schedules both the primary and secondary URLs. The shared
                // SizeProbe is created with the same count.
                int urlCount = SizeProbe.hasSeparateAudio(selected) ? 2 : 1;
                final SizeProbe probe = new SizeProbe(selected, urlCount, position);
                ArrayList<String> urls = new ArrayList<>();
                urls.add(info.url);
                if (urlCount > 1) {
                    urls.add(info.extraUrl);
                }

                for (final String url : urls) {
                    ExecutorService executor = ThreadPools.getExecutor();
                    // Each task gets the same probe, so the results for both URLs reach one
                    // SizeProbe that was created with the matching count.
                    TaskRunnable task = new TaskRunnable(url, activity, adapter, probe, 4, 0);
                    executor.execute(task);
                }
                return;
        }
    }
    public QualityRowClickListener(DownloadOptionHolder holder, QualityOptionsAdapter adapter, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.adapter = adapter;
    }
}
