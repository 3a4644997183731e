/*
 * Builds one row of the settings list. A type code from 1 to 8 picks the icon, title and subtitle;
 * some subtitles are computed when the row is built, from the download location, the cached
 * media-player setting, the app version or the stored rewards string. Any other code leaves the
 * item blank.
 */
package app.billing;

import android.content.Context;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import app.pack.AppUtils;

import config.AppConfig;

public final class SettingsItem {
    public int type;
    public int iconResId;
    public String title;
    public String subtitle;

    /**
     * Blank item: type 0, no icon, and null title and subtitle.
     */
    public SettingsItem() {
        type = 0;
        iconResId = 0;
    }

    /**
     * For a type outside 1 to 8, the default branch returns early, so iconResId stays 0 and title
     * and subtitle stay null, while type keeps the given value.
     */
    public SettingsItem(final Context context, final int type) {
        this.type = type;
        String title;
        String subtitle;

        switch (type) {
            case 1: {
                iconResId = R.drawable.app_ic_settings_dl;
                title = "Download Settings";
                subtitle = "Tweaks download speed settings";
                break;
            }

            case 2: {
                iconResId = R.drawable.app_ic_settings_folder;
                title = "Download Save Location";
                subtitle = MainActivity.getDownloadLocation(context);
                break;
            }

            case 3: {
                iconResId = R.drawable.app_ic_settings_media_d;
                title = "Use In-Built Player To View Media Files";

                // -1 means the static cache is not loaded yet. It is filled once from the
                // "sp_media_auto" preference, so later rows skip the preference read.
                if (FileqwertFolderActivityQw.spMediaAuto == -1) {
                    FileqwertFolderActivityQw.spMediaAuto = AppUtils.prefInt(
                            context,
                            "sp_media_auto",
                            -1
                    );
                    // With no stored preference the setting defaults to 1, which shows "Yes".
                    if (FileqwertFolderActivityQw.spMediaAuto == -1) {
                        FileqwertFolderActivityQw.spMediaAuto = 1;
                    }
                }

                // Only the value 1 shows "Yes"; any other stored value, for example 0, shows "No".
                boolean mediaAuto = (FileqwertFolderActivityQw.spMediaAuto == 1);
                subtitle = mediaAuto ? "Yes" : "No";
                break;
            }

            case 4: {
                iconResId = R.drawable.app_ic_settings_extension;
                title = "Open Source Libraries";
                subtitle = "Licenses of various libraries used in this app.";
                break;
            }

            case 5: {
                iconResId = R.drawable.app_ic_settings_privacy;
                title = "Privacy Policy";
                subtitle = "Click here to read our privacy policy";
                break;
            }

            case 6: {
                iconResId = R.drawable.app_ic_settings_about;
                title = "About";

                String versionName = AppUtils.appVersion;
                // This fallback version is used only when AppUtils.appVersion is null; the
                // subtitle is the app name, then " v", then the version.
                if (versionName == null) {
                    versionName = "7.0.1";
                }

                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.app_name));
                sb.append(" v");
                sb.append(versionName);

                subtitle = sb.toString();
                break;
            }

            case 7: {
                iconResId = R.drawable.ic_clear_cache;
                title = "Free Up Space";
                subtitle = "Clear caches and free up space";
                break;
            }

            case 8: {
                iconResId = R.drawable.ic_reward;
                title = "My Rewards";

                String myRewardsString =
                        AppConfig.getRewards(context);

                // The collected count is the part before the first underscore.
                String[] splits = myRewardsString.split("_");
                // Throws NumberFormatException when the part before the first underscore is not an
                // integer, including when it is empty.
                int rewards = Integer.parseInt(splits[0]);
                // Negative counts show as 0; for example, a leading part of "-3" gives "Rewards
                // Collected : 0".
                rewards = Math.max(rewards, 0);

                subtitle = ("Rewards Collected : " + rewards);
                break;
            }

            default:
                return;
        }

        // These are assigned only after a known case, which is why the default branch leaves them
        // null.
        this.title = title;
        this.subtitle = subtitle;
    }
}
