package app.ui2;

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

import androidx.appcompat.widget.y2_2;

import app.callbacks.ActionRunnable;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import d8.n_2;

import f0.i_2;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import app.media.AdsState;
import app.media.DeferredAction;
import app.media.SeekBarTouchListener;
import app.media.TaskRunnable;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.filebrowser.FileListAdapter;

import o1.h0_2;

import p0.k2_2;
import p0.v_2;

import q3.m0_2;

import app.pack.u0_2;
import app.pack.w0_2;
import app.pack.x0_2;

import w9.ThreadPools;

import y0.t_2;

import z8.g_2;

/**
 * The meaning of primary and secondary depends on the constructor used. Each method casts them to
 * the types its constructor stored, so calling it on an instance built for another role throws
 * ClassCastException.
 */
public final class MultiTargetHandler implements v_2, w0_2, z8.a_2, w8.a_2, OnUserEarnedRewardListener, y2_2 {

    public Object primary;

    public Object secondary;

    public MultiTargetHandler(MainActivity mainActivity) {
        this.primary = (EditText) mainActivity.findViewById(R.id.download_input_text);
        this.secondary = (ImageButton) mainActivity.findViewById(R.id.download_input_reset);
        ((EditText) this.primary).setInputType(0);
        ((EditText) this.primary).requestFocus();
        ((EditText) this.primary).setOnClickListener(new androidx.appcompat.widget.c_2(this, mainActivity, 2));
        ((ImageButton) this.secondary).setOnClickListener(new i.c_2(6, this));
    }

    /**
     * Returns the file name only when the volume has a description that contains neither
     * "internal" nor "card", in any case. Otherwise it returns null.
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
        // Kind 10 holds a runnable in secondary that updateProgress posts and removes. Any other
        // kind holds the play button there.
        if (i == 10) {
            this.secondary = new TaskRunnable(1, this);
            this.primary = newExoAct;
        } else {
            this.primary = newExoAct;
            this.secondary = (ImageButton) newExoAct.findViewById(R.id.papp_id_exo_btn_play);
        }
    }

    public MultiTargetHandler(w8.e_2 source) {
        this.secondary = new Handler(Looper.getMainLooper());
        this.primary = source;
    }

    public MultiTargetHandler(AdsState adsState, DeferredAction action) {
        this.secondary = adsState;
        this.primary = action;
    }

    public MultiTargetHandler(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiTargetHandler(String primary) {
        this.primary = primary;
    }

    public MultiTargetHandler(e_2 start, e_2 end) {
        // These calls make a null start or end throw NullPointerException.
        start.getClass();
        end.getClass();
        // the start keyline may not lie after the end keyline
        if ((0.0F <= 0.0F ? 1 : 0) == 0) {
            throw new IllegalArgumentException();
        }
        this.primary = start;
        this.secondary = end;
    }

    public final void setFocusBackground(View view, boolean focused) {
        if (focused) {
            NewExoAct newExoAct = (NewExoAct) this.primary;
            Object lock = i_2.a;
            view.setBackground(f0.c_2.b(newExoAct, R.drawable.papp_oval_accent));
            return;
        }
        TypedValue typedValue = new TypedValue();
        ((NewExoAct) this.primary).getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
    }

    public final void togglePlayPause() {
        NewExoAct newExoAct = (NewExoAct) this.primary;
        h0_2 player = newExoAct.player;
        if (player == null) {
            return;
        }
        if (newExoAct.isPlaying()) {
            ((NewExoAct) this.primary).controlsLocked = true;
            player.i();
            return;
        }
        NewExoAct newExoAct2 = (NewExoAct) this.primary;
        if (newExoAct2.pendingAction > 1) {
            newExoAct2.player.Q();
        }
        if (player.I() == 4) {
            player.p();
        } else {
            player.j();
        }
    }

    /**
     * Needs an instance built with kind 10, because secondary is posted as the repeating update.
     */
    public final void updateProgress(boolean schedule) {
        if (((NewExoAct) this.primary).playerView == null) {
            return;
        }
        SeekBarTouchListener seekBarTouchListener = ((NewExoAct) this.primary).dragListener;
        // While the user drags the handle the display is left alone, except in audio-only mode.
        if (seekBarTouchListener.dragging && !((NewExoAct) this.primary).audioOnly) {
            return;
        }
        NewExoAct newExoAct = (NewExoAct) this.primary;
        h0_2 player = newExoAct.player;
        long position = player != null ? player.B() : 0L;
        long duration = player != null ? player.G() : 0L;
        // Example: position 30000 of duration 120000 gives 0.25, so a trackWidth of 400 makes the
        // bar 100 wide.
        float f = (position * 1.0f) / (1.0f * duration);
        if (!seekBarTouchListener.dragging && newExoAct.seekListener.touchCount < 1) {
            seekBarTouchListener.positionText.setText(b7.f_2.z0(newExoAct.formatBuilder, newExoAct.formatter, position));
        }
        NewExoAct newExoAct3 = (NewExoAct) this.primary;
        seekBarTouchListener.durationText.setText(b7.f_2.z0(newExoAct3.formatBuilder, newExoAct3.formatter, duration));
        int round = Math.round(seekBarTouchListener.trackWidth * f);
        ViewGroup.LayoutParams layoutParams = seekBarTouchListener.progressView.getLayoutParams();
        layoutParams.width = round;
        seekBarTouchListener.progressView.setLayoutParams(layoutParams);
        if (!seekBarTouchListener.dragging && ((NewExoAct) this.primary).seekListener.touchCount < 1) {
            NewExoAct newExoAct4 = (NewExoAct) this.primary;
            newExoAct4.dragView.setX((f * seekBarTouchListener.trackWidth) + seekBarTouchListener.trackStart);
        }
        ((NewExoAct) this.primary).playerView.removeCallbacks((Runnable) this.secondary);
        if (!schedule) {
            return;
        }
        int state = player == null ? 1 : player.I();
        // Stops rescheduling when there is no player or the state is 1 or 4.
        if (state == 1 || state == 4) {
            return;
        }
        boolean playing = player.H();
        long delay = 1000;
        if (playing && state == 3) {
            // align the next update with the next full second of playback
            long remainder = 1000 - (position % 1000);
            delay = remainder < 200 ? 1000 + remainder : remainder;
        }
        ((NewExoAct) this.primary).playerView.postDelayed((Runnable) this.secondary, delay);
    }

