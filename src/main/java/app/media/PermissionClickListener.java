/*
 * Handles a tap that asks again for missing permissions. When the system still allows a prompt, it
 * requests the permissions; otherwise it shows a dialog that leads to a settings page. Only
 * permissions not yet granted count, and the decision follows the first of them.
 */
package app.media;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import config.AppConfig;
import androidx.appcompat.app.AlertDialog;
import brivelin.app.lee.MainActivity;
import androidx.core.app.ActivityCompat;
import app.core.AppHelpers;

public final class PermissionClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionClickListener(MainActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View v) {

        String[] permissionsNotGranted = AppHelpers.missingPermissions(activity, permissions);
        // Nothing happens when every permission is already granted.
        if (permissionsNotGranted.length < 1)
            return;

        String firstPermission = permissionsNotGranted[0];
        // Prompting counts as impossible for POST_NOTIFICATIONS below Android 13 and for any
        // permission below Android 6. Otherwise the answer is shouldShowRequestPermissionRationale
        // for that permission.
        boolean canAskAgain = (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, firstPermission) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? false
                : ActivityCompat.shouldShowRequestPermissionRationale(activity, firstPermission));
        String msg = null;
        String permissionAction = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Uri data = Uri.parse("package:" + activity.getPackageName());
        if (requestCode == 1) {
            if (canAskAgain) {
                AppConfig.requestStoragePermission(activity);
                return;
            } else
                msg = "Please grant access to \"STORAGE\" permission in order to be able to download videos to your phone.";

        } else if (requestCode == 12333 && AppHelpers.isScopedStorage()) {

            // When only the notification permission is missing on Android 13 or later, the
            // settings button opens the app's notification settings, which take no package URI.
            if (permissionsNotGranted.length == 1 && firstPermission.equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionAction = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                data = null;
            }
            if (canAskAgain) {
                AppConfig.requestNotificationPermission(activity);
                return;
            } else
                msg =
                        "These permissions [notification and storage read access] are needed in order to be able to " +
                                "download the videos into " +
                                "your device, to run the foreground services like copy and paste service, and know about the progress" +
                                " status of the downloads.";
        }

        // For request codes other than 1, and other than 12333 with scoped storage, msg stays null
        // and the dialog has no message.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);

        builder.setTitle("Permission Required")
                .setNegativeButton("cancel", new DialogButtonListener(3));

        // The positive button hands the chosen settings action and URI to DialogActionListener.
        builder.setPositiveButton("Go to Permission Settings Page", new DialogActionListener(activity, permissionAction, data, 1)).create().show();
    }
}
