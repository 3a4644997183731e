package ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;

import java.lang.ref.WeakReference;

import app.dispatch.TaskRunnable;
import app.pack.AppUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The UI step of the first file listing (app.dispatch.TaskRunnable default): shows the folder and
 * its list, hooks the thumbnail preloader to the list's scrolling, and when more than 150 new
 * durations were read, saves the duration cache (media TaskRunnable 11).
 */
public final class ListUpdateTask implements Runnable {
    public final TaskRunnable task;
    public final int entryCount;
    public final ListPreloader preloader;

    public ListUpdateTask(TaskRunnable task, int entryCount, ListPreloader preloader) {
        this.task = task;
        this.entryCount = entryCount;
        this.preloader = preloader;
    }

    @Override
    public void run() {
        final FileqwertFolderActivityQw activity = (FileqwertFolderActivityQw) task.target;
        if (AppUtils.isActivityGone(activity)) return;
        String path = (String) task.arg;
        activity.pathScroll.setTag(path);
        android.widget.TextView pathText = activity.findViewById(brivelin.app.lee.R.id.lxfm_fol_act_path_text);
        if (pathText != null) pathText.setText(config.AppConfig.displayPath(path));
        activity.recyclerView.setAdapter(activity.browserState);
        activity.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) return;
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                int first = lm.findFirstVisibleItemPosition();
                int visible = Math.abs(lm.findLastVisibleItemPosition() - first) + 1;
                preloader.onScroll(null, first, visible, rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0);
            }
        });
        activity.loadingBar.setVisibility(View.GONE);
        // The statuses screen keeps its own note in the warning line.
        if (!activity.whatsappMode) activity.updateWarningVisibility();
        if (entryCount > 150)
            threads.ThreadPools.getExecutor().execute(new app.media.TaskRunnable(11, new WeakReference<>(activity)));
    }
}
