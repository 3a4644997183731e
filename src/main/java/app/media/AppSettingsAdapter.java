package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.SettingsItem;
import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.R;

/**
 * The rows of the app settings screen (one SettingsItem each); a tap goes to the activity.
 */
public final class AppSettingsAdapter extends RecyclerView.Adapter<AppSettingsAdapter.Holder> {

    public final InstafbAppSettingsActivityQw activity;
    public final SettingsItem[] items;

    public AppSettingsAdapter(InstafbAppSettingsActivityQw activity, SettingsItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    /** Sets the subtitle of the row of the given SettingsItem type and redraws it. */
    public final void updateItemSubtitle(int type, String subtitle) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].type == type) {
                items[i].subtitle = subtitle;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.instafb_app_settings_rv_qw, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SettingsItem item = items[position];
        holder.icon.setImageResource(item.iconResId);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_settings_rv_icon);
            title = view.findViewById(R.id.app_settings_rv_title);
            subtitle = view.findViewById(R.id.app_settings_rv_subtitle);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                activity.onSettingClick(items[position]);
            }
        }
    }
}
