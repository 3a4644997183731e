/*
 * Row holder that caches a row's thumbnail and duration views and, when the row is tapped, opens
 * that item's JSON in a new DownloadFragment.
 */
package app.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brivelin.app.lee.R;

public final class VideoThumbViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final ImageView thumb;
    public final TextView durationText;

    public VideoThumbViewHolder(View itemView, VideoListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        this.thumb = itemView.findViewById(R.id.act_vlist_thumb);
        this.durationText = itemView.findViewById(R.id.act_vlist_duration);
    }

    @Override
    public final void onClick(View v) {
        // Reads the row's adapter position at click time, so the item opened matches the current
        // list position rather than the bind-time one.
        int index = getAdapterPosition();
        JsonLink item = adapter.items.get(index);

        DownloadFragment detailFragment = new DownloadFragment();
        detailFragment.jsonData = item.json;

        // Using add with addToBackStack keeps the list underneath in R.id.fragment, and Back
        // removes the detail fragment.
        adapter.fragmentManager.beginTransaction().add(R.id.fragment, detailFragment).addToBackStack(null).commit();
    }
}
