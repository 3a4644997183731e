package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppConfig;
import brivelin.app.lee.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Items are built once from the JSON array, one JsonLink per element, in array order.
 */
public final class VideoListAdapter extends q3.i0_2 {

    public final ArrayList items;
    public final Context context;
    public final d1.m0_2 fragmentManager;
    public final ThumbnailRequestBuilder requests;
    public final int thumbWidth;
    public final VideoListFragment host;

    public VideoListAdapter(VideoListFragment host, JSONArray array, d1.m0_2 fragmentManager) {
        this.host = host;
        this.context = host.l();
        this.fragmentManager = fragmentManager;
        this.items = new ArrayList();

        int length = array.length();

        for (int i = 0; i < length; ++i) {
            // Every element must be a JSON object. A null from optJSONObject fails on the next
            // line.
            JSONObject obj = array.optJSONObject(i);
            // A null fallback makes a missing key give null rather than an empty string.
            String duration = obj.optString("duration", (String) null);
            String thumbUrl = obj.optString("thumb", (String) null);

            this.items.add(new JsonLink(obj, thumbUrl, duration));
        }

        this.requests = AppConfig.glideRequests(this.context).q();
        // Pixel size used as both width and height of the thumbnail override.
        this.thumbWidth = this.context.getResources().getDimensionPixelSize(R.dimen.vlist_img_max);
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final q3.h1_2 h(RecyclerView parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.instafb_activity_vlist_rv_qw, parent, false);
        return new VideoThumbViewHolder(view, this);
    }

    @Override
    public final void g(q3.h1_2 holder, int position) {
        VideoThumbViewHolder vh = (VideoThumbViewHolder) holder;
        JsonLink item = (JsonLink) this.items.get(position);
        String title = item.name;
        vh.durationText.setText(title);
        ImageView thumb = vh.thumb;
        // Clears the image left from the row this recycled view showed before.
        thumb.setImageDrawable(null);
        // A non-null title loads through Glide at the square size. Otherwise a frame may be
        // extracted from the item's video URL.
        if (item.title != null) {
            ThumbnailRequestBuilder request = (ThumbnailRequestBuilder) this.requests.e_3().c().overrideSize(this.thumbWidth).M(item.title);
            request.g(z4.o_2.a).I(thumb);
        } else {
            Context context = this.context;
            com.bumptech.glide.r_2 requestManager = AppConfig.glideRequests(context);
            requestManager.k(new com.bumptech.glide.p_2(thumb));
            JSONObject json = item.json;
            String videoUrl = json.optString("thumb_video_url", (String) null);
            if (videoUrl != null) {
                String videoId = json.optString("videoId", (String) null);
                // Without a videoId, the URL's hash serves as the id, so the same URL always gets
                // the same id.
                if (videoId == null) {
                    videoId = String.valueOf(videoUrl.hashCode());
                }

                String startAt = json.optString("thumb_video_at", (String) null);
                ThumbnailLoader loader = new ThumbnailLoader(context);
                VideoListFragment host = this.host;
                // The host keeps only the most recently created loader.
                host.thumbnailLoader = loader;
                loader.loadThumbnail(videoUrl, videoId, startAt, host, position);
            }
        }

    }
}
