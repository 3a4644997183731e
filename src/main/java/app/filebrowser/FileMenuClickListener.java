/*
 * Handles a click in an "open as" popup menu for one file or folder. The file, the directory flag,
 * the anchor view and the uri are all captured when the listener is built, so a click needs no
 * state beyond the chosen item.
 */
package app.filebrowser;

import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import brivelin.app.lee.R;

import java.io.File;
import app.core.AppHelpers;

/**
 * Maps the chosen "open as" entry to a wildcard MIME type and passes it with the file, anchor and
 * uri to AppHelpers.openWith.
 */
public final class FileMenuClickListener implements PopupMenu.OnMenuItemClickListener
{
    public final Context context;
    public final File file;
    public final boolean isDirectory;
    public final View anchor;
    public final Uri uri;

    public FileMenuClickListener(Context ctx, File fileRef, boolean isDirectory, View anchor, Uri uri)
    {
        context = ctx;
        file = fileRef;
        this.isDirectory = isDirectory;
        this.anchor = anchor;
        this.uri = uri;
    }

    public final boolean onMenuItemClick(MenuItem item)
    {
        String openType;
        switch(item.getItemId())
        {
        	case R.id.lxfm_fol_act_open_audio:
        		openType = "audio/*";
                break;
                
        	case R.id.lxfm_fol_act_open_image:
        		openType = "image/*";
                break;
                
            case R.id.lxfm_fol_act_open_video:
            	openType = "video/*";
                break;
                
            default:
            	openType = "text/*";
        }
        AppHelpers.openWith(context, file, isDirectory, anchor, openType, uri);
        // Returns true to mark the menu click as handled.
        return true;
    }
}
