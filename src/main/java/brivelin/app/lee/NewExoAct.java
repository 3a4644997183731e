package brivelin.app.lee;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.media3.ui.PlayerView;

import audio.AudioConfig;
import callbacks.AttributesEvent;
import codec.CodecChecker;
import config.AppConfig;
import core.BaseActivity;
import engine.AudioFocusManager;
import engine.ExoPlayerBuilder;
import engine.MediaPlayerImpl;
import engine.PlayerBuilder;
import events.ListenerSet;
import app.media.ControllerTimerTask;
import app.media.ExoControlsController;
import app.media.FileInfoTask;
import app.media.PlayerListener;
import app.media.PlayerTickRunnable;
import app.media.SeekBarTouchListener;
import output.AudioSinkImpl;
import playback.MediaItem;
import playback.PackEntry;
import playback.PlayerExceptionInfo;
import playback.PlayerHandle;
import res.ResourceLoader;
import threads.ThreadPools;
import app.ui2.MultiTargetHandler;
import util.FfmpegRunner;
import app.pack.TaskRunnable;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class NewExoAct extends BaseActivity {
   public ProgressBar progressBar;
   public File file;
   public Uri uri;
   public String mimeType;
   public MediaPlayerImpl player;
   public PlayerView playerView;
   public MultiTargetHandler artworkTask;
   public SeekBarTouchListener dragListener;
   public MultiTargetHandler controller;
   public View dragView;
   public ExoControlsController seekListener;
   public boolean controlsLocked;
   public boolean audioOnly;
   public int pendingAction = 0;

   public final StringBuilder formatBuilder = new StringBuilder();
   public final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
   public final PlayerTickRunnable hideControlsTask = new PlayerTickRunnable(this, 1);

   public void btn_click_controller(View view) {
      // The back button is left out because the activity is leaving, so there is no point
      // scheduling a hide of the controls.
      if (view.getId() != R.id.papp_id_exo_btn_back) {
         this.seekListener.scheduleHide();
      }

      MultiTargetHandler handler = this.controller;
      switch(view.getId()) {
         case R.id.papp_id_exo_btn_back:
            ((NewExoAct)handler.owner).onBackPressed();
            return;
         case R.id.papp_id_exo_btn_ff:
            ExoControlsController forwardControls = ((NewExoAct)handler.owner).seekListener;
            int forwardTaps = forwardControls.tapCount;
            if (forwardTaps > 0) {
               // A tap that lands while the reset task is still pending adds to the running count;
               // otherwise the count starts again at 1.
               forwardControls.tapCount = forwardTaps + 1;
            } else {
               forwardControls.tapCount = 1;
            }

            ControllerTimerTask forwardReset = forwardControls.resetTapTask;
            // Removing and then re-posting the reset restarts the 500 ms window, so the reset only
            // runs 500 ms after the last tap in a run.
            view.removeCallbacks(forwardReset);
            view.postDelayed(forwardReset, 500L);
            ((NewExoAct)handler.owner).seekListener.seek(R.id.papp_id_exo_touchr);
            return;
         case R.id.papp_id_exo_btn_fr:
            ExoControlsController rewindControls = ((NewExoAct)handler.owner).seekListener;
            int rewindTaps = rewindControls.tapCount;
            if (rewindTaps > 0) {
               rewindControls.tapCount = rewindTaps + 1;
            } else {
               rewindControls.tapCount = 1;
            }

            ControllerTimerTask rewindReset = rewindControls.resetTapTask;
            view.removeCallbacks(rewindReset);
            view.postDelayed(rewindReset, 500L);
            ((NewExoAct)handler.owner).seekListener.seek(R.id.papp_id_exo_touchl);
            return;
         case R.id.papp_id_exo_btn_full:
            Drawable fullscreenIcon;
            // Every read here compares the stored value with 1, so the toggle only depends on
            // whether it equals 1. Resize mode 0 fits the video and 4 zooms to fill.
            if (AppConfig.intPref((NewExoAct)handler.owner, "sp_display_full", -1) == 1) {
               fullscreenIcon = ResourceLoader.getDrawable((NewExoAct)handler.owner, R.drawable.papp_ic_action_fullscreen);
               ((NewExoAct)handler.owner).playerView.setResizeMode(0);
               AppConfig.intPref((NewExoAct)handler.owner, "sp_display_full", -19278);
            } else {
               fullscreenIcon = ResourceLoader.getDrawable((NewExoAct)handler.owner, R.drawable.papp_ic_action_fullscreen_exit);
               ((NewExoAct)handler.owner).playerView.setResizeMode(4);
               AppConfig.intPref((NewExoAct)handler.owner, "sp_display_full", 1);
            }

            ((ImageButton)view).setImageDrawable(fullscreenIcon);
            return;
         case R.id.papp_id_exo_btn_info:
            NewExoAct infoActivity = (NewExoAct)handler.owner;
            infoActivity.progressBar.setVisibility(View.VISIBLE);
            // The position is read on the UI thread so the background task gets a plain value
            // instead of touching the player.
            long position = infoActivity.player.getCurrentPosition();
            ExecutorService executor = ThreadPools.getExecutor();
            ((ThreadPoolExecutor)executor).execute(new FileInfoTask(infoActivity, position));
            return;
         case R.id.papp_id_exo_btn_loop:
            MediaPlayerImpl loopPlayer = ((NewExoAct)handler.owner).player;
            // ensureReady is called before the repeatMode field is read. Any nonzero mode counts
            // as on and is switched back to 0.
            loopPlayer.ensureReady();
            if (loopPlayer.repeatMode != 0) {
               handler.setFocusBackground(view, false);
               ((NewExoAct)handler.owner).player.setRepeatMode(0);
               return;
            }

            handler.setFocusBackground(view, true);
            ((NewExoAct)handler.owner).player.setRepeatMode(1);
            return;
         case R.id.papp_id_exo_btn_play:
            handler.togglePlayPause();
            return;
         case R.id.papp_id_exo_btn_prev:
            ((NewExoAct)handler.owner).player.seekToPrevious();
            return;
         case R.id.papp_id_exo_btn_rotate:
            if (AppConfig.intPref((NewExoAct)handler.owner, "sp_orientation", -1) == 1) {
               AppConfig.intPref((NewExoAct)handler.owner, "sp_orientation", -19278);
               ((NewExoAct)handler.owner).setRequestedOrientation(7);
               handler.setFocusBackground(view, false);
               return;
            }

            AppConfig.intPref((NewExoAct)handler.owner, "sp_orientation", 1);
            ((NewExoAct)handler.owner).setRequestedOrientation(6);
            handler.setFocusBackground(view, true);
            return;
         case R.id.papp_id_exo_btn_share:
            NewExoAct shareActivity = (NewExoAct)handler.owner;
            Uri sourceUri = shareActivity.uri;
            Uri shareUri = sourceUri;
            if (sourceUri == null) {
               // Without an intent URI, the file is exposed through FileProvider so the receiving
               // app can open it.
               shareUri = FileProvider.b(shareActivity, shareActivity.file);
            }

            android.content.Intent intent = new android.content.Intent("android.intent.action.SEND");
            intent.setType(shareActivity.mimeType);
            intent.putExtra("android.intent.extra.STREAM", shareUri);
            // Flag 1 grants the receiver read permission on the shared URI.
            intent.addFlags(1);
            shareActivity.startActivity(android.content.Intent.createChooser(intent, "Send to"));
            return;
         default:
            handler.setFocusBackground(view, true);
            return;
      }
   }

   public static MediaPlayerImpl createPlayer(Context context) {
      PlayerBuilder playerBuilder = new PlayerBuilder(context.getApplicationContext());
      AudioConfig audio = playerBuilder.audio;
      audio.contentType = 1;
      playerBuilder.handleAudioFocus = true;
      ExoPlayerBuilder exoBuilder = new ExoPlayerBuilder(context, playerBuilder);
      // A builder can make only one player. The flag is set right after the check, so building a
      // second time fails that check.
      FfmpegRunner.checkState(!exoBuilder.built);
      exoBuilder.built = true;
      MediaPlayerImpl player = new MediaPlayerImpl(exoBuilder);
      PlayerExceptionInfo attributes = new PlayerExceptionInfo(3, 0, 1, 1, 0);
      player.ensureReady();
      // Attribute updates are applied only to a player that has not been released.
      if (!player.released) {
         ListenerSet listeners = player.listeners;
         if (!CodecChecker.isSupported(player.audioAttributes, attributes)) {
            player.audioAttributes = attributes;
            player.setAudioAttributesInternal(1, attributes, 3);
            listeners.queueEvent(20, new AttributesEvent(2, attributes));
         }

         AudioFocusManager focusManager = player.audioFocusManager;
         focusManager.setAudioAttributes(attributes);
         // Pass the new attributes on to the audio sink as well
         AudioSinkImpl sink = (AudioSinkImpl)player.audioSink;
         boolean changed;
         // The comparison and the assignment happen under the sink lock, but the change callback
         // runs after the lock is released.
         synchronized(sink.lock) {
            changed = !sink.audioAttributes.equals(attributes);
            sink.audioAttributes = attributes;
         }

         if (changed) {
            sink.onAudioAttributesChanged();
         }

         boolean playWhenReady = player.getPlayWhenReady();
         int focusState = focusManager.updateFocus(player.getPlaybackState(), playWhenReady);
         int playbackState;
         if (playWhenReady && focusState != 1) {
            playbackState = 2;
         } else {
            playbackState = 1;
         }

         player.updatePlayback(focusState, playbackState, playWhenReady);
         // Events queued by the steps above, including the attributes event, are delivered
         // together here.
         listeners.flushEvents();
      }

      return player;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      int orientation = AppConfig.intPref(this, "sp_orientation", -1);
      // The orientation is applied before the layout is inflated, using the same 6/7 mapping as
      // the rotate button.
      this.setRequestedOrientation(orientation == 1 ? 6 : 7);
      this.setContentView(R.layout.papp_exo_player_activity);
      this.uri = this.getIntent().getData();
      // The "intent_file" extra is required, because new File(null) throws a NullPointerException.
      File mediaFile = new File(this.getIntent().getStringExtra("intent_file"));
      this.file = mediaFile;
      String name = mediaFile.getName();
      String mime = null;
      if (name != null) {
         int dotIndex = name.lastIndexOf(".");
         String extension = null;
         if (dotIndex != -1) {
            // The extension keeps its dot, e.g. "Clip.MP4" gives ".MP4", which is lowercased to
            // ".mp4". A name with no dot leaves mime null, so audioOnly stays false and the share
            // type is null.
            extension = name.substring(dotIndex);
         }

         if (extension != null) {
            String lowerExtension = extension.toLowerCase();
            switch(lowerExtension) {
               case ".mkv":
                  mime = "video/x-matroska";
                  break;
               case ".opus":
                  mime = "audio/ogg";
                  break;
               case ".weba":
                  mime = "audio/webm";
                  break;
               case ".webm":
                  mime = "video/webm";
                  break;
               case ".webp":
                  mime = "image/webp";
                  break;
               default:
                  // The dot is stripped for the lookup, e.g. ".mp4" becomes "mp4".
                  mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension.substring(1));
                  if (mime != null) {
                     mime = mime.toLowerCase();
                  }
            }
         }
      }

      this.mimeType = mime;
      this.controller = new MultiTargetHandler(this, 9);
      if (orientation == 1) {
         this.controller.setFocusBackground(this.findViewById(R.id.papp_id_exo_btn_rotate), true);
      }

      this.progressBar = (ProgressBar)this.findViewById(R.id.papp_id_exo_pb);
      View touchLeft = this.findViewById(R.id.papp_id_exo_touchl);
      View touchRight = this.findViewById(R.id.papp_id_exo_touchr);
      ExoControlsController controls = new ExoControlsController(this);
      this.seekListener = controls;
      touchLeft.setOnTouchListener(controls);
      touchRight.setOnTouchListener(this.seekListener);
      this.dragView = this.findViewById(R.id.papp_id_exo_drag);
      SeekBarTouchListener touchListener = new SeekBarTouchListener(this);
      this.dragListener = touchListener;
      this.dragView.setOnTouchListener(touchListener);
      this.player = createPlayer(this);
      this.playerView = (PlayerView)this.findViewById(R.id.papp_id_exo_player_view);
      if (AppConfig.intPref(this, "sp_display_full", -1) == 1) {
         ((ImageButton)this.findViewById(R.id.papp_id_exo_btn_full)).setImageDrawable(ResourceLoader.getDrawable(this, R.drawable.papp_ic_action_fullscreen_exit));
         this.playerView.setResizeMode(4);
      }

      this.playerView.setDefaultArtwork(ResourceLoader.getDrawable(this, R.drawable.papp_ngaosa));
      this.playerView.setPlayer(this.player);
      this.playerView.requestFocus();
      this.artworkTask = new MultiTargetHandler(this, 10);
      this.player.listeners.add(new PlayerListener(this));
      ((TextView)this.findViewById(R.id.papp_id_exo_title)).setText(this.file.getName());
      String currentMime = this.mimeType;
      if (currentMime != null && currentMime.startsWith("audio")) {
         this.audioOnly = true;
      }

      Uri sourceUri = this.uri;
      Uri playUri = sourceUri;
      if (sourceUri == null) {
         // A URI from the intent takes precedence; the file path is only used when there is none.
         playUri = Uri.fromFile(this.file);
      }

      PackEntry itemBuilder = new PackEntry();
      itemBuilder.uri = playUri;
      MediaItem item = itemBuilder.build();
      ExoControlsController.hideControls(this);
      // Loading the item is posted to the view's queue, so it runs after onCreate returns.
      this.playerView.post(new TaskRunnable(this, item, 15, 0));
   }

   @Override
   public final void onDestroy() {
      MediaPlayerImpl currentPlayer = this.player;
      if (currentPlayer != null) {
         // The player is stopped before it is released and then cleared, so isPlaying reports
         // false afterwards.
         currentPlayer.stop();
         this.player.release();
         this.player = null;
      }

      PlayerView view = this.playerView;
      if (view != null) {
         View surface = view.x;
         if (surface instanceof GLSurfaceView) {
            ((GLSurfaceView)surface).onPause();
         }

         // The view is detached from the player, and its pending callbacks are removed so none of
         // them run against a destroyed activity.
         this.playerView.setPlayer(null);
         MultiTargetHandler task = this.artworkTask;
         if (task != null) {
            this.playerView.removeCallbacks((Runnable)task.extra);
         }

         this.playerView.removeCallbacks(this.hideControlsTask);
         this.playerView = null;
      }

      super.onDestroy();
   }

   @Override
   public final void onPause() {
      PlayerView view = this.playerView;
      if (view != null) {
         View surface = view.x;
         // A GL surface has to be paused together with the activity, and resumed in onResume.
         if (surface instanceof GLSurfaceView) {
            ((GLSurfaceView)surface).onPause();
         }
      }

      PlayerHandle handle = this.player;
      if (handle != null) {
         handle.pause();
      }

      super.onPause();
   }

   @Override
   public final void onResume() {
      super.onResume();
      PlayerView view = this.playerView;
      if (view != null) {
         View surface = view.x;
         if (surface instanceof GLSurfaceView) {
            ((GLSurfaceView)surface).onResume();
         }

         // The hide task is removed before it is posted again, so at most one copy is ever
         // pending.
         if (!this.playerView.hasWindowFocus()) {
            PlayerView targetView = this.playerView;
            PlayerTickRunnable task = this.hideControlsTask;
            targetView.removeCallbacks(task);
            this.playerView.postDelayed(task, 500L);
         }
      }

   }

   public final boolean isPlaying() {
      PlayerHandle handle = this.player;
      boolean active;
      if (handle != null) {
         active = handle.isActive();
      } else {
         active = false;
      }

      return active;
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      View view = this.playerView;
      if (view != null) {
         // The tick task is posted, so it runs after this callback has returned.
         view.post(new PlayerTickRunnable(this, 0));
      }

   }
}
