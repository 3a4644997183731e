package work;

import app.filebrowser.FolderPickerDialog;
import app.pack.TaskRunnable;

/**
 * The UI step of the folder picker's listing (pack TaskRunnable 28, kind 8): shows the listed folder
 * and its rows, scrolled to the row at position when there is one (-1 = none).
 */
public final class PositionRunnable implements Runnable {
    public final Object task;
    public final int position;
    public final int kind;

    public PositionRunnable(Object task, int position, int kind) {
        this.task = task;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        TaskRunnable listing = (TaskRunnable) task;
        FolderPickerDialog picker = (FolderPickerDialog) listing.first;
        String path = (String) listing.second;
        picker.pathText.setText(config.AppConfig.displayPath(path));
        picker.pathText.setTag(path);
        picker.list.setAdapter(picker.adapter);
        if (position >= 0) picker.list.scrollToPosition(position);
    }
}
