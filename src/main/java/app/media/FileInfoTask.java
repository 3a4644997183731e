/*
 * Builds a "<|>"-separated list of key=value fields about the player's current file: name, media
 * details, type, size, date and folder. It then posts TaskRunnable code 0, which hides the
 * activity's progress bar and shows the text. run does file and media reads, and the final post
 * moves the UI work onto the progress bar's thread.
 */
package app.media;

import android.net.Uri;
import android.text.format.Formatter;

import brivelin.app.lee.NewExoAct;

import java.io.File;
import app.core.AppHelpers;

public final class FileInfoTask implements Runnable {

	public String info;
	public final NewExoAct activity;
	public final long position;


	public FileInfoTask(final NewExoAct newExoAct, final long positionMs) {
		super();
		activity = newExoAct;
		position = positionMs;
	}


	@Override
	public final void run() {
		final File file = activity.file;
		final String mime = activity.mimeType;

		info = "File=" + file.getName();
		AppHelpers.formatDuration(position);
		boolean isVideo = mime.startsWith("video");
		Uri uri = activity.uri;
		// The activity's own uri is preferred. A file uri is built only when none was set.
		if (uri == null) {
			uri = Uri.fromFile(file);
		}
		info = AppHelpers.addMediaInfo(activity,info, uri.toString(), isVideo);
		info = info + "<|>Type=" + mime;
		info = info + "<|>Size=" + Formatter.formatFileSize(activity, file.length());
		info = info + "<|>Added=" + AppHelpers.formatDate(file.lastModified());
		info = info + "<|>Storage=" + file.getParent();
		// Posting through a view lets TaskRunnable case 0 touch views on the main thread.
		activity.progressBar.post(new TaskRunnable(0, this));
	}
}
