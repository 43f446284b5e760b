package app.notify;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and counts bytes as they are written. Progress and errors are reported with
 * uploadId.
 */
public class ProgressRequestBody extends RequestBody {

    public final RequestBody delegate;
    public final UploadListener listener;
    public final String uploadId; // Tag passed to the listener with every callback

    public ProgressRequestBody(RequestBody delegate, String uploadId,
                               UploadListener listener) {
        this.delegate = delegate;
        this.uploadId = uploadId;
        this.listener = listener;
    }
    /**
     * This is replaced on every writeTo call, so a repeated write counts again from 0.
     */
    public CountingSink countingSink;
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Write failures go to the listener and are then rethrown to the caller.
        try {
            // Wrap the original sink with a counting sink to track progress
            countingSink = new CountingSink(this, sink);
            BufferedSink bufferedSink = Okio.buffer(countingSink);
            // Delegate writes the content to the counting sink
            delegate.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (IOException e) {
            // Report the failure to the listener
            reportError(e);
            throw e;
        }
    }

    public static class CountingSink extends ForwardingSink {
        public final ProgressRequestBody requestBody;
        public long bytesWritten;

        public CountingSink(ProgressRequestBody requestBody, Sink delegate) {
            super(delegate);
            this.requestBody = requestBody;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Bytes are counted only after the write returns, so a failed write adds nothing.
            // The length reported alongside is fetched from the delegate on every call.
            bytesWritten += byteCount;
            // Report the bytes written so far to the listener
            if (requestBody != null)
                requestBody.reportProgress(bytesWritten, requestBody.contentLength());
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
