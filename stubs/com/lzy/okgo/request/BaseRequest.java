// Stand-in for OkGo 2.x (com.lzy.okgo), not served: a small replacement on okhttp3 with only the
// members the app calls. Builds one okhttp request and runs it, synchronously or with a callback.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected HttpHeaders headers = new HttpHeaders();

    /**
     * Only the URL is kept in this stub, while OkGo 2.x's constructor also copies into each
     * request the common headers, common parameters and retry count set on OkGo.
     */
    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    private Call newCall() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Every request is sent as a POST in this stub, whatever the subclass. In OkGo 2.x, each
        // request type builds its own HTTP method through its own generateRequest.
        builder.post(generateRequestBody());
        return OkGo.getInstance().newCall(builder.build());
    }

    /**
     * Runs the request on the calling thread.
     */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Runs the request in the background: onBefore here, convertSuccess on the network thread, then
     * onSuccess or onError and onAfter on the main thread. A cancelled request delivers nothing.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    deliverError(callback, call, response, new IOException("server error: HTTP " + code));
                    return;
                }
                T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                deliverSuccess(callback, call, response, data);
            }
        });
    }

    private static <T> void deliverSuccess(final AbsCallback<T> callback, final Call call,
                                           final Response response, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call,
                                         final Response response, final Exception e) {
        if (call.isCanceled()) {
            closeQuietly(response);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                } finally {
                    closeQuietly(response);
                }
            }
        });
    }

    private static void closeQuietly(Response response) {
        if (response != null) {
            response.close();
        }
    }
}
