package app.pack;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import app.media.DialogResultListener;
import app.media.GreetingsAd;
import app.media.TagClickListener;

/** App helpers: preferences (in the default shared preferences file), dialogs and sizes. */
public class AppUtils {
    protected AppUtils() {
    }

    /** tutorial_download / tutorial_download_fb from the init config (title, msg, url). */
    public static JSONObject tutorialDownload, tutorialDownloadFb;
    /** Read by the settings screen; nothing sets it, so it shows the fallback. */
    public static String appVersion;

    /** Value that removes a String preference. */
    public static final String REMOVE = "_remove";
    /** Values that remove an int preference. */
    public static final int REMOVE_INT = -918383, REMOVE_INT2 = -19278;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** v == null reads (default null), "_remove" removes, anything else is stored and returned. */
    public static String prefString(Context context, String key, String v) {
        SharedPreferences p = prefs(context);
        if (v == null) return p.getString(key, null);
        if (REMOVE.equals(v)) {
            p.edit().remove(key).apply();
            return null;
        }
        p.edit().putString(key, v).apply();
        return v;
    }

    /** v == -1 reads (default -1), -918383 or -19278 removes, anything else is stored and returned. */
    public static int prefInt(Context context, String key, int v) {
        SharedPreferences p = prefs(context);
        if (v == -1) return p.getInt(key, -1);
        if (v == REMOVE_INT || v == REMOVE_INT2) {
            p.edit().remove(key).apply();
            return -1;
        }
        p.edit().putInt(key, v).apply();
        return v;
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isActivityGone(Activity a) {
        return a == null || a.isFinishing() || a.isDestroyed();
    }

    /** True while the activity is there and neither finishing nor destroyed. */
    public static boolean isUsable(Activity a) { return !isActivityGone(a); }

    /** One-button message dialog; nothing when the activity is gone. */
    public static void showMessage(Context context, String title, String msg) {
        if (context instanceof Activity && isActivityGone((Activity) context)) return;
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
    }

    /**
     * Info dialog: title, message, a button (buttonText, default "OK") that closes it and, when a
     * url is given, a second button (urlText, default "Open") that opens the url.
     */
    public static void showNotice(final Context context, String tag, String title, String msg, final String url,
                                  String urlText, String buttonText) {
        if (context instanceof Activity && isActivityGone((Activity) context)) return;
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(buttonText != null ? buttonText : "OK", null);
        if (url != null && !url.isEmpty())
            b.setNeutralButton(urlText != null ? urlText : "Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        b.show();
    }

    /**
     * Shows a config prompt (rate_exit, greetings, file_video, mismatched) with a "Don't show again"
     * box. The pressed button is kept as the box's tag; DialogResultListener acts on dismissal.
     */
    public static void showGreeting(Activity activity, GreetingsAd ad) {
        if (isActivityGone(activity) || ad == null) return;
        CheckBox box = new CheckBox(activity);
        box.setText("Don't show again");
        LinearLayout layout = new LinearLayout(activity);
        int pad = dpToPx(20);
        layout.setPadding(pad, pad / 2, pad, 0);
        layout.addView(box);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(ad.title).setMessage(ad.message)
                .setView(layout)
                .setPositiveButton(ad.positiveText, new TagClickListener(box, 0))
                .setNegativeButton(ad.negativeText, new TagClickListener(box, 0)).create();
        dialog.setOnDismissListener(new DialogResultListener(box, activity, ad));
        dialog.show();
    }

    /** A non-cancelable loading dialog (not shown yet). */
    public static AlertDialog createDialog(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        int pad = dpToPx(20);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("Loading...");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Logs an error the app met (e.g. a config that does not parse). */
    public static void report(Activity activity, String tag, String msg) {
        Log.e("AppUtils", tag + ": " + msg);
    }

    /**
     * The page's tutorial dialog (MYFBJS.show_tutorial): title and message; with links, the
     * accept button (default "Open") opens them; the cancel button (default "Close") closes it.
     * status is the page's own state string and is not used by the dialog.
     */
    public static void showDownload(final Context context, String title, String message, final String links,
                                    String status, String accept, String cancel) {
        if (context instanceof Activity && isActivityGone((Activity) context)) return;
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancel != null ? cancel : "Close", null);
        if (links != null && !links.isEmpty())
            b.setPositiveButton(accept != null ? accept : "Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links)));
                }
            });
        b.show();
    }
}
