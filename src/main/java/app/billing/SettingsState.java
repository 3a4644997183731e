package app.billing;

import java.util.ArrayList;

/**
 * Mutable holder for the settings screen. Every field starts at Java's default: null, false or 0.
 */
public final class SettingsState {
    public boolean visible;
    public com.google.android.gms.internal.play_billing.ImmutableList list;
    public ArrayList result;
    public String message;
    public String detailsText;
    public boolean loading;
    public SettingsItem item;

}
