/*
 * Player listener for NewExoAct that reacts to three callbacks. onPlayerError retries up to a
 * limit. onPlaybackStateChanged finishes seeks started by the SeekBarTouchListener when the player
 * becomes ready. onIsPlayingChanged keeps the play/pause icon, the keep-screen-on flag and the
 * progress updater in step with playback. Every other callback is an empty body. State is shared
 * through public fields on the activity and its drag listener.
 */
package app.media;

import android.widget.ImageButton;

import dispatch.RunnableTask;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

import java.util.List;
import app.core.AppHelpers;

public final class PlayerListener
		implements Player.Listener {

	public final NewExoAct activity;


	public PlayerListener(final NewExoAct newExoAct) {
		super();
		activity = newExoAct;
	}


	@Override
	public final void onPlayerError(final PlaybackException error) {
		// errorCount counts errors. The third error gives up: it shows the play icon and passes
		// the file to AppHelpers.openWith. Fewer than three posts a retry (code 29 back to this listener) after
		// 50 ms. Beyond three, errors are ignored.
		activity.errorCount++;
		if (activity.errorCount == 3) {
			error.printStackTrace();
			((ImageButton) activity.buttonHandler.playButton).setImageResource(R.drawable.paap_ic_action_play);
			AppHelpers.openWith(activity,activity.file, false, null,
		        activity.mimeType,activity.uri);
		} else if (activity.errorCount < 3) {
			activity.playerView.postDelayed(new RunnableTask(29, this), 50);
		}
	}


	@Override
	public final void onPlaybackStateChanged(final int playbackState) {
		// Only STATE_READY is handled here; every other state is ignored.
		if (playbackState == Player.STATE_READY) {
			final SeekBarTouchListener drag = activity.dragListener;

			// With no drag in progress, a seekState of -3 means a commit is waiting for the player
			// to be ready. Setting it to -1 first means later READY events do not commit again.
			if (!drag.hasMoved) {
				if (drag.seekState == -3L) {
					drag.seekState = -1L;
					drag.commitSeek();
				}
				return;
			}

			// Records the target that has just been reached.
			final var reached = (drag.seekState = drag.seekTarget);
			final long pending = drag.pendingSeek;
			// When no newer drag position came in during the seek, the drag is over.
			if (pending == reached) {
				drag.hasMoved = false; return;
			}
			// A newer position arrived while seeking, so it is issued now. Seeks run one at a time
			// and the next READY repeats this check. For example, reached 5000 with pending 8000
			// seeks to 8000. The next READY, still with pending 8000, clears hasMoved. A negative
			// pending issues no seek and leaves hasMoved set.
			drag.seekState = -1L;
			if (pending >= 0L) {
				drag.seekTarget = pending;
				drag.activity.player.seekTo(pending);
			}
		}
	}


	@Override
	public final void onIsPlayingChanged(final boolean isPlaying) {
		// The progress updater is told first, in both directions.
		activity.progressUpdater.updateProgress(isPlaying);
		if (isPlaying) {
			// Real playback clears keepPaused.
			activity.keepPaused = false;
			// The flag is set only when it changes, for both play and pause.
			if (!activity.playerView.getKeepScreenOn()) {
				activity.playerView.setKeepScreenOn(true);
			}
			((ImageButton) activity.buttonHandler.playButton).setImageResource(R.drawable.paap_ic_action_pause);
		} else {
			if (activity.playerView.getKeepScreenOn()) {
				activity.playerView.setKeepScreenOn(false);
			}
			((ImageButton) activity.buttonHandler.playButton).setImageResource(R.drawable.paap_ic_action_play);
		}
	}


	/**
	 * Every callback from here to the end is a no-op.
	 */
	@Override
	public final void onMetadata(final Metadata _metaData) {}
	@Override
	public final void onRenderedFirstFrame() {}
	@Override
	public final void onAudioSessionIdChanged(final int _reason) {}
	@Override
	public final void onPlayerErrorChanged(final PlaybackException _error) {}
	@Override
	public final void onTrackSelectionParametersChanged(final TrackSelectionParameters _tracks) {}
	@Override
	public final void onTimelineChanged(final Timeline _timeline, final int _reason) {}
	@Override
	public final void onPlaybackSuppressionReasonChanged(final int _reason) {}
	@Override
	public final void onRepeatModeChanged(final int _repeatMode) {}
	public final void onSeekProcessed() {}
	@Override
	public final void onSkipSilenceEnabledChanged(final boolean _enabled) {}
	@Override
	public final void onLoadingChanged(final boolean _isLoading) {}
	@Override
	public final void onAudioAttributesChanged(final AudioAttributes _audioAttributes) {}
	@Override
	public final void onDeviceVolumeChanged(final int _volume, final boolean _muted) {}
	@Override
	public final void onPlaybackParametersChanged(final PlaybackParameters _playbackParameters) {}
	@Override
	public final void onDeviceInfoChanged(final DeviceInfo _deviceInfo) {}
	@Override
	public final void onCues(final List _cues) {}
	@Override
	public final void onCues(final CueGroup _cueGroup) {}
	@Override
	public final void onTracksChanged(final Tracks _tracks) {}
	@Override
	public final void onVideoSizeChanged(final VideoSize _videoSize) {}
	@Override
	public final void onShuffleModeEnabledChanged(final boolean _shuffleModeEnabled) {}
	@Override
	public final void onMediaItemTransition(final MediaItem _mediaItem, final int _reason) {}
	@Override
	public final void onSurfaceSizeChanged(final int _width, final int _height) {}
	@Override
	public final void onMediaMetadataChanged(final MediaMetadata _mediaMetadata) {}
	public final void onPlayerReset() {}
	@Override
	public final void onPlayWhenReadyChanged(final boolean _playWhenReady, final int _reason) {}
	@Override
	public final void onPositionDiscontinuity(final Player.PositionInfo _oldPosition, final Player.PositionInfo _newPosition, final int _reason) {}
}
