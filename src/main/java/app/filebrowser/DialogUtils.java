/*
 * Builds and shows small dialogs from one shared layout with a title line and a message line. The
 * delete prompt puts an ActionClickListener on Confirm, which receives the count, menu item and
 * adapter, and a DialogButtonListener on Cancel. The message dialog has only an Ok button.
 */
package app.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.core.DialogSupport;
import app.media.ActionClickListener;
import app.media.DialogButtonListener;

import adapters.DownloadAdapter;

import brivelin.app.lee.R;

public abstract class DialogUtils extends DialogSupport {
    /**
     * n and item are passed unchanged to ActionClickListener; the adapter's activity supplies the
     * context for inflation and for the builder.
     */
    public static void showDeleteConfirm(int n, MenuItem item, DownloadAdapter dlAdapter) {
        LayoutInflater inflater = LayoutInflater.from(dlAdapter.activity);
        // Inflated without a parent because the dialog hosts the view itself through setView.
        View dialogLayout = inflater.inflate(R.layout.dlqwert_simple_custom_dia_qw, null);
        TextView title=dialogLayout.findViewById(R.id.fxdl_sc_title);
        TextView text=dialogLayout.findViewById(R.id.fxdl_sc_text);
        title.setText("Delete");
        text.setText("Are you sure you want to delete selected item/s?");
        AlertDialog.Builder builder = new AlertDialog.Builder(dlAdapter.activity).setView(dialogLayout);
        builder.setPositiveButton("Confirm", new ActionClickListener(n,item,dlAdapter));
        builder.setNegativeButton("Cancel", new DialogButtonListener(12));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a fixed title and message with a single Ok button; any context that can build a dialog
     * works.
     */
    public static void showMessage(Context context, String title, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dlqwert_simple_custom_dia_qw, null);
        TextView titleMsg=dialogLayout.findViewById(R.id.fxdl_sc_title);
        TextView text=dialogLayout.findViewById(R.id.fxdl_sc_text);
        titleMsg.setText(title);
        text.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(dialogLayout);
        builder.setPositiveButton("Ok", new DialogButtonListener(11));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
