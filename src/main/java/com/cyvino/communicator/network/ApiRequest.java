package com.cyvino.communicator.network;

import com.cyvino.communicator.BuildConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the account's server. The builder takes the method (0 GET, 1 POST, 2 PUT, 3 DELETE,
 * 5 multipart upload), the url and the parameters: a JSON object (sent as a JSON body), a map of
 * strings (sent as a form) or the parts of a multipart upload. GET sends its parameters in the
 * query. Every url reaches the server named by BuildConfig.SERVER_URL: a relative url is appended
 * to it, and an absolute one keeps only its path and query.
 *
 * execute() runs the call on the io scheduler and answers on the main thread: a reply whose body
 * is JSON goes to success whatever its HTTP status, since callers decide by the status_code in the
 * body; a transport error or a body that is not JSON goes to failure.
 */
public class ApiRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Keeps the session cookie the server sets at sign-in for the calls that follow. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                cookies.put(cookie.name(), cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                if (cookie.matches(url)) {
                    list.add(cookie);
                }
            }
            return list;
        }
    }).build();

    private final ApiRequestBuilder builder;
    /** The running call; disposing it cancels the call and drops its answer. */
    public Disposable disposable = Disposables.disposed();

    private ApiRequest(ApiRequestBuilder builder) {
        this.builder = builder;
    }

    public void execute() {
        final RequestCallback callback = builder.callback;
        disposable = Single.create((SingleEmitter<JSONObject> emitter) -> {
            Call call = CLIENT.newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String body = response.body() == null ? "" : response.body().string();
                try {
                    emitter.onSuccess(new JSONObject(body));
                } catch (JSONException e) {
                    emitter.onError(new ReplyException(response.code(), body));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::success, error -> callback.failure(error,
                        error instanceof ReplyException ? ((ReplyException) error).body : error.getMessage()));
    }

    /**
     * The url on the configured server: path and query kept, scheme and host replaced. Also for
     * the other urls of the account's server that the code writes with a fixed host.
     */
    public static HttpUrl resolve(String url) {
        return resolve(url, BuildConfig.SERVER_URL);
    }

    /** The path (and query) of the url on the given base URL setting. */
    public static HttpUrl resolve(String url, String baseUrl) {
        HttpUrl given = HttpUrl.parse(url);
        String path;
        if (given != null) {
            path = given.encodedPath() + (given.encodedQuery() == null ? "" : "?" + given.encodedQuery());
        } else {
            path = url.startsWith("/") ? url : "/" + url;
        }
        return HttpUrl.parse(baseUrl.replaceAll("/+$", "") + path);
    }

    private Request buildRequest() {
        HttpUrl url = resolve(builder.url);
        Request.Builder request = new Request.Builder().header("Accept", "application/json");
        RequestBody body;
        int method = builder.method;
        if (method != 1 && method != 2 && method != 3 && method != 5) {
            // As in Volley's numbering: -1 (a worker's input without request_type) posts when
            // there are parameters and gets otherwise.
            method = method == 0 || (builder.jsonParams == null && builder.mapParams == null) ? 0 : 1;
        }
        if (method == 0) {
            HttpUrl.Builder query = url.newBuilder();
            if (builder.mapParams != null) {
                for (Map.Entry<String, String> entry : builder.mapParams.entrySet()) {
                    query.addEncodedQueryParameter(encode(entry.getKey()), encode(entry.getValue()));
                }
            }
            if (builder.jsonParams != null) {
                for (Map.Entry<String, JsonElement> entry : builder.jsonParams.entrySet()) {
                    JsonElement value = entry.getValue();
                    query.addEncodedQueryParameter(encode(entry.getKey()), encode(value.isJsonPrimitive()
                            ? value.getAsString() : value.isJsonNull() ? "" : value.toString()));
                }
            }
            return request.url(query.build()).get().build();
        }
        if (method == 5) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (builder.partParams != null) {
                for (Map.Entry<String, RequestBody> entry : builder.partParams.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), null, entry.getValue());
                }
            }
            if (builder.filePart != null) {
                multipart.addPart(builder.filePart);
            }
            body = multipart.build();
        } else if (builder.jsonParams != null) {
            body = RequestBody.create(JSON, builder.jsonParams.toString());
        } else if (builder.mapParams != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : builder.mapParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            body = form.build();
        } else {
            body = RequestBody.create(null, new byte[0]);
        }
        request.url(url);
        if (method == 2) {
            request.put(body);
        } else if (method == 3) {
            request.delete(body);
        } else {
            request.post(body);
        }
        return request.build();
    }

    /** Form encoding, so that JSON text in the query ({, ", [ ...) is escaped too. */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reply that arrived but was not JSON. */
    static class ReplyException extends IOException {
        final String body;

        ReplyException(int code, String body) {
            super("HTTP " + code + ": reply is not JSON");
            this.body = body;
        }
    }

    public static class ApiRequestBuilder {
        final int method;
        final String url;
        JsonObject jsonParams;
        Map<String, String> mapParams;
        HashMap<String, RequestBody> partParams;
        MultipartBody.Part filePart;
        public RequestCallback callback;

        public ApiRequestBuilder(int method, String url) {
            this.method = method;
            this.url = url;
        }

        public ApiRequestBuilder(int method, String url, JsonObject params) {
            this(method, url);
            this.jsonParams = params;
        }

        public ApiRequestBuilder(int method, String url, Map<String, String> params) {
            this(method, url);
            this.mapParams = params;
        }

        public ApiRequestBuilder(int method, String url, HashMap<String, RequestBody> parts, MultipartBody.Part file) {
            this(method, url);
            this.partParams = parts;
            this.filePart = file;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
