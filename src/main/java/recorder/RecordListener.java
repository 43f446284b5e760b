/*
 * Callbacks that RecordingPresenter makes on its view for recording, playback and saving events.
 */
package recorder;

import mvp.BaseView;

public interface RecordListener extends BaseView<Object> {

	void onRecordingStopped();

	void onPlaybackStarted(int durationMillis);

	void onFileSaved(String path);

	void onPlaybackStopped();

	void onRecordingStarted(long timestampMillis);

	void onPlaybackComplete();

}
