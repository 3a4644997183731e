/*
 * Shows key=value entries from one string split at the literal "<|>", each row showing the text
 * before the first "=" as key and the rest as value. Both modes split and count the same way. Mode
 * 0 inflates dlqwert_dia_info_lv_qw and any other mode inflates fileqwert_info_lv_qw.
 */
package download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brivelin.app.lee.R;

import java.util.regex.Pattern;

public final class InfoListAdapter extends BaseAdapter {
    public final int mode;
    public final String[] items;

    /**
     * Pattern.quote keeps | from acting as regex alternation. "a=1<|>b=2" gives two entries, and
     * split drops trailing empty entries.
     */
    public InfoListAdapter(String str, int mode) {
        this.mode = mode;
        if (mode != 1) this.items = str.split(Pattern.quote("<|>"));
        else this.items = str.split(Pattern.quote("<|>"));
    }

    @Override
    public final int getCount() {
        int mode = this.mode;
        String[] items = this.items;
        if (mode != 0) return items.length;
        return items.length;
    }

    @Override
    public final Object getItem(int i) {
        String str;
        String[] items = this.items;
        int mode = this.mode;
        if (mode != 0) {
            if (mode != 0) str = items[i];
            else str = items[i];
        } else {
            if (mode != 0) str = items[i];
            else str = items[i];
        }
        return str;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String[] items = this.items;
        int mode = this.mode;
        if (mode != 0) {
            // A passed-in view is reused as is, so it must have been inflated for the same mode.
            if (view == null) view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fileqwert_info_lv_qw, null);
            String entry = items[i];
            // Each entry must contain "="; an entry without one makes indexOf return -1 and
            // substring throw. "k=a=b" shows key k and value a=b.
            int separator = entry.indexOf("=");
            TextView keyView = (TextView) view.findViewById(R.id.lxfm_fol_act_info_que);
            TextView valueView = (TextView) view.findViewById(R.id.lxfm_fol_act_info_ans);
            keyView.setText(entry.substring(0, separator));
            valueView.setText(entry.substring(separator + 1));
            return view;
        } else {
            if (view == null) view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dlqwert_dia_info_lv_qw, null);
            String entry = items[i];
            int separator = entry.indexOf("=");
            TextView keyView = (TextView) view.findViewById(R.id.fxdl_info_lv_q);
            TextView valueView = (TextView) view.findViewById(R.id.fxdl_info_lv_a);
            keyView.setText(entry.substring(0, separator));
            valueView.setText(entry.substring(separator + 1));
            return view;
        }
    }
}
