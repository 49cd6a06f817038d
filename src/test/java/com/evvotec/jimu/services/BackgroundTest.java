/*
 * Runs the app's background pieces directly and checks their effects on the server and on the
 * device. LauncherTask runs on its own thread and LauncherTaskService and LoginSuccessService run
 * through handleIntent, with their answers then delivered by running the main looper. The network
 * dialog and the home reload are driven with connectivity state and wifi broadcasts. Push goes
 * through the message handler with notifications counted. The server is shared by the whole class,
 * so counts are taken before each action and compared after it.
 */
package com.evvotec.jimu.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.evvotec.jimu.App;
import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.SysConfig;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.ui.settings.AboutUsActivity;
import com.evvotec.jimu.ui.settings.SettingsTest;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.utils.SpUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launcher task, the older services, the network dialog and receiver, and push. */
public class BackgroundTest extends AppTestCase {

    /**
     * Tests set the amap position properties; clearing them after each test means the next one
     * starts without them.
     */
    @After
    public void deviceBackHome() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void launcherTaskTracksResetsADelistedIntentMovesAndTrimsTheCache() throws Exception {
        SettingsTest.loginWithoutHome("13800000004", "123456");
        // The position the task is expected to upload; the same values are checked on the server
        // and in preferences below.
        System.setProperty("amap.latitude", "35.04");
        System.setProperty("amap.longitude", "114.98");
        File big = new File(App.getAppContext().getCacheDir(), "big.bin");
        // setLength makes a 102 MiB file (106,954,752 bytes) without writing any data; the task is
        // expected to delete it.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(102L * 1024 * 1024);
        }
        // Counted first, because the server keeps tracks from earlier tests in this class.
        int tracks = tracks("10004", "23");

