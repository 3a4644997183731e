/*
 * Caches the child views of one folder-list row and sends its clicks and long clicks, with the
 * adapter and the row's current binding position, to AppHelpers.
 */
package app.filebrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brivelin.app.lee.R;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AppHelpers;

/**
 * Holds the views of a file entry in the folder list and forwards
 * clicks and long clicks to the adapter.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener
{
    public final FileListAdapter adapter;

    /**
     * This itemView field hides the inherited RecyclerView.ViewHolder.itemView; the constructor
     * sets it to the same view.
     */
    public final View itemView, content, check;
    public final ImageView thumb, thumbIcon, mediaType;
    public final TextView title, title1, title2;
    public final View durationContainer;
    public final TextView mediaDuration;
    /** The names pack TaskRunnable 20 uses for content and thumb. */
    public final View container;
    public final ImageView thumbnail;


    public FileViewHolder(View view, FileListAdapter adapter)
    {
        super(view);
        this.adapter = adapter;
        view.setOnLongClickListener(this);
        view.setOnClickListener(this);
        content = view.findViewById(R.id.lxfm_fol_act_cont);
        check = view.findViewById(R.id.lxfm_fol_act_check);
        thumb = view.findViewById(R.id.lxfm_fol_act_thumb);
        thumbIcon = view.findViewById(R.id.lxfm_fol_act_thumb_icon);
        title = view.findViewById(R.id.lxfm_fol_act_title);
        title1 = view.findViewById(R.id.lxfm_fol_act_title1);
        title2 = view.findViewById(R.id.lxfm_fol_act_title2);
        durationContainer = view.findViewById(R.id.lxfm_fol_act_dcont);
        mediaType = view.findViewById(R.id.lxfm_fol_act_mtype);
        mediaDuration = view.findViewById(R.id.lxfm_fol_act_mdur);
        itemView = view;
        // container and thumbnail are aliases that point to the same views as content and thumb.
        container = content;
        thumbnail = thumb;
    }

    @Override
    public void onClick(View v)
    {
        // The position can be -1 for a detached row, so onItemClick must cope with it.
        AppHelpers.onItemClick(adapter, getItemPosition(), this);
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The returned value tells Android whether the long click was consumed.
        return AppHelpers.onItemLongClick(adapter, getItemPosition(), this);
    }

    /** The row's adapter position (-1 while detached). */
    public final int getItemPosition()
    {
        return getBindingAdapterPosition();
    }
}
