// Stand-in for OkGo 2.x (com.lzy.okgo), not served: a small replacement on okhttp3 with only the
// members the app calls. One shared OkHttpClient runs every request.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.PostRequest;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static OkGo instance;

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
     * Trusts the given certificates for HTTPS; with none, every certificate and host name is
     * trusted, as in OkGo 2.x.
     */
    public OkGo setCertificates(InputStream... certificates) {
        try {
            X509TrustManager trustManager;
            HostnameVerifier hostnameVerifier = null;
            if (certificates == null || certificates.length == 0) {
                trustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                };
            } else {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null);
                int index = 0;
                for (InputStream in : certificates) {
                    Certificate certificate = factory.generateCertificate(in);
                    keyStore.setCertificateEntry("certificate" + index++, certificate);
                    in.close();
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            synchronized (this) {
                OkHttpClient.Builder builder = okHttpClient.newBuilder()
                        .sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                if (hostnameVerifier != null) {
                    builder.hostnameVerifier(hostnameVerifier);
                }
                okHttpClient = builder.build();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot use the certificates", e);
        }
        return this;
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
