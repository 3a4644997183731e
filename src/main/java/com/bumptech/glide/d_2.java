package com.bumptech.glide;

import android.content.Context;

import app.pack.AppUtils;

/** App helpers that the minified code reached under this name: the same as app.pack.AppUtils. */
public final class d_2 {
    private d_2() {
    }

    public static void c(Context context, String title, String msg) {
        AppUtils.showMessage(context, title, msg);
    }

    public static int d(int dp) {
        return AppUtils.dpToPx(dp);
    }

    public static int f(Context context, String key, int v) {
        return AppUtils.prefInt(context, key, v);
    }

    public static String h(Context context, String key, String v) {
        return AppUtils.prefString(context, key, v);
    }
}