        // The task runs on its own thread, and join waits for it; its requests' answers still come
        // through the main looper, which waitFor runs.
        Thread task = new Thread(new LauncherTask());
        task.start();
        task.join();
        // An exact comparison: the server must hold the sent value 114.98 unchanged.
        waitFor("the position uploaded", () -> serverUser("10004").get("lng").getAsDouble() == 114.98);
        // Both the account stored on the device and the server's user must end up with intent 55.
        waitFor("the intent reset", () -> "55".equals(JimuUtils.getCurrentAccount().getIntent()));
        assertEquals("55", serverUser("10004").get("intent").getAsString());
        // Exactly one new track for app id 23.
        assertEquals(tracks + 1, tracks("10004", "23"));
        // With a tolerance of 0, the stored float must be exactly 35.04f.
        assertEquals(35.04f, SpUtils.getFloat("Latitude", 0f), 0f);
        assertFalse(big.exists());
    }

    /** The user logs out while the delisted intent's reset is on its way: its answer changes nothing. */
    @Test
    public void launcherTaskIntentResetAnsweredAfterALogout() throws Exception {
        SettingsTest.loginWithoutHome(SettingsTest.registerFresh(), "123456");
        // Intent 62 is chosen through the API and then taken off the server's list, so the task
        // finds it delisted and sends a reset.
        post("api/social/setintent", JimuUtils.getLoginModel().getToken(), "{\"intent\":\"62\"}");
        server.listIntent("62", false);
        try {
            int resets = server.requestCount("social/setintent");
            Thread task = new Thread(new LauncherTask());
            task.start();
            task.join();
            // Stops as soon as the server has counted the reset or the reset still sits in OkGo's
            // dispatcher, before its answer is delivered, so the logout falls between the request
            // and the answer.
            stepUntil("the reset sent", () -> server.requestCount("social/setintent") > resets || calling("social/setintent"));
            JimuUtils.logoutUser();
            // Only now is the reset's answer delivered, after the logout.
            waitForAnswers();
        } finally {
            // Relisting in finally keeps intent 62 available to later tests on this shared server.
            server.listIntent("62", true);
        }
        // The late answer must not bring a login back.
        assertNull(JimuUtils.getLoginModel());
    }

    /** Runs the main looper's tasks one at a time until the condition holds, and no further. */
    public static void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Whether a request to api/PATH is queued or running. */
    private static boolean calling(String path) {
        // Both lists go into one because a call moves from queued to running; matching is by path
        // suffix, so social/setintent matches /api/social/setintent.
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            if (call.request().url().encodedPath().endsWith(path)) return true;
        }
        return false;
    }

    @Test
    public void launcherTaskServiceStartedWithAnIntentTracksAndUploads() {
        SettingsTest.loginWithoutHome("13800000005", "123456");
        System.setProperty("amap.latitude", "35.061");
        System.setProperty("amap.longitude", "115.081");
        // Counted before any run, for the one-new-track check below.
        int tracks = tracks("10005", "15");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherTaskService.class);
        // the first upload fails on the network: the next run sends the same fix again
        unreachable(() -> Robolectric.buildIntentService(LauncherTaskService.class, intent).create().handleIntent());
        // The second run, with the server reachable again, is the one that must reach the server.
        Robolectric.buildIntentService(LauncherTaskService.class, intent).create().handleIntent();
        waitFor("the position uploaded", () -> serverUser("10005").get("lng").getAsDouble() == 115.081);
        waitFor("the track", () -> tracks("10005", "15") == tracks + 1);
        // taken once, the unchanged fix is not sent again
        waitForAnswers();
        int uploads = server.requestCount("account/setposition");
        Robolectric.buildIntentService(LauncherTaskService.class, intent).create().handleIntent();
        waitForAnswers();
        // The third run added no setposition request.
        assertEquals(uploads, server.requestCount("account/setposition"));
    }

    @Test
    public void loginSuccessServiceAfterRegistrationKeepsTheGreeting() {
        SettingsTest.loginWithoutHome(SettingsTest.registerFresh(), "123456");
        String id = JimuUtils.getCurrentUserId();
        // The service runs on the test thread through create and handleIntent, with START_TYPE 2
        // in its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSuccessService.class).putExtra("START_TYPE", 2);
        Robolectric.buildIntentService(LoginSuccessService.class, intent).create().handleIntent();
        // The greeting must be counted exactly once.
        waitFor("the greeting kept", () -> SpUtils.getInt("kefu_msg_count", 0) == 1);
        KefuMessage remembered = SpUtils.getObject("remember_kefu_message", KefuMessage.class);
        assertTrue(remembered.getMsg(), remembered.getMsg().startsWith("欢迎"));
        // The store is keyed by the user id with a GMU_ prefix, and its database file has the same
        // name, so user 10009 would give GMU_10009.db.
        assertEquals("GMU_" + id, KefuMessageStore.getInstance().getKefuUserId());
        assertTrue(App.getAppContext().getDatabasePath("GMU_" + id + ".db").exists());
        // The remembered greeting and the store's last message are the same text.
        assertEquals(remembered.getMsg(), KefuMessageStore.getInstance().getLastMessageText());
    }

    @Test
    public void connectionErrorShowsTheNetworkDialogWhileOffline() {
        AboutUsActivity screen = launch(AboutUsActivity.class);
        // While the network is active, the event alone shows no dialog.
        EventBus.getDefault().post(new BaseEvent(4370));
        assertFalse(networkDialogShown());
        // With the default network marked inactive, the same event brings up the dialog.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        EventBus.getDefault().post(new BaseEvent(4370));
        assertTrue(networkDialogShown());
    }

    @Test
    public void homeReloadsItsDataWhenTheConnectionReturns() {
        // Taken before login, because the server's counters carry over from earlier tests in this
        // class.
        int first = server.requestCount("social/mybullet");
        Activity home = loginAs("13800000008", "123456");
        waitFor("the first bullets", () -> server.requestCount("social/mybullet") == first + 1);
        // A drop followed by a return, after which exactly one more bullets request is expected.
        broadcastWifi(NetworkInfo.State.DISCONNECTED);
        broadcastWifi(NetworkInfo.State.CONNECTED);
        waitFor("the bullets reloaded", () -> server.requestCount("social/mybullet") == first + 2);
        // The reload happens in place: home is not finished.
        assertFalse(home.isFinishing());
    }

    @Test
    public void pushIsShownUnlessTurnedOffOrAChatIsOnTop() throws Exception {
        // An ordinary screen is in front for the first two cases.
        launch(AboutUsActivity.class);
        UMessage message = new UMessage(new JSONObject("{\"display_type\":\"notification\",\"body\":{\"title\":\"新消息\",\"text\":\"hi\"}}"));
        Context app = RuntimeEnvironment.getApplication();
        // The handler is called directly on the test thread, and exactly one notification must
        // result.
        assertEquals(1, handledAfter(() -> PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message)));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(shown).getContentTitle().toString());
        assertEquals("hi", shadowOf(shown).getContentText().toString());

        // Push is turned off by saving the changed config back under sysconfig, where the handler
        // reads it.
        SysConfig config = JimuUtils.getSysConfig();
        config.push = false;
        SpUtils.putObject("sysconfig", config);
        assertEquals(0, handledAfter(() -> PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message)));

        config.push = true;
        SpUtils.putObject("sysconfig", config);
        // The chat activity is only built, not created; adding it to App is enough for it to count
        // as on top.
        Activity chat = Robolectric.buildActivity(com.evvotec.jimu.ui.actchat.ChatActivity.class).get();
        App.addActivity(chat);
        try {
            assertEquals(0, handledAfter(() -> PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message)));
        } finally {
            // Removed in finally so that later tests do not see a chat on top.
            App.removeActivity(chat);
        }
    }

    /** How many notifications were posted during the action. */
    private static int handledAfter(Runnable action) {
        // cancelAll first, so the count covers only the action; size counts the notifications
        // active afterwards.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        action.run();
        return shadowOf(manager).size();
    }

    private static void broadcastWifi(NetworkInfo.State state) {
        // A wifi NetworkInfo whose detailed state matches the state given, carried in
        // EXTRA_NETWORK_INFO.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idling delivers the broadcast to the registered receivers before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean networkDialogShown() {
        // Only the latest dialog counts, and it must still be showing with the network-failure
        // text, so any other dialog on top reads as false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        TextView info = dialog.findViewById(R.id.tvInfo);
        return info != null && info.getText().toString()
                .equals(RuntimeEnvironment.getApplication().getString(R.string.network_connection_failed_Please_check_the_network));
    }

    private static int tracks(String accountId, String appId) {
        int n = 0;
        // Counts the server's tracks that match both the account id and the app id.
        for (JsonElement t : server.state().getAsJsonArray("tracks")) {
            JsonObject track = t.getAsJsonObject();
            if (accountId.equals(track.get("accountId").getAsString()) && appId.equals(track.get("appId").getAsString())) n++;
        }
        return n;
    }
}
