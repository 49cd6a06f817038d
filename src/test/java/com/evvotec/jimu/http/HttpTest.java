/*
 * Sends requests through OkGo with the same header builder and callback that screens use, against
 * the in-process server. One test checks the parsed envelope and that a 505 answer ends the local
 * session and opens the account check only once. Another computes the signature headers by hand
 * and compares them. A third points a request at a closed port and counts the event-bus traffic.
 * getUser blocks until either callback has run.
 */
package com.evvotec.jimu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.settings.SettingsTest;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.util.SignHelper;

import java.net.ServerSocket;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the HTTP layer gives every screen. */
public class HttpTest extends AppTestCase {

    @Test
    public void envelopeIsParsedOnTheMainThreadAndASessionGoneLogsOutOnce() throws Exception {
        SettingsTest.loginWithoutHome("13800000005", "123456");
        // Element 0 stays null when the request ended in onError.
        HttpResult<AccountBean> user = getUser(ServerConfig.defaultBaseUrl, "10003")[0];
        assertEquals(0, user.getCode());
        assertEquals("周雨桐", user.getData().getNickname());
        // A code of 0 makes handleResponse return true.
        assertEquals(true, JimuUtils.handleResponse(user));

        // The server ends the session (the logout request), so the next answer is 505.
        post("api/account/login", JimuUtils.getLoginModel().getToken(), "{}");
        HttpResult<AccountBean> gone = getUser(ServerConfig.defaultBaseUrl, "10003")[0];
        // 505 is the answer once the session has ended on the server.
        assertEquals(505, gone.getCode());

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The first 505 returns false, clears the saved login and starts the account check.
        assertFalse(JimuUtils.handleResponse(gone));
        assertNull(JimuUtils.getLoginModel());
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckAccountLoginActivity.class.getName(), check.getComponent().getClassName());
        // A second 505 still returns false but starts nothing, so the logout happens once.
        assertFalse(JimuUtils.handleResponse(gone));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requestsCarryTheSignatureOfTheEncryptedToken() throws Exception {
        SettingsTest.loginWithoutHome("13800000005", "123456");
        getUser(ServerConfig.defaultBaseUrl, "10005");
        // The headers the server recorded for its last getuser request.
        Map<String, String> sent = server.lastHeaders("account/getuser");
        LoginModel login = JimuUtils.getLoginModel();
        assertEquals(login.getToken(), sent.get("token"));
        assertEquals(login.getStatistics(), sent.get("statistics"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the 16 characters at positions 7 through 22 of statistics, which gives a
        // 128-bit AES key; the token is encrypted in ECB mode with PKCS5 padding and then
        // Base64-encoded.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(login.getStatistics().substring(7, 23).getBytes("UTF-8"), "AES"));
        String encryptedToken = Base64.getEncoder().encodeToString(aes.doFinal(login.getToken().getBytes("UTF-8")));
        // The signed text joins the module and method names, then the encrypted token, then the
        // timestamp header: AccountgetUser followed by both.
        assertEquals(SignHelper.sign("AccountgetUser" + encryptedToken + sent.get("timestamp")), sent.get("signature"));

        // Without a token (the open requests) the signature covers the names and the time only.
        HttpHeaders open = JimuUtils.buildRequestParams("System", "appTrack", true);
        assertNull(open.headersMap.get("token"));
        assertEquals(SignHelper.sign("SystemappTrack" + open.headersMap.get("timestamp")), open.headersMap.get("signature"));
    }

    @Test
    public void aConnectionFailurePostsTheNetworkEvent() throws Exception {
        SettingsTest.loginWithoutHome("13800000005", "123456");
        Events subscriber = new Events();
        List<BaseEvent> events = subscriber.got;
        EventBus.getDefault().register(subscriber);
        try {
            int closedPort;
            // Binds a free port and closes it again, leaving nothing listening there, so the
            // request fails to connect.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            getUser("http://127.0.0.1:" + closedPort + "/", "10003");
            // Exactly one event, of type 4370, comes from the callback's error handling.
            assertEquals(1, events.size());
            assertEquals(4370, events.get(0).type);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** api/account/getuser through OkGo and the app's callback; waits for onSuccess or onError. */
    @SuppressWarnings("unchecked")
    private static HttpResult<AccountBean>[] getUser(String baseUrl, String id) {
        // One-element arrays let the anonymous callback hand back its result.
        final HttpResult<AccountBean>[] result = new HttpResult[1];
        final boolean[] done = new boolean[1];
        OkGo.post(baseUrl + "api/account/getuser")
                .headers(JimuUtils.buildRequestParams("Account", "getUser", false))
                .upJson("{\"id\":\"" + id + "\"}")
                .execute(new ConnectErrorCallback<HttpResult<AccountBean>>() {
                    @Override
                    public void onSuccess(HttpResult<AccountBean> parsed, Call call, Response response) {
                        // The parsed envelope must arrive on the main thread.
                        assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                        result[0] = parsed;
                        done[0] = true;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super.onError keeps ConnectErrorCallback's own handling, which the
                        // connection-failure test counts on.
                        super.onError(call, response, e);
                        done[0] = true;
                    }
                });
        // The callback is delivered on the main looper, which waitFor runs; done turns true on
        // success or error.
        waitFor("the answer", () -> done[0]);
        return result;
    }
}
