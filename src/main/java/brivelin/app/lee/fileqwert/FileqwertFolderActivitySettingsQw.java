package brivelin.app.lee.fileqwert;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.filebrowser.SettingsCheckListener;
import brivelin.app.lee.R;
import app.pack.AppUtils;

/**
 * File-manager settings: show hidden files, ask on copy/move conflicts, use the in-built player. Each change
 * is saved and copied to the static caches of FileqwertFolderActivityQw; the list reloads on resume
 * when show-hidden changed.
 */
public class FileqwertFolderActivitySettingsQw extends AppCompatActivity {
    public CheckBox hiddenBox, askBox, playerBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileqwert_settings_qw);
        Toolbar toolbar = findViewById(R.id.lxfm_settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("File Manager Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        hiddenBox = findViewById(R.id.lxfm_settings_hidden);
        askBox = findViewById(R.id.lxfm_settings_ask);
        playerBox = findViewById(R.id.lxfm_settings_player);
        hiddenBox.setChecked(read("show_hidden_key", 0) == 1);
        askBox.setChecked(read("copy_move_ask", 1) == 1);
        playerBox.setChecked(read("sp_media_auto", 1) == 1);
        // Listeners go on after the boxes show the saved values.
        hiddenBox.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
        askBox.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
        playerBox.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));
    }

    private int read(String key, int def) {
        int v = AppUtils.prefInt(this, key, -1);
        return v == -1 ? def : v;
    }

    public final void onOptionChanged(CheckBox box, boolean checked) {
        int v = checked ? 1 : 0;
        if (box == hiddenBox) {
            AppUtils.prefInt(this, "show_hidden_key", v);
            FileqwertFolderActivityQw.showHidden = v;
        } else if (box == askBox) {
            AppUtils.prefInt(this, "copy_move_ask", v);
            FileqwertFolderActivityQw.copyMoveAsk = v;
        } else if (box == playerBox) {
            // The in-built player switch of the app settings: 1 uses it, 2 opens videos in another app.
            AppUtils.prefInt(this, "sp_media_auto", checked ? 1 : 2);
            FileqwertFolderActivityQw.spMediaAuto = checked ? 1 : 2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
