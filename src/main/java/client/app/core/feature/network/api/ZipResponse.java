package client.app.core.feature.network.api;

import app.core.common.data.network.listener.ProgressInfo;

/**
 * Progress of a file download: the bytes written so far and the reply's length (-1 when the
 * server does not send it).
 */
public class ZipResponse implements ProgressInfo {

    public final long bytesRead;
    public final long contentLength;

    public ZipResponse(long bytesRead, long contentLength) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
    }

    /** Percentage done, or -1 when the length is unknown. */
    public int getPercent() {
        return contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : -1;
    }
}
