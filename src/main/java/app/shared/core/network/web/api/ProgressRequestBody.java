/*
 * Streams a file to OkHttp in reads of up to 2048 bytes and calls the listener with the running
 * total after each write. Because contentLength is the file's size, a listener can turn the total
 * into a share; for example, 4096 of 10240 bytes is 40%.
 */
package app.shared.core.network.web.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file as an upload body that reports its progress: after each chunk written, the listener
 * receives the number of bytes sent so far.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int CHUNK_SIZE = 2048;

    private final File file;
    private final ProgressListener listener;
    private final String mediaType;

    public ProgressRequestBody(File file, ProgressListener listener, String mediaType) {
        this.file = file;
        this.listener = listener;
        this.mediaType = mediaType;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[CHUNK_SIZE];
        // The total starts at zero on each call, so a body written twice reports from zero again.
        long uploaded = 0;
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes read are written, so a 5000-byte file goes out as two full chunks
                // of 2048 and a last chunk of 904.
                sink.write(buffer, 0, read);
                uploaded += read;
                // The listener runs on the thread that writes the request body.
                listener.onProgressUpdate(uploaded);
            }
        }
    }

    public interface ProgressListener {
        void onProgressUpdate(long uploaded);
    }
}
