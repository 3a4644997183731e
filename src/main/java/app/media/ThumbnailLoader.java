package app.media;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import app.pack.TaskRunnable;
import app.tasks.TaskRunner;
import threads.ThreadPools;
import text.TextBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Caches thumbnails as thumb_<id>.jpg in the external "http_thumb" directory. Requests are queued
 * in pending and drained by one background task.
 */
public final class ThumbnailLoader {

	public final Context context;
	public final int thumbSize;
	public final ArrayList<DownloadInfo> pending;


	public ThumbnailLoader(final Context _ctx) {
		super();
		context = _ctx;
		thumbSize = _ctx.getResources()
				.getDimensionPixelSize(brivelin.app.lee.R.dimen.vlist_img_max);
		pending = new ArrayList<>();
		final File dir = _ctx.getExternalFilesDir("http_thumb");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}


	/**
	 * A _pos of -1 means the target is a DownloadFragment. Any other value is a VideoListFragment
	 * row. Delivery is posted to the target's view.
	 */
	public final void deliverThumbnail(final int _pos, final Fragment _fragment, final String _absP) {
		if (_pos != -1) {
			final VideoListFragment vlf = (VideoListFragment) _fragment;
			vlf.recyclerView.post(() -> showInRow(vlf, _pos, _absP));
		} else {
			final DownloadFragment df = (DownloadFragment) _fragment;
			df.thumb.post(new TaskRunner(this, df, _absP, 14));
		}
	}


	public final void loadThumbnail(final String _source, final String _id, final String _url,
			final Fragment _fragment, final int _pos) {
		final String absP = new File(context.getExternalFilesDir("http_thumb"), TextBuilder.concat("thumb_", _id, ".jpg"))
				.getAbsolutePath();
		// A cached file is delivered straight away without queueing.
		if (new File(absP).exists()) {
			deliverThumbnail(_pos, _fragment, absP);
		} else {
			// A worker is started only when the queue was empty. An entry added to a non-empty
			// queue is left for the task already started.
			boolean runTask = false;
			if (pending.isEmpty())
				runTask = true;
			pending.add(new DownloadInfo(_pos, _source, _url, absP));
			if (runTask) {
				final ExecutorService service = ThreadPools.get();
				((ThreadPoolExecutor) service).execute(
						new TaskRunnable(this, _fragment, 13, 0));
			}
		}
	}

	/** Shows a ready thumbnail file in the grid row at pos, if the list is still shown and the row is on screen. */
	private void showInRow(final VideoListFragment fragment, final int pos, final String path) {
		if (!fragment.isAdded() || fragment.recyclerView == null) {
			return;
		}
		final RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(pos);
		if (holder instanceof VideoThumbViewHolder) {
			Glide.with(fragment).asDrawable().centerCrop().override(thumbSize).load(new File(path))
					.into(((VideoThumbViewHolder) holder).thumb);
		}
	}
}
