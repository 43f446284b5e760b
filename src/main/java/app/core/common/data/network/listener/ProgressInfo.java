package app.core.common.data.network.listener;

/**
 * Progress of a download or an unzip, as the task queue's listeners receive it (the view model
 * ignores its content). ZipResponse, which the download service reports, is one.
 */
public interface ProgressInfo {
}
