/*
 * Builds, wires and shows the download prompt in its constructor, or shows an error message
 * instead when the URL is null or no name can be derived. It fills the name and URL fields, picks
 * the file extension, and shows the duration, quality and size rows only for data that was passed
 * in. The confirm button gets a DialogButtonListener carrying that extension, and the show and
 * dismiss listeners take over loading and size lookup; the public ready flag and loadingBar are
 * the state those listeners share with this object.
 */
package download;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AlertDialog;

import app.filebrowser.DialogUtils;
import app.media.SettingCheckListener;
import app.media.ViewDismissListener;

import brivelin.app.lee.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.store.ConfigStore;

// UI class for the download prompt dialog (URL, name, quality options, duration, size)
public final class DownloadDialog
{
    /**
     * Used by the confirm listener to cut the typed name before the extension is appended, so a
     * final name can be 250 characters plus the extension.
     */
    public static int maxNameLength = 250; // Maximum allowed file name length
    public final Context context;
    public final String extraUrl;
    public final String source;
    /**
     * False until the download list is loaded; while false, confirming shows a wait message
     * instead of enqueueing.
     */
    public boolean ready; // Indicates if dialog is ready
    /**
     * Only set once the dialog is built; stays null when the constructor returns early.
     */
    public ProgressBar loadingBar; // Loading progress UI