    @Override
    public final void removeListener(t_2 value) {
        u8.i_2 owner = (u8.i_2) this.primary;
        g_2 listener = (g_2) this.secondary;
        // Removal happens under owner.f, the same lock as the other accesses to owner.e.
        synchronized (owner.f) {
            owner.e.remove(listener);
        }
    }

    @Override // p0.v_2
    public final k2_2 h(View view, k2_2 insets) {
        return ((n_2) this.primary).b(view, insets, new m0_2((m0_2) this.secondary));
    }

    @Override // androidx.appcompat.widget.y2_2
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int order;
        FileListAdapter fileListAdapter;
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
        // Unknown items and the already active order change nothing, yet the click is still
        // reported as handled.
        if (order != -1 && order != ((FileqwertFolderActivityQw) this.primary).sortOrder) {
            ((FileqwertFolderActivityQw) this.primary).sortOrder = order;
            FileqwertFolderActivityQw.fileOrder = order;
            fileListAdapter = ((FileqwertFolderActivityQw) this.primary).browserState;
            String str = (String) this.secondary;
            // The list is reloaded only when a path is open. Sorting runs on a pool thread after
            // l0() and after the loading bar is shown.
            if (fileListAdapter.activity.getCurrentPath() != null) {
                fileListAdapter.activity.recyclerView.l0();
                fileListAdapter.activity.loadingBar.setVisibility(0);
                ActionRunnable actionRunnable = new ActionRunnable(order, 15, fileListAdapter, str);
                ThreadPools.a().execute(actionRunnable);
            }
        }
        return true;
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // Exceptions from the callable are printed and swallowed, so they never reach the reward
        // listener's caller.
        try {
            ((Callable) this.primary).call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each name in the list, keeps the candidate with the highest a. A missing entry counts as
     * -1, and on equal a the first candidate seen stays, because the comparison is strict.
     */
    @Override // r8.w0_2
    public final Object zza() {
        x0_2 source;
        u0_2 current;
        source = (x0_2) this.primary;
        List list = (List) this.secondary;
        source.getClass();
        HashMap hashMap = new HashMap();
        for (u0_2 candidate : (Collection<u0_2>) source.d.values()) {
            String str = candidate.c.a;
            if (list.contains(str) && ((current = (u0_2) hashMap.get(str)) == null ? -1 : current.a) < candidate.a) {
                hashMap.put(str, candidate);
            }
        }
        return hashMap;
    }
}
