/*
 * Runs when a prompt dialog with a checkbox closes: it records an opt-out preference, replays a
 * deferred file or link action, and acts on the button that closed the dialog. onDismiss does not
 * receive the button, so it is read from the checkbox tag, which TagClickListener sets to the
 * clicked button's which value. The deferred action lives in the shared AppConfig.pendingRequest
 * and is consumed here. The dialogType of the ConfigPrompt selects each branch.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import app.filebrowser.FileViewHolder;
import config.AppConfig;
import app.billing.DownloadUtils;
import brivelin.app.lee.MainActivity;
import app.pack.AppUtils;

import java.io.File;
import app.core.AppHelpers;

public final class DialogResultListener implements DialogInterface.OnDismissListener {

    public final Context context;
    public final ConfigPrompt request;
    public final CheckBox checkBox;

    public DialogResultListener(CheckBox checkBox, Context context, ConfigPrompt request) {
        this.checkBox = checkBox;
        this.context = context;
        this.request = request;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        boolean isDialogActionEnabled = checkBox.isChecked();

        if (isDialogActionEnabled) {
            int type = request.dialogType;
            // When the box is checked, the prompt id is stored under a key chosen by dialogType.
            // Types 1, 2 and 3 each have their own key, and any other type uses "sp".
            AppUtils.prefInt(context, type == 1 ? "sp_ratings_id" : type == 2 ? "sp_greetings_id" : type == 3 ? "sp_file_video_id" : "sp", request.id);
        }
        Object tag = checkBox.getTag();
        // 839839 marks a close without a button. It matches neither BUTTON_POSITIVE (-1) nor
        // BUTTON_NEGATIVE (-2), so the button branches below are skipped.
        int button = tag != null ? (Integer) tag : 839839;
        if (request.dialogType == 3) {
            // For type 3, anything but the positive button lets the deferred action go ahead,
            // including a dismissal with no button.
            if (button != DialogInterface.BUTTON_POSITIVE) {
                if (AppConfig.pendingRequest.pendingAction == 1) {
                    File file = AppConfig.pendingRequest.pendingFile;
                    String fileName = AppConfig.pendingRequest.pendingFileName;
                    FileViewHolder fileViewHolder = AppConfig.pendingRequest.pendingHolder;
                    // The pending fields are cleared and pendingAction is reset to 0 before the
                    // file is opened, so a second dismissal cannot replay the action.
                    AppConfig.pendingRequest.pendingFile = null;
                    AppConfig.pendingRequest.pendingFileName = null;
                    AppConfig.pendingRequest.pendingHolder = null;
                    AppConfig.pendingRequest.pendingAction = 0;
                    AppHelpers.openFile(context, file, fileName, fileViewHolder, null);
                } else if (AppConfig.pendingRequest.pendingAction == 2) {
                    String name = AppConfig.pendingRequest.pendingName;
                    String url = AppConfig.pendingRequest.pendingUrl;
                    View pendingView = AppConfig.pendingRequest.pendingView;
                    AppConfig.pendingRequest.pendingView = null;
                    AppConfig.pendingRequest.pendingUrl = null;
                    AppConfig.pendingRequest.pendingName = null;
                    AppConfig.pendingRequest.pendingAction = 0;
                    AppConfig.handlePendingLink(context,name, url, pendingView);
                }
            }
            if (checkBox.isChecked())
                AppConfig.pendingRequest = null;
        }

        if (button == DialogInterface.BUTTON_POSITIVE || button == DialogInterface.BUTTON_NEGATIVE) {

            // Type 1 finishes the activity on either button, so context must be a MainActivity in
            // that case.
            if (request.dialogType == 1) {
                ((MainActivity) context).finish();
            }

            if (button == DialogInterface.BUTTON_POSITIVE) {
                if (request.dialogType == 4)
                    DownloadUtils.showSlowSpeedDialog(context);
                else {
                    String promotionUrl = request.url;
                    if (promotionUrl != null) {

                        Intent promoIntent = new Intent(Intent.ACTION_VIEW);
                        promoIntent.setData(Uri.parse(promotionUrl));
                        try {
                            context.startActivity(promoIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app can open the link, so the screen stays as it is.
                            return;
                        }
                        if (context instanceof MainActivity)
                            ((MainActivity) context).finish();


                    }
                }
            }

        }

    }

}
