/*
 * Listens for Glide thumbnail loads for one row holder, which RecyclerView may have recycled to a
 * different item by the time the load finishes. Each callback first checks that the holder's
 * position is within itemCount and that the adapter item there still matches the model: by type
 * for a FileItem, by file name for a File, or by the Uri's last path segment. Returning true tells
 * Glide the result was handled, so nothing is put into the row; returning false lets Glide
 * continue. On a successful load the listener runs a TaskRunnable built from this listener and the
 * item.
 */
package app.filebrowser;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.pack.TaskRunnable;
import config.AppConfig;
import app.core.AppHelpers;

public final class ThumbnailLoadListener implements RequestListener<Drawable>
{
    public final FileListAdapter adapter;
    public final FileViewHolder holder;

    public ThumbnailLoadListener(FileListAdapter adapter, FileViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
    {
        FileItem newItem = null;
        if (model instanceof FileItem)
        {
            newItem = (FileItem) model;
            String type = AppHelpers.mimeType(newItem.title);
            // A failed load for an unknown or audio MIME type marks the item as having no
            // thumbnail, so the rebind below can show it without one.
            if (type == null || type.startsWith("audio"))
            {
                // suppress thumbnail for unknown or audio types
                newItem.hasThumbnail = false;
            }
        }
        FileViewHolder holder = this.holder;
        int pos = holder.getItemPosition();
        // A position of -1 (detached row) or one past itemCount means the row no longer shows this
        // request's item.
        if (pos >= 0 && pos < adapter.itemCount)
        {
            FileItem oldItem = adapter.items.get(pos);
            if (newItem != null)
            {
                // A failed FileItem of the same type as the row's item rebinds the holder; a
                // different type means the row now shows another item.
                if (newItem.type == oldItem.type) AppConfig.bindHolder(holder, newItem);
                else return true;
            }
            else if (model instanceof File)
            {
                if (!((File) model).getName().equals(oldItem.file.getName()))
                    return true;
            }
            else if (model instanceof Uri)
            {
                Uri uri = (Uri) model;
                if (oldItem.uri == null || !uri.getLastPathSegment().equals(oldItem.uri.getLastPathSegment()))
                    return true;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
    {
        FileItem newItem = null;
        if (model instanceof FileItem)
        {
            newItem = (FileItem) model;
        }
        // The update task is built first but runs only after the row checks below pass.
        TaskRunnable updateTask = new TaskRunnable(this, newItem, 20, 0);
        int pos = holder.getItemPosition();
        if (pos >= 0 && pos < adapter.itemCount)
        {
            FileItem oldItem = adapter.items.get(pos);
            if (newItem != null)
            {
                if (newItem.type != oldItem.type) return true;
            }
            else if (model instanceof File)
            {
                if (!((File) model).getName().equals(oldItem.file.getName()))
                    return true;
            }
            else if (model instanceof Uri)
            {
                Uri uri = (Uri) model;
                if (oldItem.uri == null || !uri.getLastPathSegment().equals(oldItem.uri.getLastPathSegment()))
                    return true;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
        // Returning false after the task lets Glide also place the loaded drawable into the
        // target.
        updateTask.run();
        return false;
    }
}
