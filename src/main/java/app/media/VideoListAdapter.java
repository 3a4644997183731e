/*
 * RecyclerView adapter that turns a JSON array of videos into JsonLink items and shows each item's
 * duration text and thumbnail. Thumbnails come from a "thumb" URL through one shared Glide
 * drawable builder or, when that key is absent, from a ThumbnailLoader given the item's
 * "thumb_video_url". Items are read once in the constructor in array order, and the row holder
 * opens an item when it is tapped.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;
import androidx.fragment.app.FragmentManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import brivelin.app.lee.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<JsonLink> items;
    public final Context context;
    public final FragmentManager fragmentManager;
    public final RequestBuilder<android.graphics.drawable.Drawable> requests;
    public final int thumbWidth;
    public final VideoListFragment host;

    public VideoListAdapter(VideoListFragment host, JSONArray array, FragmentManager fragmentManager) {
        this.host = host;
        this.context = host.getContext();
        this.fragmentManager = fragmentManager;
        this.items = new ArrayList<>();

        int length = array.length();

        // optString with a null fallback keeps missing "duration" and "thumb" keys as null rather
        // than as empty strings, and the null check in onBindViewHolder relies on that.
        for (int i = 0; i < length; ++i) {
            JSONObject obj = array.optJSONObject(i);
            String duration = obj.optString("duration", (String) null);
            String thumbUrl = obj.optString("thumb", (String) null);

            this.items.add(new JsonLink(obj, thumbUrl, duration));
        }

        this.requests = Glide.with(this.context).asDrawable();
        // Pixel size from the vlist_img_max dimension, used for both sides of the thumbnail
        // request.
        this.thumbWidth = this.context.getResources().getDimensionPixelSize(R.dimen.vlist_img_max);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.instafb_activity_vlist_rv_qw, parent, false);
        return new VideoThumbViewHolder(view, this);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoThumbViewHolder vh = (VideoThumbViewHolder) holder;
        JsonLink item = this.items.get(position);
        String duration = item.duration;
        vh.durationText.setText(duration);
        ImageView thumb = vh.thumb;
        // Clearing first keeps a recycled row from showing the previous item's image while the new
        // one loads.
        thumb.setImageDrawable(null);
        // A non-null thumbUrl loads through Glide at the square size. Otherwise a frame may be
        // extracted from the item's video URL.
        if (item.thumbUrl != null) {
            // The shared builder is cloned so centerCrop and the size are not piled onto it row
            // after row. DiskCacheStrategy.ALL keeps both the source and the transformed image on
            // disk.
            this.requests.clone().centerCrop().override(this.thumbWidth).load(item.thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(thumb);
        } else {
            Context context = this.context;
            // Cancels any Glide load still bound to this recycled view so it cannot later fill
            // this row.
            Glide.with(context).clear(thumb);
            JSONObject json = item.json;
            String videoUrl = json.optString("thumb_video_url", (String) null);
            if (videoUrl != null) {
                String videoId = json.optString("videoId", (String) null);
                if (videoId == null) {
                    // Without a videoId, the URL's hashCode becomes the id, so the same URL always
                    // gives the same id.
                    videoId = String.valueOf(videoUrl.hashCode());
                }

                String startAt = json.optString("thumb_video_at", (String) null);
                ThumbnailLoader loader = new ThumbnailLoader(context);
                VideoListFragment host = this.host;
                // Each bind of such a row creates a new loader and overwrites
                // host.thumbnailLoader, so the host keeps only the latest one. The row position is
                // passed along with the request.
                host.thumbnailLoader = loader;
                loader.loadThumbnail(videoUrl, videoId, startAt, host, position);
            }
        }

    }
}
