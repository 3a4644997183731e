/*
 * Builds and binds the list of download qualities for one video JSON object. The constructor turns
 * each other_qualities entry that has a url and a name into a VideoSource. It then puts the source
 * parsed under "hd" first and the one under "audio" after it, and fixes that order in the items
 * array. Binding shows the HD badge only when other rows exist, shows the label when present, and
 * picks a progress spinner, the size text or a retry view from the item's state. selectedPosition
 * starts at -1, which matches no row.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import brivelin.app.lee.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.DownloadUtils;
import android.view.ViewGroup;

public final class QualityOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean hasSelection;
    public final QualityItem[] items;
    public RadioButton selectedButton;
    public int selectedPosition = -1;

    /**
     * sizeLoading is copied into every item, so all rows start with the same spinner state.
     */
    public QualityOptionsAdapter(JSONObject video, boolean sizeLoading) {
        ArrayList<QualityItem> itemList = new ArrayList<>();
        JSONArray otherQualities = video.optJSONArray("other_qualities");
        ArrayList<VideoSource> sources = new ArrayList<>();
        if (otherQualities != null) {
            int length = otherQualities.length();
            for (int i = 0; i < length; i++) {
                JSONObject quality = otherQualities.optJSONObject(i);
                String url = quality.optString("url", null);
                String name = quality.optString("name", null);
                String qualityName = quality.optString("quality", null);
                String label = quality.optString("label", null);
                String size = quality.optString("size", null);
                String extraUrl = quality.optString("url_extra", null);
                // Entries without a url or a name are dropped; quality, label, size and url_extra
                // may each be null.
                if (url != null && name != null) {
                    VideoSource source = new VideoSource(url, name, qualityName);
                    source.label = label;
                    source.size = size;
                    source.extraUrl = extraUrl;
                    sources.add(source);
                }
            }
        }
        Iterator<VideoSource> it = sources.iterator();
        while (it.hasNext()) {
            itemList.add(new QualityItem(it.next(), sizeLoading));
        }
        VideoSource hd = DownloadUtils.parseSource(video, "hd");
        if (hd != null) {
            QualityItem hdItem = new QualityItem(hd, sizeLoading);
            hdItem.isHd = true;
            // For example, three other qualities plus hd and audio give the order hd, audio, q1,
            // q2, q3.
            itemList.add(0, hdItem);
        }
        VideoSource audio = DownloadUtils.parseSource(video, "audio");
        if (audio != null) {
            QualityItem audioItem = new QualityItem(audio, sizeLoading);
            audioItem.isAudio = true;
            // audio goes right after the HD entry, or first when there is none
            itemList.add(hd != null ? 1 : 0, audioItem);
        }
        this.items = itemList.toArray(new QualityItem[itemList.size()]);
    }

    @Override
    public final int getItemCount() {
        return this.items.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownloadOptionHolder holder = (DownloadOptionHolder) viewHolder;
        QualityItem[] allItems = this.items;
        QualityItem qualityItem = allItems[position];
        // A lone HD entry gets no badge; it is marked only when at least one other row exists.
        if (qualityItem.isHd && allItems.length > 1) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        VideoSource source = qualityItem.info;
        holder.titleView.setText(source.name);
        if (source.label != null) {
            holder.subtitleView.setText(source.label);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // The three checks run in order and later ones win: a known size replaces the spinner, and
        // sizeFailed overrides both with the retry view. If none matches, the views keep whatever
        // state the recycled holder last had.
        if (qualityItem.sizeLoading) {
            holder.retryView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
        }
        if (source.size != null) {
            holder.retryView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.sizeView.setText(source.size);
            holder.sizeView.setVisibility(View.VISIBLE);
        }
        if (qualityItem.sizeFailed) {
            holder.progressView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.retryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is given this adapter, and the row is inflated without attaching so
        // RecyclerView can add it itself.
        return new DownloadOptionHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.instafb_dl_options_rv_qw, parent, false));
    }
}
