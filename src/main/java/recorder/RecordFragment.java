/*
 * Screen for recording one audio clip, playing it back and returning its path to the calling
 * activity. A state field moves idle → recording → stopped ↔ playing as the action button is
 * pressed, and toggleRecording drives RecordingPresenter while it swaps icons, chronometers and
 * menu items. The presenter reports back through the RecordListener callbacks. While playback
 * runs, a Timer polls the player position and posts seek bar and time updates to the main thread.
 * Save ends the activity with the path as its result; delete and back go through ConfirmDialog
 * first.
 */
package recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyvino.media_utility.recordaudio.RippleBackground;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.mediapicker.MediaIntents;
import app.mediapicker.R;

/**
 * A fragment for recording audio using the device's built-in microphone.
 */
public class RecordFragment extends Fragment implements View.OnClickListener, RecordListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Created in onCreate with the target file path and attached to this view in onViewCreated.
	 */
	private RecordingPresenter presenter = null;
	private RippleBackground rippleView;
	private ImageView actionButton;
	private Chronometer recordTimer;
	private Chronometer playbackTimer;
	private TextView timeText;
	private SeekBar seekBar;
	private ConstraintLayout playbackLayout;
	private Button saveButton;
	/**
	 * Holds one of the STATE_ values; toggleRecording advances it on each action-button press.
	 */
	private int state;
	private final int STATE_IDLE = 0;
	private final int STATE_RECORDING = 1;
	private final int STATE_STOPPED = 2;
	private final int STATE_PLAYING = 3;
	/**
	 * Non-null only while playback progress polling runs; onPlaybackStopped cancels it and sets it
	 * back to null.
	 */
	private Timer timer = null;
	private MenuItem menuDeleteItem;
	private MenuItem menuSaveItem;
	/**
	 * Last duration passed to onPlaybackStarted; onStopTrackingTouch compares the released seek
	 * position against it.
	 */
	private int duration;
	/**
	 * True after playback has run to its end through finishPlayback; starting playback or deleting
	 * clears it.
	 */
	private boolean isStopped;
	/**
	 * When true, saving uses the on-screen button instead of the menu item.
	 */
	private boolean isLite;
	private Context context;
	private boolean darkMode;
	/**
	 * Minimum recording length in milliseconds before a press may stop the recording.
	 */
	private static final long ONE_SECOND = 1000L;

	/**
	 * Matched in onRequestPermissionsResult to find this fragment's own request.
	 */
	private final int PERMISSION_REQUEST_CODE = 2023;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept because onCreate reads package and resource values from it before any view exists.
		this.context = context;
	}

	public static RecordFragment newInstance(Bundle args) {
		RecordFragment fragment = new RecordFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		// Arguments must be present, as newInstance sets them; without a path, a new capture path
		// is created.
		String path = getArguments().getString("AUDIO_FILE_PATH");
		if (path == null) {
			path = MediaIntents.createCaptureFilePath(getContext(), "audio");
		}
		presenter = new RecordingPresenter(path);
		// Lite when the package name equals either of two lite names held in resources.
		isLite = TextUtils.equals(context.getPackageName(), context.getResources().getString(R.string.lite_package_name)) ||
				TextUtils.equals(context.getPackageName(), context.getResources().getString(R.string.lite_package_name_alt));
		// darkMode stays false when the key is absent, and onCreateView reads it to pick the
		// layout.
		if (getArguments().containsKey("IS_DARK_MODE")) {
			darkMode = getArguments().getBoolean("IS_DARK_MODE");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_record, menu);
		// updateControls uses both items, so the menu must be inflated before the first
		// action-button press.
		menuDeleteItem = menu.findItem(R.id.menu_delete);
		menuSaveItem = menu.findItem(R.id.menu_save);
	}

	/**
	 * Returns true only when nothing is missing. Otherwise it asks for the missing permissions and
	 * returns false; the answer comes to onRequestPermissionsResult, which retries the toggle.
	 */
	public boolean hasPermissions() {
		ArrayList<String> permissions = getMissingPermissions();
		if (permissions.size() > 0) {
			requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * An empty list means every checked permission is already granted.
	 */
	private ArrayList<String> getMissingPermissions() {
		ArrayList<String> permissions = new ArrayList<>();
		if (needsPermissions()) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
		}
		return permissions;
	}

	/**
	 * Always true, so both permissions are always checked.
	 */
	public static boolean needsPermissions() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(darkMode ? R.layout.fragment_record_dark : R.layout.fragment_record, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home goes through handleBack, so the user is asked before an unsaved recording is lost.
		if (id == android.R.id.home) {
			handleBack();
			return true;
		} else if (id == R.id.menu_delete) {
			confirmDelete();
			return true;
		} else if (id == R.id.menu_save) {
			presenter.finishWithFile();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter is attached before the views are bound, so presenter callbacks have a view
		// to reach.
		presenter.attachView(this);
		bindViews(view);
		if (darkMode) {
			applyDarkSaveStyle();
		}
	}

	private void applyDarkSaveStyle() {
		saveButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_save_dark));
		saveButton.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
	}

	/**
	 * The dark layout holds both seek bars; only the chosen one is shown and wired. Binding also
	 * resets the state to idle.
	 */
	private void bindViews(View view) {
		rippleView = view.findViewById(R.id.ripple_view);
		actionButton = view.findViewById(R.id.action_button);
		actionButton.setOnClickListener(this);
		recordTimer = view.findViewById(R.id.record_timer);
		timeText = view.findViewById(R.id.time_text);
		if (darkMode) {
			seekBar = view.findViewById(R.id.seek_bar_dark);
			seekBar.setVisibility(View.VISIBLE);
			view.findViewById(R.id.seek_bar_light).setVisibility(View.GONE);
		} else {
			seekBar = view.findViewById(R.id.seek_bar_light);
		}
		seekBar.setOnSeekBarChangeListener(this);
		playbackLayout = view.findViewById(R.id.playback_layout);
		saveButton = view.findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		playbackTimer = view.findViewById(R.id.progress_timer);
		state = STATE_IDLE;
		showIdleIcon();
	}

	private void showIdleIcon() {
		if (darkMode) {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_idle_dark));
		} else {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_idle));
		}
	}

	private void showRecordingIcon() {
		if (darkMode) {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_dark));
		} else {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record));
		}
	}

	private void showPlayIcon() {
		if (darkMode) {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_dark));
		} else {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play));
		}
	}

	private void showPauseIcon() {
		if (darkMode) {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause_dark));
		} else {
			actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pause));
		}
	}

	private void stopRipple() {
		rippleView.stopRipple();
	}

	/**
	 * A max of 0 empties the bar until the next recording sets its length.
	 */
	private void resetSeekBar() {
		seekBar.setProgress(0);
		seekBar.setMax(0);
		playbackLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Whatever the first result, recording starts only when RECORD_AUDIO is granted.
			toggleIfPermitted();
		}
	}

	/**
	 * Only RECORD_AUDIO has to be granted; a denied storage permission does not block recording.
	 */
	private void toggleIfPermitted() {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
			toggleRecording();
		}
	}

	/**
	 * Idle starts the ripple and the recorder. A press while recording stops it only once a second
	 * has passed; an earlier press is ignored. Stopped starts playback, and playing pauses it and
	 * returns to stopped.
	 */
	private void toggleRecording() {
		if (state == STATE_IDLE) {
			rippleView.startRipple();
			showRecordingIcon();
			updateControls(false);
			state = STATE_RECORDING;
			presenter.beginRecording();
		} else if (state == STATE_RECORDING) {
			if (isMinimumDurationReached()) {
				rippleView.stopRipple();
				showPauseIcon();
				updateControls(true);
				state = STATE_STOPPED;
				presenter.stopRecording();
				// The player is prepared right after recording stops, so getDuration gives the
				// clip length instead of 0.
				presenter.preparePlayer();
				// For example, 65000 ms is formatted as "01:05" and becomes the seek bar's
				// maximum.
				String durationFormatted = formatDuration(presenter.getDuration());
				seekBar.setMax(presenter.getDuration());
				recordTimer.setText(durationFormatted);
				recordTimer.setVisibility(View.GONE);
				playbackLayout.setVisibility(View.VISIBLE);
				playbackTimer.setText(durationFormatted);
				timeText.setText(formatDuration(0));
			}
		} else if (state == STATE_STOPPED) {
			updateControls(true);
			showPlayIcon();
			state = STATE_PLAYING;
			// Cleared so that releasing the seek thumb can resume this playback run.
			isStopped = false;
			presenter.startPlayback();
		} else if (state == STATE_PLAYING) {
			presenter.pausePlayback();
			showPauseIcon();
			updateControls(true);
			state = STATE_STOPPED;
		}
	}

	private boolean isMinimumDurationReached() {
		// The base is the recording start that onRecordingStarted set: with base 10000 and now
		// 10800, 800 < 1000, so the stop is ignored.
		long elapsedMillis = SystemClock.elapsedRealtime() - recordTimer.getBase();
		return elapsedMillis >= ONE_SECOND;
	}

	/**
	 * With true, delete shows, and save appears either as the button (lite) or as the menu item;
	 * with false, all three are hidden.
	 */
	private void updateControls(boolean stateSet) {
		if (stateSet) {
			menuDeleteItem.setVisible(true);
			if (isLite) {
				menuSaveItem.setVisible(false);
				saveButton.setVisibility(View.VISIBLE);
			} else {
				menuSaveItem.setVisible(true);
				saveButton.setVisibility(View.GONE);
			}
		} else {
			menuDeleteItem.setVisible(false);
			menuSaveItem.setVisible(false);
			saveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * When idle, the activity closes at once. Otherwise confirming stops the recorder, deletes the
	 * file, releases the player, stops polling and then closes.
	 */
	public void handleBack() {
		if (state == STATE_IDLE) {
			getActivity().finish();
		} else {
			new ConfirmDialog.DialogBuilder(getContext())
					.setTitle("Are you sure you want to go back without saving?")
					.setCancelable(true)
					.setDarkMode(darkMode)
					.setPositiveText(getString(R.string.positive_text))
					.setListener(new ConfirmDialog.ButtonListener() {
						@Override
						public void onNegative(AlertDialog dialog) {
							dialog.dismiss();
						}

						@Override
						public void onPositive(AlertDialog dialog) {
							presenter.stopRecording();
							presenter.deleteFile();
							presenter.releasePlayer();
							onPlaybackStopped();
							dialog.dismiss();
							rippleView.stopRipple();
							getActivity().finish();
						}
					}).create();
		}
	}

	@Override
	public void onClick(View view) {
		// Any exception from the permission check or the toggle is logged and rethrown unchecked.
		if (view.getId() == R.id.action_button) {
			try {
				if (hasPermissions()) {
					toggleRecording();
				}
			} catch (Exception e) {
				Log.d("handleRecordAudioClick", e.toString());
				throw new RuntimeException(e);
			}
		} else if (view.getId() == R.id.save_button) {
			presenter.finishWithFile();
		}
	}

	/**
	 * Confirming deletes the file and releases the player, stops both chronometers and polling,
	 * and returns the screen to idle with a cleared time.
	 */
	void confirmDelete() {
		new ConfirmDialog.DialogBuilder(getContext())
				.setTitle(getString(R.string.delete_title))
				.setPositiveText(getString(R.string.positive_text))
				.setCancelable(true)
				.setDarkMode(darkMode)
				.setListener(new ConfirmDialog.ButtonListener() {
					@Override
					public void onNegative(AlertDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onPositive(AlertDialog dialog) {
						presenter.deleteFile();
						presenter.releasePlayer();
						onPlaybackStopped();
						// Posted so the seek bar reset runs on a later pass of the current
						// thread's looper.
						postResetSeekBar();
						onRecordingStopped();
						recordTimer.setVisibility(View.GONE);
						rippleView.stopRipple();
						timeText.setText(formatDuration(0));
						state = STATE_IDLE;
						updateControls(false);
						showIdleIcon();
						isStopped = false;
						dialog.dismiss();
					}
				}).create();
	}

	private void showTime(int duration) {
		timeText.setText(formatDuration(duration));
	}

	private void postResetSeekBar() {
		new Handler().post(this::resetSeekBar);
	}

	@SuppressLint("DefaultLocale")
	private String formatDuration(long millis) {
		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
		);
	}

	@Override
	public void onFileSaved(String path) {
		Intent intent = new Intent();
		intent.putExtra("AUDIO_FILE_PATH", path);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onRecordingStopped() {
		recordTimer.stop();
		playbackTimer.stop();
	}

	@Override
	public void onPlaybackStopped() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onRecordingStarted(long timestamp) {
		recordTimer.setVisibility(View.VISIBLE);
		// The presenter's elapsedRealtime timestamp becomes the base, so the chronometer and
		// isMinimumDurationReached both measure from the recorder start.
		recordTimer.setBase(timestamp);
		recordTimer.start();
	}

	@Override
	public void onDestroy() {
		// The presenter was already destroyed in onDestroyView; here it only loses its view.
		presenter.detachView();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		presenter.destroy();
		super.onDestroyView();
	}

	/**
	 * Returns to stopped with isStopped set, time and seek bar at zero, and polling cancelled; the
	 * ripple stop is posted to the main looper.
	 */
	private void finishPlayback() {
		new Handler(Looper.getMainLooper()).post(this::stopRipple);
		state = STATE_STOPPED;
		isStopped = true;
		showPauseIcon();
		updateControls(true);
		showTime(0);
		seekBar.setProgress(0);
		onPlaybackStopped();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			presenter.seekTo(progress);
			showTime(progress);
		}
		if (!fromUser) {
			if (presenter != null && progress == presenter.getDuration()) {
				showTime(0);
				this.seekBar.setProgress(0);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pausing and cancelling polling keep the timer from moving the thumb while it is being
		// dragged.
		presenter.pausePlayback();
		onPlaybackStopped();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// Playback resumes only if it was running before the touch and had not already finished.
		if (isStopped || state != STATE_PLAYING) {
			return;
		}
		// Resume playback unless the thumb was released at the very end
		if (progress != duration) {
			presenter.startPlayback();
		} else {
			finishPlayback();
			presenter.seekTo(0);
		}
	}

	@Override
	public void onPlaybackStarted(int duration) {
		this.duration = duration;
		Handler mHandler = new Handler(Looper.getMainLooper());
		if (timer == null) {
			timer = new Timer();
			seekBar.setMax(duration);
			int interval = (duration > 8000) ? 100 : 200;
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(() -> {
						// Skipped once the player has been released, e.g. after delete.
						if (presenter.getPlayer() != null) {
							int pos = presenter.getPlaybackPosition();
							seekBar.setProgress(pos);
							showTime(pos);
						}
					});
				}
			}, interval, 20);
		}
	}

	@Override
	public void onPlaybackComplete() {
		finishPlayback();
	}

}
