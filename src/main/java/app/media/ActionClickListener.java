/*
 * Confirms a dialog in one of two modes fixed by the constructor: kind 0 redeems reward points,
 * and kind 1 deletes downloads. Kind 0 checks the balance against AppConfig.rewardMilestone,
 * queues a PointsRewardTask on the shared executor and shows the result in a message. Kind 1
 * removes either the row at index or every selected row from a DownloadAdapter and deletes the
 * matching downloads. onClick casts target and owner by kind, so each constructor's pairing of
 * types must hold.
 */
package app.media;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;

import adapters.DownloadAdapter;
import androidx.recyclerview.widget.RecyclerView;
import config.AppConfig;
import download.DownloadItem;
import threads.ThreadPools;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import app.callbacks.ActionRunnable;
import app.pack.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final int index;
    public final Object target;
    public final RecyclerView.Adapter owner;

    public ActionClickListener(int index, Context activity, AppSettingsAdapter adapter) {
        kind = 0;
        this.index = index;
        target = activity;
        owner = adapter;
    }

    /**
     * A null menuItem makes onClick delete only the item at position. A non-null one makes it
     * delete the whole current selection and hide the menu item.
     */
    public ActionClickListener(int position, MenuItem menuItem, DownloadAdapter adapter) {
        kind = 1;
        target = menuItem;
        owner = adapter;
        index = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                int requiredPoints = AppConfig.rewardMilestone;
                String msg;
                long duration;
                // In kind 0, `index` holds the accumulated point balance, not a list position.
                // Redemption needs at least `AppConfig.rewardMilestone`.
                if (index >= requiredPoints) {
                    duration = AppConfig.rewardDuration;
                    // The milestone is subtracted from the balance. For example, a balance of 150
                    // with a milestone of 100 leaves 50, which goes to the task and into the new
                    // subtitle.
                    int points = index - requiredPoints;
                    // rewardDuration is divided by 60000 to show whole minutes, so 1800000 shows
                    // as 30 mins.
                    msg = "Points successfully redeemed. Please close the app and re-open it to enjoy a seamless ads free experience for " + duration / 60000L + " mins.";

                    Context context = (Context) target;
                    long currentTime = System.currentTimeMillis();

                    // The context is held weakly, so the queued task does not keep it from being
                    // collected. The current time is passed along with the new balance.
                    PointsRewardTask rewardTask = new PointsRewardTask(new WeakReference<>(context), points, currentTime);
                    ThreadPools.getExecutor().execute(rewardTask);
                    ((AppSettingsAdapter) owner).updateItemSubtitle(8, "Rewards Collected : " + points);
                } else {
                    msg = "Accumulated reward points is not sufficient enough for redemption. Please collect more points.";
                }
                AppUtils.showMessage((Context) target, "Message", msg);
                break;

            case 1:

                dialog.dismiss();
                MenuItem menuItem = ((MenuItem) target);
                DownloadAdapter adapter = (DownloadAdapter) owner;
                if (menuItem == null) {

                    // Items in state 3 are left in place. The item is fetched before removal so
                    // that its id is still available for deleteDownload.
                    if (((DownloadItem) adapter.items.get(index)).state != 3) {

                        DownloadItem item = adapter.getItem(index);
                        adapter.removeItem(null, index);
                        adapter.notifyRemoved(index);
                        DownloadAdapter.deleteDownload((DlqwertActivityQw) adapter.activity, item.id, true);

                    }

                } else {

                    DlqwertActivityQw activity = (DlqwertActivityQw) adapter.activity;
                    menuItem.setVisible(false);
                    int numSelectedItems = activity.adapter.selectedPositions.size();
                    if (numSelectedItems > 0) {
                        ArrayList<Long> ids = new ArrayList<>();

                        // Sorting ascending and then walking from the end removes the highest
                        // positions first. Each removal then leaves the lower positions still to
                        // visit unshifted: a selection of [5, 2] becomes [2, 5], and 5 is removed
                        // before 2.
                        Collections.sort(activity.adapter.selectedPositions);

                        for (int i = numSelectedItems - 1; i > -1; i--) {

                            int position = activity.adapter.selectedPositions.get(i);
                            long downloadId = activity.adapter.getItem(position).id;
                            DownloadItem item = activity.adapter.getItem(position);
                            // Running downloads are only deselected and redrawn, not removed, so
                            // their ids never reach the delete task.
                            if (item.isRunning) {
                                item.isSelected = false;
                                activity.adapter.refreshItem(position);
                            } else {
                                activity.adapter.removeItem(null, position);
                                activity.adapter.notifyRemoved(position);
                                ids.add(downloadId);
                            }

                        }

                        activity.adapter.selectedPositions.clear();

                        int count = ids.size();
                        // The collected ids are deleted on the shared executor, and only when at
                        // least one non-running item was removed.
                        if (count > 0) {

                            Runnable deleteTask = new ActionRunnable(count, ids, activity);
                            ThreadPools.getExecutor().execute(deleteTask);

                        }


                    } else {
                        activity.adapter.clearSelection();
                    }

                }

                break;
        }

    }
}
