/*
 * Callbacks for upload progress and errors, each tagged with an upload id.
 */
package app.notify;

public interface UploadListener {
    void onUploadProgress(String tag, long uploaded, long total);
    void onUploadError(String tag, String action, String message);
}
