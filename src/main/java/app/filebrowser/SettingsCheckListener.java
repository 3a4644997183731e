/*
 * Forwards checkbox changes on the settings screen to onOptionChanged. The action type given at
 * construction decides whether changes made from code count.
 */
package app.filebrowser;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import brivelin.app.lee.fileqwert.FileqwertFolderActivitySettingsQw;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int actionType;
    public final FileqwertFolderActivitySettingsQw activity;

    public SettingsCheckListener(FileqwertFolderActivitySettingsQw activity, int actionType) {
        this.actionType=actionType;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FileqwertFolderActivitySettingsQw settings = activity;
        switch (this.actionType) {
            case 0: {
                settings.onOptionChanged((CheckBox) buttonView, isChecked);
                return;
            }
            case 1: {
                settings.onOptionChanged((CheckBox) buttonView, isChecked);
                return;
            }
            case 2: {
                settings.onOptionChanged((CheckBox) buttonView, isChecked);
                return;
            }
            default: {
                // For types other than 0, 1 and 2, only a change made while the button is pressed
                // by the user is forwarded, so a setChecked call from code leaves the option
                // untouched. Types 0 to 2 forward every change.
                if (!buttonView.isPressed())
                    return;
                settings.onOptionChanged((CheckBox) buttonView, isChecked);
                return;
            }
        }
    }
}
