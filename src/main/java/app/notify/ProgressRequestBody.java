package app.notify;

import fm.f0_2;
import fm.z_2;

import java.io.IOException;

import rm.y_2;

/**
 * Wraps a request body and counts bytes as they are written. Progress and errors are reported with
 * uploadId.
 */
public class ProgressRequestBody extends f0_2 {

    public final f0_2 delegate;
    public final UploadListener listener;
    public final String uploadId; // Tag passed to the listener with every callback

    public ProgressRequestBody(f0_2 delegate, String uploadId,
                               UploadListener listener) {
        this.delegate = delegate;
        this.uploadId = uploadId;
        this.listener = listener;
    }
    /**
     * This is replaced on every h call, so a repeated write counts again from 0.
     */
    public CountingSink countingSink;
    @Override
    public long a() throws IOException {
        return delegate.a();
    }

    @Override
    public z_2 b() {
        return delegate.b();
    }

    @Override
    public void h(rm.f_2 sink) {
        // Write failures go to the listener and are not rethrown, so h returns normally.
        try {
            // Wrap the original sink with a counting sink to track progress
            countingSink = new CountingSink(this, sink);
            rm.f_2 bufferedSink = rm.q_2.a(countingSink);
            // Delegate writes the content to the counting sink
            delegate.h(bufferedSink);
            bufferedSink.flush();
        } catch (IOException e) {
            // Report the failure to the listener
            reportError(e);
        }
    }

    public static class CountingSink extends rm.j_2 {
        public final ProgressRequestBody requestBody;
        public long bytesWritten;

        public CountingSink(ProgressRequestBody requestBody, y_2 delegate) {
            super(delegate);
            this.requestBody = requestBody;
        }

        @Override
        public void p0(rm.e_2 source, long byteCount) {
            try {
                super.p0(source, byteCount);
                // Bytes are counted only after the write returns, so a failed write adds nothing.
                // The length reported alongside is fetched from the delegate on every call.
                bytesWritten += byteCount;
                // Report the bytes written so far to the listener
                if (requestBody != null)
                    requestBody.reportProgress(bytesWritten, requestBody.a());
            } catch (IOException e) {
                if (requestBody != null) requestBody.reportError(e);
            }
        }
    }
    // Method to report progress (call onUploadProgress)
    public void reportProgress(long bytesWritten, long contentLength) {
        // With no listener, progress is dropped.
        if (listener != null) listener.onUploadProgress(uploadId, bytesWritten, contentLength);
    }
    // Method to report errors (call onUploadError)
    public void reportError(Exception e) {
        if (listener != null) listener.onUploadError(uploadId,"upload_task_error", e.toString());
    }
}
