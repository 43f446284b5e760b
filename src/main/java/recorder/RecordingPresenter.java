/*
 * Records microphone audio to one file path as AAC in an ADTS stream, then plays that same file
 * back, reporting each event to the attached RecordListener view. A new MediaRecorder is built for
 * each beginRecording, and stopRecording releases it. The MediaPlayer is created by preparePlayer
 * and kept until releasePlayer. Most failures are printed and swallowed, with the recorder field
 * left null.
 */
package recorder;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import mvp.BasePresenter;

public class RecordingPresenter extends BasePresenter<RecordListener>
		implements MediaPlayer.OnCompletionListener {

	private String filePath;
	private MediaPlayer player;
	private MediaRecorder recorder;

	public RecordingPresenter(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Source, then output format, then encoder, then output file: MediaRecorder requires the
	 * source before the format, and the format before the encoder.
	 */
	public static MediaRecorder createRecorder(String filePath) {
		MediaRecorder recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(filePath);
		return recorder;
	}

	/**
	 * Does nothing for an empty path or a missing file; the result of delete is ignored.
	 */
	public void deleteFile() {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public int getPlaybackPosition() {
		return player.getCurrentPosition();
	}

	public int getDuration() {
		// Returns 0 before preparePlayer and after releasePlayer.
		return player != null ? player.getDuration() : 0;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	private void initRecorder() {
		try {
			recorder = createRecorder(filePath);
		} catch (Exception e) {
			Log.d("initializeAudioRecorder", e.toString());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds and synchronously prepares the player once; later calls do nothing while a player
	 * exists.
	 */
	public void preparePlayer() {
		try {
			if (player == null) {
				player = new MediaPlayer();
				player.setDataSource(filePath);
				player.setOnCompletionListener(this);
				player.prepare();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void seekTo(int position) {
		if (player != null) {
			player.seekTo(position);
		}
	}

	public void pausePlayback() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void startPlayback() {
		try {
			// The view is told first, so its progress timer and seek bar maximum are in place as
			// playback begins.
			getView().onPlaybackStarted(player.getDuration());
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		getView().onPlaybackComplete();
	}

	/**
	 * Stops any recording still running. If the player is playing, it stops polling and releases
	 * the player, then it reports the path to the view.
	 */
	public void finishWithFile() {
		if (!TextUtils.isEmpty(filePath)) {
			stopRecording();
			if (player.isPlaying()) {
				getView().onPlaybackStopped();
				releasePlayer();
			}
			getView().onFileSaved(filePath);
		}
	}

	private void startRecording() {
		try {
			recorder.prepare();
			recorder.start();
			// The timestamp is taken just after start and becomes the view's chronometer base; on
			// failure the recorder is released and the view is not notified.
			long timestamp = SystemClock.elapsedRealtime();
			getView().onRecordingStarted(timestamp);
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			releaseRecorder();
		}
	}

	public void beginRecording() {
		initRecorder();
		startRecording();
	}

	/**
	 * Does nothing when not recording. The recorder is released and nulled even if stop() fails.
	 * Exceptions are swallowed.
	 */
	public void stopRecording() {
		try {
			if (recorder == null) {
				return;
			}
			recorder.stop();
			getView().onRecordingStopped();
			recorder.reset();
			recorder.release();
			recorder = null;
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
		}
	}

	/**
	 * Releases without calling stop, for a recorder whose prepare, start or stop failed.
	 */
	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

}