    public DownloadDialog(final Context context, String fileName, Uri uri, final String extraUrl, final String source, final String size, final String duration, final String quality) {
        this.context = context;
        // extraUrl keeps the extraUrl argument and source keeps source; the confirm listener passes
        // both on to enqueueDownload.
        this.extraUrl = extraUrl;
        this.source = source;

        String safeName;
        int dotIndex;

        if(uri != null) {
            if(fileName != null) safeName = fileName; //Name found
            else
            {
                // Without a given name the URL's last path segment is used, e.g.
                // .../files/song.mp3 gives song.mp3; a URL with no path segment ends here with an
                // error and no dialog.
                safeName = uri.getLastPathSegment();
                if (safeName == null) {
                    DialogUtils.showMessage(context, "Error", "Invalid file name detected");
                    return;
                }
            }

            String fileExt = ".";
            // The extension keeps its dot and comes from the last dot in the name: clip.tar.gz
            // gives .gz, while a name with no dot falls back to .mp4.
            dotIndex = safeName.lastIndexOf(fileExt);
            if(dotIndex != -1) fileExt = safeName.substring(dotIndex);
            else fileExt = ".mp4";
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final View layout = LayoutInflater.from(context).inflate(R.layout.dlqwert_dl_dia_qw, null);

            AlertDialog alertDialog = builder.setView(layout).create();

            loadingBar = (ProgressBar)layout.findViewById(R.id.fxdl_dl_dia_loading);
            Button moreOptionsButton = (Button)layout.findViewById(R.id.show_more_qualities);

            View qualityLayout = layout.findViewById(R.id.dl_options_quality);

            TextView qualityTypeView = (TextView)layout.findViewById(R.id.dl_options_quality_type);
            TextView qualityLabelView = (TextView)layout.findViewById(R.id.dl_options_quality_label);

            qualityLayout.setVisibility(View.GONE); //Hidden by default

            View durationLayout = layout.findViewById(R.id.dl_options_duration);
            TextView durationLabel = (TextView) durationLayout.findViewById(R.id.dl_options_duration_text);
            durationLayout.setVisibility(View.GONE);

            if(duration != null)
            {
                durationLabel.setText(duration);
                durationLayout.setVisibility(View.VISIBLE);
            }

            if(quality != null)
            {
                // quality is read as type<PHSPLIT>label, optionally followed by a third JSON part;
                // the reads below need the first two parts.
                String[] qualityData = quality.split("<PHSPLIT>");

                qualityTypeView.setText(qualityData[0]);
                qualityLabelView.setText(qualityData[1]);
                qualityLayout.setVisibility(View.VISIBLE); //Show data

                // Only exactly three parts can wire the more-options button; a JSON part lacking
                // title, msg or url throws JSONException, which leaves the button without a
                // listener.
                if(qualityData.length == 3)
                {
                    try
                    {
                        JSONObject jsonData = new JSONObject(qualityData[2]);
                        String infoTitle = jsonData.getString("title");
                        String infoMsg = jsonData.getString("msg");
                        String infoUrl = jsonData.getString("url");

                        moreOptionsButton.setVisibility(View.VISIBLE);
                        View.OnClickListener moreOptionsListener;
                        moreOptionsListener = new DialogButtonListener(this, alertDialog, infoTitle, infoMsg, infoUrl);

                        moreOptionsButton.setOnClickListener(moreOptionsListener);
                    }
                    catch(JSONException ignored) { }
                }
            }

            View sizeLayout = layout.findViewById(R.id.dl_options_size_simple);
            TextView sizeView = (TextView) sizeLayout.findViewById(R.id.dl_options_size_text);
            Button retryButton = (Button)sizeLayout.findViewById(R.id.dl_options_size_retry);
            ProgressBar progressBar = (ProgressBar)sizeLayout.findViewById(R.id.dl_options_size_pb);
            sizeLayout.setVisibility(View.GONE); //Hide initially

            // The size row is shown when a size is known or the size toggle is enabled; its
            // children start hidden and are revealed one by one below.
            if(size != null || ConfigStore.sizeToggleEnabled)
            {
                SwitchCompat showSizeSwitch = (SwitchCompat)sizeLayout.findViewById(R.id.dl_options_size_show);

                sizeView.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showSizeSwitch.setVisibility(View.GONE);

                if(size != null)
                {
                    sizeView.setText("File Size: " + size);
                    sizeView.setVisibility(View.VISIBLE);
                }


                if(ConfigStore.sizeToggleEnabled)
                {
                    // The switch mirrors ConfigStore.isEnabled, the same setting that makes
                    // DialogShowListener start a size lookup.
                    if (ConfigStore.isEnabled(context)) showSizeSwitch.setChecked(true);

                    showSizeSwitch.setOnCheckedChangeListener(new SettingCheckListener(1, this));

                    showSizeSwitch.setVisibility(View.VISIBLE);
                }

                sizeLayout.setVisibility(View.VISIBLE);
            }

            EditText nameView = (EditText)layout.findViewById(R.id.fxdl_dl_dia_name);
            EditText urlView = (EditText)layout.findViewById(R.id.fxdl_dl_dia_url);

            nameView.setText(safeName);
            urlView.setText(uri.toString());

            TextView saveLocView = (TextView) layout.findViewById(R.id.fxdl_dl_dia_save_loc);

            // Select-all is set here and also re-applied by SelectAllFocusListener, which posts
            // its work when the field gains focus.
            nameView.setSelectAllOnFocus(true); //Select all text on focus
            nameView.setOnFocusChangeListener(new SelectAllFocusListener(nameView));


            // The confirm listener gets fileExt so it can strip a typed duplicate extension and
            // append this one.
            View confirmButton = layout.findViewById(R.id.fxdl_dl_dia_confirm);
            View cancelButton = layout.findViewById(R.id.fxdl_dl_dia_cancel);

            //Click Listeners
            confirmButton.setOnClickListener(new DialogButtonListener(this, alertDialog, nameView, urlView, fileExt)); //Confirm
            cancelButton.setOnClickListener(v -> alertDialog.dismiss());

            alertDialog.setCanceledOnTouchOutside(false); //Disable dismiss on touch outside

            // Both listeners are registered before show() below so the show callback runs for this
            // display; sizeView, progressBar and retryButton go to the show listener for a size
            // lookup.
            alertDialog.setOnShowListener(new DialogShowListener(this, saveLocView, size, sizeView, progressBar, retryButton, uri, sizeLayout));
            alertDialog.setOnDismissListener(new ViewDismissListener(this, sizeLayout));

            alertDialog.show(); //Show dialog
        } else DialogUtils.showMessage(context, "Error", "Invalid URL detected.");
    }
}
