package app.media;

import android.view.LayoutInflater;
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

    public QualityOptionsAdapter(JSONObject jSONObject, boolean z) {
        ArrayList arrayList = new ArrayList();
        JSONArray optJSONArray = jSONObject.optJSONArray("other_qualities");
        ArrayList arrayList2 = new ArrayList();
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            for (int i10 = 0; i10 < length; i10++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i10);
                String optString = optJSONObject.optString("url", null);
                String optString2 = optJSONObject.optString("name", null);
                String optString3 = optJSONObject.optString("quality", null);
                String optString4 = optJSONObject.optString("label", null);
                String optString5 = optJSONObject.optString("size", null);
                String optString6 = optJSONObject.optString("url_extra", null);
                if (optString != null && optString2 != null) {
                    AppSource appSource = new AppSource(optString, optString2, optString3);
                    appSource.label = optString4;
                    appSource.size = optString5;
                    appSource.extraUrl = optString6;
                    arrayList2.add(appSource);
                }
            }
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList.add(new QualityItem((AppSource) it.next(), z));
        }
        AppSource parseSource = DownloadUtils.parseSource(jSONObject, "hd");
        if (parseSource != null) {
            QualityItem qualityItem = new QualityItem(parseSource, z);
            qualityItem.isHd = true;
            arrayList.add(0, qualityItem);
        }
        AppSource parseSource2 = DownloadUtils.parseSource(jSONObject, "audio");
        if (parseSource2 != null) {
            QualityItem qualityItem2 = new QualityItem(parseSource2, z);
            qualityItem2.isAudio = true;
            // audio goes right after the HD entry, or first when there is none
            arrayList.add(parseSource != null ? 1 : 0, qualityItem2);
        }
        this.items = (QualityItem[]) arrayList.toArray(new QualityItem[arrayList.size()]);
    }

    @Override
    public final int getItemCount() {
        return this.items.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, int i10) {
        DownloadOptionHolder downloadOptionHolder = (DownloadOptionHolder) viewHolderItem;
        QualityItem[] qualityItemArr = this.items;
        QualityItem qualityItem = qualityItemArr[i10];
        if (qualityItem.isHd && qualityItemArr.length > 1) {
            downloadOptionHolder.badgeView.setVisibility(0);
        } else {
            downloadOptionHolder.badgeView.setVisibility(8);
        }
        AppSource appSource = qualityItem.info;
        downloadOptionHolder.titleView.setText(appSource.name);
        if (appSource.label != null) {
            downloadOptionHolder.subtitleView.setText(appSource.label);
            downloadOptionHolder.subtitleView.setVisibility(0);
        } else {
            downloadOptionHolder.subtitleView.setVisibility(8);
        }
        if (qualityItem.isPreferred) {
            downloadOptionHolder.downloadingView.setVisibility(8);
            downloadOptionHolder.sizeView.setVisibility(8);
            downloadOptionHolder.preferredView.setVisibility(0);
        }
        if (appSource.size != null) {
            downloadOptionHolder.downloadingView.setVisibility(8);
            downloadOptionHolder.preferredView.setVisibility(8);
            downloadOptionHolder.sizeView.setText(appSource.size);
            downloadOptionHolder.sizeView.setVisibility(0);
        }
        if (qualityItem.isDownloading) {
            downloadOptionHolder.preferredView.setVisibility(8);
            downloadOptionHolder.sizeView.setVisibility(8);
            downloadOptionHolder.downloadingView.setVisibility(0);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i10) {
        return new DownloadOptionHolder(this, LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.instafb_dl_options_rv_qw, recyclerView, false));
    }
}
