package app.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brivelin.app.lee.R;

/**
 * Opens a DownloadFragment for the clicked item's JSON inside R.id.fragment.
 */
public final class VideoThumbViewHolder extends q3.h1_2 implements View.OnClickListener {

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
        int index = d();
        JsonLink item = (JsonLink) adapter.items.get(index);

        DownloadFragment detailFragment = new DownloadFragment();
        detailFragment.jsonData = item.json;

        d1.m0_2 fm = adapter.fragmentManager;
        d1.a_2 ft = new d1.a_2(fm);
        ft.f(R.id.fragment, detailFragment, null, 1);
        ft.c();
        ft.e(false);
    }
}
