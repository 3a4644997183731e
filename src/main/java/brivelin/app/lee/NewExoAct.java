/*
 * Plays one local file or content URI in an ExoPlayer shown by a PlayerView, with custom on-screen
 * controls. onCreate restores the stored orientation and fullscreen choices, works out a MIME type
 * from the file extension, and attaches touch listeners and helper objects built with this
 * activity. It then creates the player and posts a TaskRunnable carrying the MediaItem to the
 * view's queue. Button taps all go through btn_click_controller. The lifecycle methods pause and
 * resume the GL surface and the player, and onDestroy releases the player and removes runnables
 * still pending on the view.
 */
package brivelin.app.lee;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.core.content.ContextCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import app.pack.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.media.ControllerTimerTask;
import app.media.ExoControlsController;
import app.media.FileInfoTask;
import app.media.PlayerListener;
import app.media.PlayerTickRunnable;
import app.media.SeekBarTouchListener;
import threads.ThreadPools;
import app.ui2.MultiTargetHandler;
import app.pack.TaskRunnable;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class NewExoAct extends AppCompatActivity {
   public ProgressBar progressBar;
   public File file;
   public Uri uri;
   public String mimeType;
   public ExoPlayer player;
   public PlayerView playerView;
   public MultiTargetHandler progressUpdater;
   public SeekBarTouchListener dragListener;
   public MultiTargetHandler buttonHandler;
   public View dragView;
   public ExoControlsController controls;
   public boolean keepPaused;
   /**
    * Set to true in onCreate only when the resolved MIME type starts with "audio"; nothing here
    * sets it back to false.
    */
   public boolean audioOnly;
   public int errorCount = 0;

   public final StringBuilder formatBuilder = new StringBuilder();
   /**
    * The Formatter writes into formatBuilder and uses the default locale as it was at
    * construction, so text formatted through it is read back from that builder.
    */
   public final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
   /**
    * A single shared instance, so the removeCallbacks calls in onResume and onDestroy match the
    * copy that was posted.
    */
   public final PlayerTickRunnable resumePlaybackTask = new PlayerTickRunnable(this, 1);

   /**
    * Dispatches on the tapped view's id. Every id except back first calls controls.scheduleHide.
    * An id with no case of its own only gets its focus background set.
    */
   public void btn_click_controller(View view) {
      if (view.getId() != R.id.papp_id_exo_btn_back) {
         this.controls.scheduleHide();
      }

      MultiTargetHandler handler = this.buttonHandler;
      switch(view.getId()) {
         case R.id.papp_id_exo_btn_back:
            this.onBackPressed();
            return;
         case R.id.papp_id_exo_btn_ff:
            ExoControlsController forwardControls = this.controls;
            int forwardTaps = forwardControls.tapCount;
            // A count of zero or below restarts at 1, and later taps add one each, so three taps
            // 200 ms apart leave tapCount at 3.
            if (forwardTaps > 0) {
               forwardControls.tapCount = forwardTaps + 1;
            } else {
               forwardControls.tapCount = 1;
            }

            ControllerTimerTask forwardReset = forwardControls.resetTapTask;
            // Removing the reset task before posting it again makes it run only 500 ms after the
            // last tap, not after the first.
            view.removeCallbacks(forwardReset);
            view.postDelayed(forwardReset, 500L);
            // Seeks by passing the right touch area's id to the controller.
            this.controls.seek(R.id.papp_id_exo_touchr);
            return;
         case R.id.papp_id_exo_btn_fr:
            // Mirrors fast forward, but passes the left touch area's id to seek.
            ExoControlsController rewindControls = this.controls;
            int rewindTaps = rewindControls.tapCount;
            if (rewindTaps > 0) {
               rewindControls.tapCount = rewindTaps + 1;
            } else {
               rewindControls.tapCount = 1;
            }

            ControllerTimerTask rewindReset = rewindControls.resetTapTask;
            view.removeCallbacks(rewindReset);
            view.postDelayed(rewindReset, 500L);
            this.controls.seek(R.id.papp_id_exo_touchl);
            return;
         case R.id.papp_id_exo_btn_full:
            Drawable fullscreenIcon;
            // Every read here compares the stored value with 1, so the toggle only depends on
            // whether it equals 1.
            if (AppUtils.prefInt(this, "sp_display_full", -1) == 1) {
               fullscreenIcon = ContextCompat.getDrawable(this, R.drawable.papp_ic_action_fullscreen);
               this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
               // Any stored value other than 1, including none, falls to the else branch and
               // switches to zoom.
               AppUtils.prefInt(this, "sp_display_full", AppUtils.REMOVE_INT2);
            } else {
               fullscreenIcon = ContextCompat.getDrawable(this, R.drawable.papp_ic_action_fullscreen_exit);
               this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
               AppUtils.prefInt(this, "sp_display_full", 1);
            }

            ((ImageButton)view).setImageDrawable(fullscreenIcon);
            return;
         case R.id.papp_id_exo_btn_info:
            this.progressBar.setVisibility(View.VISIBLE);
            // The position is read here on the main thread, where the player is accessed, and only
            // the number goes to the background task.
            long position = this.player.getCurrentPosition();
            ThreadPools.getExecutor().execute(new FileInfoTask(this, position));
            return;
         case R.id.papp_id_exo_btn_loop:
            // Any repeat mode but off counts as on and is switched off.
            if (this.player.getRepeatMode() != Player.REPEAT_MODE_OFF) {
               handler.setFocusBackground(view, false);
               this.player.setRepeatMode(Player.REPEAT_MODE_OFF);
               return;
            }

            handler.setFocusBackground(view, true);
            // REPEAT_MODE_ONE repeats the current item until the button is tapped again.
            this.player.setRepeatMode(Player.REPEAT_MODE_ONE);
            return;
         case R.id.papp_id_exo_btn_play:
            handler.togglePlayPause();
            return;
         case R.id.papp_id_exo_btn_prev:
            this.player.seekToPrevious();
            return;
         case R.id.papp_id_exo_btn_rotate:
            // A stored 1 means landscape is active, so this tap returns to sensor portrait and
            // clears the highlight.
            if (AppUtils.prefInt(this, "sp_orientation", -1) == 1) {
               AppUtils.prefInt(this, "sp_orientation", AppUtils.REMOVE_INT2);
               this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
               handler.setFocusBackground(view, false);
               return;
            }

            AppUtils.prefInt(this, "sp_orientation", 1);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            handler.setFocusBackground(view, true);
            return;
         case R.id.papp_id_exo_btn_share:
            // Prefers the URI the activity was started with. Otherwise a FileProvider content URI
            // with authority "<package>.fileprovider" is built for the file, and the read-grant
            // flag lets the chosen app open it.
            Uri shareUri = this.uri;
            if (shareUri == null) {
               shareUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", this.file);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(this.mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(Intent.createChooser(intent, "Send to"));
            return;
         default:
            handler.setFocusBackground(view, true);
            return;
      }
   }

   /**
    * Uses the application context for the renderers factory. Decoder fallback lets playback try
    * another decoder when the first one fails to initialise.
    */
   public static ExoPlayer createPlayer(Context context) {
      DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context.getApplicationContext());
      renderersFactory.forceEnableMediaCodecAsynchronousQueueing();
      renderersFactory.setEnableDecoderFallback(true);

      ExoPlayer player = new ExoPlayer.Builder(context, renderersFactory).build();

      // Movie content for media usage; the player also handles audio focus.
      player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build(), true);

      return player;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Read once and reused below to highlight the rotate button.
      int orientation = AppUtils.prefInt(this, "sp_orientation", -1);
      // The orientation is applied before the layout is inflated, using the same mapping as
      // the rotate button.
      this.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      this.setContentView(R.layout.papp_exo_player_activity);
      this.uri = this.getIntent().getData();
      // The "intent_file" extra is required: a null path makes the File constructor throw.
      this.file = new File(this.getIntent().getStringExtra("intent_file"));
      String name = this.file.getName();
      String mime = null;
      if (name != null) {
         int dotIndex = name.lastIndexOf(".");
         String extension = null;
         if (dotIndex != -1) {
            // The extension keeps its dot, so "Clip.MKV" gives ".MKV", which is lower-cased to
            // ".mkv" and maps to "video/x-matroska".
            extension = name.substring(dotIndex);
         }

         if (extension != null) {
            String lowerExtension = extension.toLowerCase();
            // Five extensions are mapped directly. Any other extension goes to MimeTypeMap without
            // its dot, so "song.mp3" is looked up as "mp3". A name with no dot leaves mime null.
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
                  mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension.substring(1));
                  if (mime != null) {
                     mime = mime.toLowerCase();
                  }
            }
         }
      }

      this.mimeType = mime;
      this.buttonHandler = new MultiTargetHandler(this, 9);
      // Highlights the rotate button so it matches the orientation applied above.
      if (orientation == 1) {
         this.buttonHandler.setFocusBackground(this.findViewById(R.id.papp_id_exo_btn_rotate), true);
      }

      this.progressBar = this.findViewById(R.id.papp_id_exo_pb);
      View touchLeft = this.findViewById(R.id.papp_id_exo_touchl);
      View touchRight = this.findViewById(R.id.papp_id_exo_touchr);
      this.controls = new ExoControlsController(this);
      // Both touch areas share one controller instance.
      touchLeft.setOnTouchListener(this.controls);
      touchRight.setOnTouchListener(this.controls);
      this.dragView = this.findViewById(R.id.papp_id_exo_drag);
      this.dragListener = new SeekBarTouchListener(this);
      this.dragView.setOnTouchListener(this.dragListener);
      this.player = createPlayer(this);
      this.playerView = this.findViewById(R.id.papp_id_exo_player_view);
      // Restores the same zoom state and icon that the fullscreen button sets.
      if (AppUtils.prefInt(this, "sp_display_full", -1) == 1) {
         ((ImageButton)this.findViewById(R.id.papp_id_exo_btn_full)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.papp_ic_action_fullscreen_exit));
         this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
      }

      this.playerView.setDefaultArtwork(ContextCompat.getDrawable(this, R.drawable.papp_ngaosa));
      this.playerView.setPlayer(this.player);
      this.playerView.requestFocus();
      this.progressUpdater = new MultiTargetHandler(this, 10);
      this.player.addListener(new PlayerListener(this));
      ((TextView)this.findViewById(R.id.papp_id_exo_title)).setText(this.file.getName());
      if (this.mimeType != null && this.mimeType.startsWith("audio")) {
         this.audioOnly = true;
      }

      // Makes the same URI-or-file choice as sharing, but uses a plain file URI because the player
      // reads it in this process.
      Uri playUri = this.uri;
      if (playUri == null) {
         playUri = Uri.fromFile(this.file);
      }

      MediaItem item = new MediaItem.Builder().setUri(playUri).build();
      ExoControlsController.hideControls(this);
      // The media item is handed to a TaskRunnable on the player view's queue, so that work runs
      // after onCreate has returned.
      this.playerView.post(new TaskRunnable(this, item, 15, 0));
   }

   @Override
   public final void onDestroy() {
      // Stops and then releases the player, then nulls it so isPlaying and onPause find no player.
      ExoPlayer currentPlayer = this.player;
      if (currentPlayer != null) {
         currentPlayer.stop();
         this.player.release();
         this.player = null;
      }

      PlayerView view = this.playerView;
      if (view != null) {
         View surface = view.getVideoSurfaceView();
         if (surface instanceof GLSurfaceView) {
            ((GLSurfaceView)surface).onPause();
         }

         this.playerView.setPlayer(null);
         // The runnable kept in progressUpdater.extra and the resume task are removed from the
         // view's queue, so neither runs after the player is gone.
         MultiTargetHandler task = this.progressUpdater;
         if (task != null) {
            this.playerView.removeCallbacks((Runnable)task.extra);
         }

         this.playerView.removeCallbacks(this.resumePlaybackTask);
         this.playerView = null;
      }

      super.onDestroy();
   }

   @Override
   public final void onPause() {
      // Pauses the GL surface and then playback before handing off to the superclass.
      PlayerView view = this.playerView;
      if (view != null) {
         View surface = view.getVideoSurfaceView();
         if (surface instanceof GLSurfaceView) {
            ((GLSurfaceView)surface).onPause();
         }
      }

      Player handle = this.player;
      if (handle != null) {
         handle.pause();
      }

      super.onPause();
   }

   @Override
   public final void onResume() {
      // Resumes the GL surface. Only when the view lacks window focus is the resume task scheduled
      // for 500 ms later.
      super.onResume();
      PlayerView view = this.playerView;
      if (view != null) {
         View surface = view.getVideoSurfaceView();
         if (surface instanceof GLSurfaceView) {
            ((GLSurfaceView)surface).onResume();
         }

         // The resume task is removed before it is posted again, so at most one copy is ever
         // pending.
         if (!this.playerView.hasWindowFocus()) {
            this.playerView.removeCallbacks(this.resumePlaybackTask);
            this.playerView.postDelayed(this.resumePlaybackTask, 500L);
         }
      }

   }

   /**
    * Returns false once onDestroy has cleared the player.
    */
   public final boolean isPlaying() {
      Player handle = this.player;
      boolean active;
      if (handle != null) {
         active = handle.isPlaying();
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
         // Posts a fresh PlayerTickRunnable on every configuration change, with no earlier copy
         // removed.
         view.post(new PlayerTickRunnable(this, 0));
      }

   }
}
