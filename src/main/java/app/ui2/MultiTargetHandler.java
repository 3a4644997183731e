/*
 * Serves as a window-insets listener, a rewarded-ad listener, a popup-menu click listener, a link
 * input box helper or a player-screen helper, depending on which constructor built it. Each
 * constructor fills primary and secondary with the objects its matching methods later cast back.
 * Calling a method on an instance built for another role therefore fails with a
 * ClassCastException. updateProgress reposts secondary as a delayed Runnable on the player view.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageVolume;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.PopupMenu;

import app.callbacks.ActionRunnable;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;



import brivelin.app.lee.MainActivity;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import app.media.AdmobState;
import app.media.DeferredAction;
import app.media.SeekBarTouchListener;
import app.media.TaskRunnable;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.filebrowser.FileListAdapter;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.internal.ViewUtils;




import threads.ThreadPools;



public final class MultiTargetHandler implements androidx.core.view.OnApplyWindowInsetsListener, OnUserEarnedRewardListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Each callback casts this to the type it expects: an EditText, a NewExoAct, a
     * FileqwertFolderActivityQw, a Callable, a ViewUtils listener, or whatever the generic
     * constructors were given.
     */
    public Object primary;

    /**
     * Second object for the same callbacks: the reset ImageButton, the Runnable posted by
     * updateProgress, the RelativePadding source for insets calls, or the folder path handed to
     * the sort task.
     */
    public Object secondary;

    /** NewExoAct's (and StorageListAdapter's) names: owner = primary; extra (kind 10) and playButton (kind 9) = secondary. */
    public Object owner;

    public Object extra;

    public Object playButton;

    /** MainActivity's names for its input bar: input = primary (EditText), clearButton = secondary (ImageButton). */
    public Object input, clearButton;

    public MultiTargetHandler(MainActivity mainActivity) {
        this.primary = (EditText) mainActivity.findViewById(R.id.download_input_text);
        this.secondary = (ImageButton) mainActivity.findViewById(R.id.download_input_reset);
        ((EditText) this.primary).setInputType(0);
        ((EditText) this.primary).requestFocus();
        ((EditText) this.primary).setOnClickListener(v -> pasteLink(mainActivity));
        ((ImageButton) this.secondary).setOnClickListener(v -> clearLink());
        this.input = this.primary;
        this.clearButton = this.secondary;
    }

    /** A tap on the link box pastes the clipboard's text (or uri) into it and shows the reset button. */
    public final void pasteLink(MainActivity mainActivity) {
        ClipData clip = ((ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // No clip, or a clip with no items, leaves the box as it is.
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        ClipData.Item item = clip.getItemAt(0);
        CharSequence text = item.getText();
        // An item without text falls back to its uri string, if it has one.
        if (text == null && item.getUri() != null) {
            text = item.getUri().toString();
        }
        // Blank or whitespace-only text is ignored, so this method shows the reset button only
        // when something usable was pasted.
        if (text != null && !text.toString().trim().equals("")) {
            ((EditText) this.primary).setText(text);
            ((ImageButton) this.secondary).setVisibility(View.VISIBLE);
        }
    }

    /** The reset button empties the link box and hides itself until the box holds text again. */
    public final void clearLink() {
        ((EditText) this.primary).setText("");
        ((ImageButton) this.secondary).setVisibility(View.GONE);
    }

    /**
     * Returns null when the volume has no description, or when its lower-cased description
     * contains "internal" or "card". Otherwise it returns the file's name: "USB drive" yields
     * file.getName(), and "SD card" yields null.
     */
    public static String resolveVolumeFile(Context context, StorageVolume storageVolume, File file) {
        String description = storageVolume.getDescription(context);
        if (description == null) {
            return null;
        }
        String lowerCase = description.toLowerCase();
        if (lowerCase.contains("internal") || lowerCase.contains("card")) {
            return null;
        }
        return file.getName();
    }

    public MultiTargetHandler(NewExoAct newExoAct, int i) {
        // Kind 10 stores a TaskRunnable bound to this instance as secondary. updateProgress needs
        // this form, since it casts secondary to Runnable. Other kinds store the play button
        // instead.
        if (i == 10) {
            this.secondary = new TaskRunnable(1, this);
            this.primary = newExoAct;
            this.extra = this.secondary;
        } else {
            this.primary = newExoAct;
            this.secondary = (ImageButton) newExoAct.findViewById(R.id.papp_id_exo_btn_play);
            this.playButton = this.secondary;
        }
        this.owner = newExoAct;
    }

    public MultiTargetHandler(AdmobState adsState, DeferredAction action) {
        this.secondary = adsState;
        this.primary = action;
    }

    public MultiTargetHandler(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiTargetHandler(String primary) {
        this.primary = primary;
        this.owner = primary;
    }

    public final void setFocusBackground(View view, boolean focused) {
        if (focused) {
            // A focused view gets the accent oval. An unfocused one gets the theme's borderless
            // selectable background, resolved through the attribute to a resource id.
            NewExoAct newExoAct = (NewExoAct) this.primary;
            view.setBackground(androidx.core.content.ContextCompat.getDrawable(newExoAct, R.drawable.papp_oval_accent));
            return;
        }
        TypedValue typedValue = new TypedValue();
        ((NewExoAct) this.primary).getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
    }

    public final void togglePlayPause() {
        NewExoAct newExoAct = (NewExoAct) this.primary;
        ExoPlayer player = newExoAct.player;
        if (player == null) {
            return;
        }
        if (newExoAct.isPlaying()) {
            ((NewExoAct) this.primary).keepPaused = true;
            player.pause();
            return;
        }
        NewExoAct newExoAct2 = (NewExoAct) this.primary;
        // After more than one error, the player is prepared again before resuming.
        if (newExoAct2.errorCount > 1) {
            newExoAct2.player.prepare();
        }
        // An ended item restarts from its default position instead of receiving play().
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekToDefaultPosition();
        } else {
            player.play();
        }
    }

    public final void updateProgress(boolean schedule) {
        // Returns early when there is no player view, and while the seek bar is held down unless
        // the screen is audio-only.
        if (((NewExoAct) this.primary).playerView == null) {
            return;
        }
        SeekBarTouchListener seekBarTouchListener = ((NewExoAct) this.primary).dragListener;
        if (seekBarTouchListener.wasTouchedDown && !((NewExoAct) this.primary).audioOnly) {
            return;
        }
        NewExoAct newExoAct = (NewExoAct) this.primary;
        ExoPlayer player = newExoAct.player;
        long position = player != null ? player.getCurrentPosition() : 0L;
        long duration = player != null ? player.getDuration() : 0L;
        // Example: a position of 30000 ms in a duration of 120000 ms gives 0.25, and with a 600 px
        // bar this gives 150 px. With no player both values are 0, 0/0 is NaN, and Math.round(NaN)
        // yields a width of 0.
        float fraction = (position * 1.0f) / (1.0f * duration);
        // The elapsed label and the drag handle move only when nothing is touching the bar or the
        // controls, so a drag in progress is not overwritten. The total label always updates.
        if (!seekBarTouchListener.wasTouchedDown && newExoAct.controls.touchCount < 1) {
            seekBarTouchListener.currentTimer.setText(androidx.media3.common.util.Util.getStringForTime(newExoAct.formatBuilder, newExoAct.formatter, position));
        }
        NewExoAct newExoAct3 = (NewExoAct) this.primary;
        seekBarTouchListener.totalTimer.setText(androidx.media3.common.util.Util.getStringForTime(newExoAct3.formatBuilder, newExoAct3.formatter, duration));
        int barWidth = Math.round(seekBarTouchListener.seekBarWidth * fraction);
        ViewGroup.LayoutParams layoutParams = seekBarTouchListener.dynamicSeekbar.getLayoutParams();
        layoutParams.width = barWidth;
        seekBarTouchListener.dynamicSeekbar.setLayoutParams(layoutParams);
        if (!seekBarTouchListener.wasTouchedDown && ((NewExoAct) this.primary).controls.touchCount < 1) {
            NewExoAct newExoAct4 = (NewExoAct) this.primary;
            newExoAct4.dragView.setX((fraction * seekBarTouchListener.seekBarWidth) + seekBarTouchListener.minX);
        }
        ((NewExoAct) this.primary).playerView.removeCallbacks((Runnable) this.secondary);
        if (!schedule) {
            return;
        }
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // Stops rescheduling when there is no player, or it is idle or ended.
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return;
        }
        boolean playing = player.getPlayWhenReady();
        long delay = 1000;
        if (playing && state == Player.STATE_READY) {
            // align the next update with the next full second of playback
            long remainder = 1000 - (position % 1000);
            // Example: at 12300 ms the remainder is 700, so the next update waits 700 ms. At 12850
            // ms the remainder is 150, below 200, so it waits 1150 ms and skips the nearby
            // boundary.
            delay = remainder < 200 ? 1000 + remainder : remainder;
        }
        ((NewExoAct) this.primary).playerView.postDelayed((Runnable) this.secondary, delay);
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Each call passes the stored listener a new RelativePadding built from the one held in
        // secondary.
        return ((ViewUtils.OnApplyWindowInsetsListener) this.primary).onApplyWindowInsets(view, insets, new ViewUtils.RelativePadding((ViewUtils.RelativePadding) this.secondary));
    }

    @Override // PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int order;
        FileListAdapter fileListAdapter;
        // Alphabetical maps to 1, date to 0 and size to 2. Any other item maps to -1 and changes
        // nothing.
        switch (menuItem.getItemId()) {
            case R.id.lxfm_fol_act_sort_alpha:
                order = 1;
                break;
            case R.id.lxfm_fol_act_sort_date:
                order = 0;
                break;
            case R.id.lxfm_fol_act_sort_size:
                order = 2;
                break;
            default:
                order = -1;
                break;
        }
        // Choosing the current order again does no work. A new order is stored on the activity and
        // in the static fileOrder, which every instance shares.
        if (order != -1 && order != ((FileqwertFolderActivityQw) this.primary).sortOrder) {
            ((FileqwertFolderActivityQw) this.primary).sortOrder = order;
            FileqwertFolderActivityQw.fileOrder = order;
            fileListAdapter = ((FileqwertFolderActivityQw) this.primary).browserState;
            String path = (String) this.secondary;
            // The sort runs only when there is a current path: scrolling stops, the loading bar
            // shows, and an ActionRunnable carrying the order, adapter and path runs on the
            // ThreadPools executor.
            if (fileListAdapter.activity.getCurrentPath() != null) {
                fileListAdapter.activity.recyclerView.stopScroll();
                fileListAdapter.activity.loadingBar.setVisibility(View.VISIBLE);
                ActionRunnable sortTask = new ActionRunnable(order, 15, fileListAdapter, path);
                ThreadPools.getExecutor().execute(sortTask);
            }
        }
        // Every item, including unrecognized ones, is reported as handled.
        return true;
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // Exceptions from call() are printed and swallowed, so a failing action never propagates
        // out of the ad callback.
        try {
            ((Callable) this.primary).call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
