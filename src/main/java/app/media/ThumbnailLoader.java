/*
 * Caches thumbnails as files named thumb_<id>.jpg in the app's external "http_thumb" folder. A
 * file that already exists is delivered at once. Otherwise the request joins the pending list, and
 * a background job (app.pack.TaskRunnable code 13) starts only if the list was empty before the
 * add. deliverThumbnail sends the result to a grid row or to a DownloadFragment, posting through a
 * view. VideoListFragment clears pending when it is destroyed.
 */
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

public final class ThumbnailLoader {

	public final Context context;
	public final int thumbSize;
	public final ArrayList<ThumbnailRequest> pending;


	public ThumbnailLoader(final Context ctx) {
		super();
		context = ctx;
		// Pixel size passed to Glide's override when a row shows a thumbnail.
		thumbSize = ctx.getResources()
				.getDimensionPixelSize(brivelin.app.lee.R.dimen.vlist_img_max);
		pending = new ArrayList<>();
		final File dir = ctx.getExternalFilesDir("http_thumb");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}


	/**
	 * A position of -1 means the target is a DownloadFragment. Any other value is a VideoListFragment
	 * row. Delivery is posted to the target's view.
	 */
	public final void deliverThumbnail(final int position, final Fragment fragment, final String path) {
		if (position != -1) {
			final VideoListFragment listFragment = (VideoListFragment) fragment;
			listFragment.recyclerView.post(() -> showInRow(listFragment, position, path));
		} else {
			final DownloadFragment downloadFragment = (DownloadFragment) fragment;
			downloadFragment.thumb.post(new TaskRunner(this, downloadFragment, path, 14));
		}
	}


	public final void loadThumbnail(final String videoUrl, final String id, final String startAt,
			final Fragment fragment, final int position) {
		// Cache name depends only on id, so one id always maps to one file regardless of videoUrl
		// or startAt.
		final String path = new File(context.getExternalFilesDir("http_thumb"), TextBuilder.concat("thumb_", id, ".jpg"))
				.getAbsolutePath();
		if (new File(path).exists()) {
			deliverThumbnail(position, fragment, path);
		} else {
			boolean runTask = false;
			// For example, the first request on an empty list is added and starts the job. A
			// second request made while the first is waiting is only appended.
			if (pending.isEmpty())
				runTask = true;
			pending.add(new ThumbnailRequest(position, videoUrl, startAt, path));
			if (runTask) {
				final ExecutorService service = ThreadPools.getExecutor();
				service.execute(
						new TaskRunnable(this, fragment, 13, 0));
			}
		}
	}

	/** Shows a ready thumbnail file in the grid row at pos, if the list is still shown and the row is on screen. */
	private void showInRow(final VideoListFragment fragment, final int pos, final String path) {
		// The fragment may have been detached before the post ran.
		if (!fragment.isAdded() || fragment.recyclerView == null) {
			return;
		}
		final RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(pos);
		// A row that is off screen gives null, which fails this check, so nothing is loaded.
		if (holder instanceof VideoThumbViewHolder) {
			Glide.with(fragment).asDrawable().centerCrop().override(thumbSize).load(new File(path))
					.into(((VideoThumbViewHolder) holder).thumb);
		}
	}
}
