// Stand-in for OkGo 2.x (com.lzy.okgo), not served: a small replacement on okhttp3 with only the
// members the app calls. One shared OkHttpClient runs every request.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.PostRequest;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static OkGo instance;

    /**
     * This is a default OkHttpClient, so okhttp's 10-second connect, read and write timeouts
     * apply. OkGo's own builder defaults to 60 seconds.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /** The calls made so far; a finished call can still be cancelled before its answer is delivered. */
    private final Set<Call> calls = Collections.newSetFromMap(new WeakHashMap<Call, Boolean>());

    private OkGo() {
    }

    /**
     * Called from the application's onCreate; builds the shared client. The calls of an earlier
     * application (one that ran in this process before) are cancelled: they deliver nothing to it.
     */
    public static void init(Application app) {
        // The Application argument is ignored here, unlike OkGo, which keeps it as its context.
        getInstance().cancelCalls();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized Call newCall(Request request) {
        Call call = okHttpClient.newCall(request);
        calls.add(call);
        return call;
    }

    private synchronized void cancelCalls() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    /**
     * Cancels every queued and running request with this tag; a cancelled request delivers no
     * callback.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
