package com.cyvino.communicator.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.sync.SyncRequestWorkHelper;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.utility.RxEventBus;

import client.app.core.feature.network.api.ZipResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Bound service that downloads files from the account's server (the account data zip of the
 * onboarding screens, the task zip, signatures and media) into local files. A url is resolved
 * like ApiRequest's: a path is appended to the configured server, an absolute url keeps only its
 * path and query. Each download runs when its Single is subscribed and ends with the saved file.
 * While it runs, it starts the media syncs that the bus events ask for.
 */
public class ServiceDownloadManger extends Service {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final IBinder binder = new LocalBinder();
    private Disposable mediaSyncEvents;

    public static Intent createIntent(Context context) {
        return new Intent(context, ServiceDownloadManger.class);
    }

    public class LocalBinder extends Binder {
        public ServiceDownloadManger getService() {
            return ServiceDownloadManger.this;
        }
    }

    /**
     * While the service runs, the media syncs start on the bus events that the dashboard (when it
     * connects) and the incident save (SaveIncidentWorker, finding the service running) post.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mediaSyncEvents = RxEventBus.instance.events(String.class).subscribe(event -> {
            if ("START_MEDIA_SYNC_EVENT".equals(event)) {
                SyncServiceController.getInstance().startMediaSyncService(this, "");
            } else if ("START_REQUEST_MEDIA_SYNC_EVENT".equals(event)) {
                SyncRequestWorkHelper.getInstance().start(this);
            }
        });
    }

    @Override
    public void onDestroy() {
        mediaSyncEvents.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Single<File> downloadFile(String url, String savePath) {
        return Single.fromCallable(() -> download(url, savePath, null));
    }

    /**
     * Like downloadFile; the listener gets the progress as it goes, then completes, or gets the
     * error.
     */
    public Single<File> downloadFileWithListener(String url, String savePath, Observer<? super ZipResponse> listener) {
        return Single.fromCallable(() -> {
            listener.onSubscribe(Disposables.empty());
            try {
                File file = download(url, savePath, listener);
                listener.onComplete();
                return file;
            } catch (Exception e) {
                listener.onError(e);
                throw e;
            }
        });
    }

    private File download(String url, String savePath, Observer<? super ZipResponse> listener) throws IOException {
        Request request = new Request.Builder().url(ApiRequest.resolve(url)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Download failed: HTTP " + response.code() + " for " + url);
            }
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long length = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (listener != null) {
                        listener.onNext(new ZipResponse(read, length));
                    }
                }
            }
            return file;
        }
    }
}
