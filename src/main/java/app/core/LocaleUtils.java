package app.core;

import android.os.LocaleList;

import java.util.Locale;

/** Locale helper the init-config parser uses (no_ads by locale). */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The first (preferred) locale of the list. */
    public static Locale first(LocaleList locales) {
        return locales.get(0);
    }
}
