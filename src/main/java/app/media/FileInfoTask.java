package app.media;

import android.net.Uri;
import android.text.format.Formatter;

import brivelin.app.lee.NewExoAct;

import java.io.File;
import app.core.AppHelpers;

/**
 * Builds a "<|>"-separated description of the activity's file and posts it to the UI as
 * TaskRunnable case 0.
 */
public final class FileInfoTask implements Runnable {

	public String info;
	public final NewExoAct activity;
	public final long startTime;


	public FileInfoTask(final NewExoAct _a, final long _startTime) {
		super();
		activity = _a;
		startTime = _startTime;
	}


	@Override
	public final void run() {
		final NewExoAct a = activity;
		final File f = a.file;
		final String mime = a.mimeType;

		info = "File=" + f.getName();
		AppHelpers.formatDuration(startTime);
		// mimeType must be non-null here.
		boolean isVideo = mime.startsWith("video");
		Uri u = a.uri;
		// Falls back to a file URI when the activity was not opened with one.
		if (u == null) {
			u = Uri.fromFile(f);
		}
		info = AppHelpers.addMediaInfo(a,info, u.toString(), isVideo);
		info = info + "<|>Type=" + mime;
		info = info + "<|>Size=" + Formatter.formatFileSize(a, f.length());
		info = info + "<|>Added=" + AppHelpers.formatDate(f.lastModified());
		info = info + "<|>Storage=" + f.getParent();
		a.progressBar.post(new TaskRunnable(0, this));
	}
}
