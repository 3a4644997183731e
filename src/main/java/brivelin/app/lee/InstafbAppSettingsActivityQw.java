package brivelin.app.lee;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.DownloadUtils;
import app.billing.SettingsItem;
import app.filebrowser.FolderPickerDialog;
import app.media.ActionClickListener;
import app.media.AppSettingsAdapter;
import app.media.CacheClearTask;
import app.media.DialogActionListener;
import config.AppConfig;
import app.core.AppHelpers;

/**
 * The app settings screen (MainActivity menu, browser "misc"): one row per SettingsItem type.
 */
public class InstafbAppSettingsActivityQw extends AppCompatActivity {

    /** Row order on the screen (SettingsItem types). */
    public static final int[] TYPES = {1, 2, 3, 7, 8, 4, 5, 6};

    public AppSettingsAdapter adapter;
    public RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instafb_app_settings_qw);
        Toolbar toolbar = findViewById(R.id.app_settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SettingsItem[] items = new SettingsItem[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            items[i] = new SettingsItem(this, TYPES[i]);
        }
        adapter = new AppSettingsAdapter(this, items);
        list = findViewById(R.id.app_settings_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSettingClick(SettingsItem item) {
        switch (item.type) {
            case 1:
                DownloadUtils.showSlowSpeedDialog(this);
                break;
            case 2:
                new FolderPickerDialog(this, AppHelpers.listStorageRoots(this))
                        .showStorageDialog(MainActivity.getDownloadLocation(this), null, item.title);
                break;
            case 3:
                showPlayerDialog(item);
                break;
            case 7:
                showFreeUpSpaceDialog();
                break;
            case 8:
                showRewardsDialog();
                break;
            default:
                new AlertDialog.Builder(this).setTitle(item.title).setMessage(item.subtitle)
                        .setPositiveButton("OK", null).show();
                break;
        }
    }

    /** "Use in-built player": a check box; Save stores sp_media_auto (DialogActionListener 0). */
    public final void showPlayerDialog(SettingsItem item) {
        View view = LayoutInflater.from(this).inflate(R.layout.instafb_app_settings_check_qw, null);
        CheckBox checkBox = view.findViewById(R.id.app_settings_check);
        checkBox.setText("Open videos and audio in the in-built player");
        checkBox.setChecked("Yes".equalsIgnoreCase(item.subtitle));
        new AlertDialog.Builder(this).setTitle(item.title).setView(view)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", new DialogActionListener(adapter, checkBox, this, 0))
                .show();
    }

    /** Measures the caches (CacheClearTask 1); "Free Up" deletes them (CacheClearTask 2). */
    public final void showFreeUpSpaceDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.instafb_app_settings_cache_qw, null);
        final LinearLayout progress = view.findViewById(R.id.app_settings_cache_progress);
        final TextView sizeText = view.findViewById(R.id.app_settings_cache_size);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle("Free Up Space").setView(view)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Free Up", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        button.setEnabled(false);
                        new CacheClearTask(InstafbAppSettingsActivityQw.this, 2, sizeText, progress, sizeText, dialog).execute();
                    }
                });
            }
        });
        dialog.show();
        new CacheClearTask(this, 1, sizeText, progress, sizeText, dialog).execute();
    }

    /** "My Rewards": redeem the collected points for ad-free time (ActionClickListener 0). */
    public final void showRewardsDialog() {
        int points = Math.max(Integer.parseInt(AppConfig.getRewards(this).split("_")[0]), 0);
        new AlertDialog.Builder(this).setTitle("My Rewards")
                .setMessage("Rewards collected: " + points + "\nRedeem " + AppConfig.rewardMilestone
                        + " points for " + AppConfig.rewardDuration / 60000L + " mins of ads free experience.")
                .setNegativeButton("Close", null)
                .setPositiveButton("Redeem", new ActionClickListener(points, this, adapter))
                .show();
    }
}
