/*
 * Sets up the app's Robolectric tests and gives them helpers. One server per test class is started
 * once, and its URL is set before any test's application exists. Before each test, state that
 * libraries keep in statics is reset: granted permissions, ButterKnife's click flag and the Glide
 * singleton. One group of helpers drives screens (launch, type, click, press, tap, nextStarted,
 * follow, loginAs). Another group talks to the server directly over HttpURLConnection (post, get,
 * register, token, serverUser). Answers come back on other threads and are delivered on the main
 * looper, so every wait goes through waitFor, which keeps running that looper until a condition
 * holds.
 */
package com.evvotec.jimu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.account.login.NewLoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.utils.EncryptUtils;

import server.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs in-process and the app's base URLs point at
 * it (the "jimu.baseUrl" setting) before App.onCreate; screens are driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Shared by every test of a subclass and by the static helpers; it is started once per
     * concrete test class, so its recorded state and counters carry over from one test to the next
     * within that class.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        System.setProperty("jimu.baseUrl", server.baseUrl());
    }

    /** The user has granted what the app asks for (a denial is a test's own choice). */
    @Before
    public void grantPermissions() {
        // Robolectric gives each test a fresh application, so the grants are repeated before every
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * ButterKnife's click debounce is one static flag that a posted task sets again; a test that
     * ends before its looper runs that task would leave every later test's bound clicks ignored.
     */
    @Before
    public void enableBoundClicks() throws Exception {
        // The null receiver works because the flag is static; true is the value that lets a bound
        // click through.
        field(butterknife.internal.DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
    }

    /**
     * Glide is one per process: the one an earlier test's application made keeps that test's
     * unfinished loads, and a later load of the same picture waits on them for ever.
     */
    @Before
    public void freshGlide() throws Exception {
        // Clearing the static instance drops the old engine and its job map, so pictureLoads
        // reports nothing until the new application builds its own Glide.
        field(com.bumptech.glide.Glide.class, "glide").set(null, null);
    }

    /**
     * A test ends with its requests answered and its pictures delivered: Robolectric runs the main
     * looper again before the next test's application exists, and a late answer or picture would
     * lay out this test's screens there, without an application.
     */
    @After
    public void endQuiet() {
        waitForAnswers();
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones, and
     * throws NoSuchFieldException when there is no field of that name; setAccessible opens private
     * fields.
     */
    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper, and its delayed tasks, until the condition holds (answers come from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Fifteen seconds of wall time in all. Each round advances the main looper's clock by 50
        // ms so that delayed posts fall due, then checks the condition, then sleeps 20 ms to give
        // network threads time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request sent so far is answered, every picture loaded, and both delivered. */
    protected static void waitForAnswers() {
        // All three must hold at once: no OkGo call still running, Glide's job map empty, and
        // nothing left on the main looper. Requests sent by post or get here use
        // HttpURLConnection, not OkGo, so they never count.
        waitFor("the requests and pictures", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && pictureLoads().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the steps with the app's server out of reach (its requests fail to connect) until they have failed. */
    protected static void unreachable(Runnable steps) {
        // Only requests that read defaultBaseUrl while the steps and the wait run go to port 1 on
        // loopback; the finally block restores the old value even when a step throws.
        String baseUrl = ServerConfig.defaultBaseUrl;
        ServerConfig.defaultBaseUrl = "http://127.0.0.1:1/";
        try {
            steps.run();
            // Waiting inside the try makes every failure happen while the address is still
            // unreachable; a request sent after the restore would reach the server.
            waitForAnswers();
        } finally {
            ServerConfig.defaultBaseUrl = baseUrl;
        }
    }

    /** The loads of the current Glide that are not delivered yet. */
    private static Map<?, ?> pictureLoads() {
        try {
            Object glide = field(com.bumptech.glide.Glide.class, "glide").get(null);
            // Reads Glide's engine from the current instance, then that Engine's private jobs map;
            // with no Glide yet the result is an empty map, which waitForAnswers takes as done.
            return glide == null ? Collections.emptyMap()
                    : (Map<?, ?>) field(com.bumptech.glide.load.engine.Engine.class, "jobs").get(field(com.bumptech.glide.Glide.class, "engine").get(glide));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // The default intent names the class and carries no extras.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand out its result; getNextStartedActivity removes
        // the intent it returns, so each started intent is seen by only one call.
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) {
        // Only explicit intents can be followed; an implicit intent fails here rather than in
        // Class.forName.
        assertNotNull(intent.getComponent());
        try {
            // The same intent goes to the new screen, so its extras reach it.
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, with no key events, focus or input method involved; text watchers on
     * the view still run.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails here with an assertion rather than with a NullPointerException on the
        // next line.
        assertNotNull(view);
        // performClick runs the click listener at once but leaves anything it posts on the main
        // looper unrun.
        view.performClick();
    }

    /** A click, then the main looper runs what it posted (ButterKnife takes one bound click per frame). */
    public static void press(Activity activity, int id) {
        click(activity, id);
        // Idling runs the task that turns ButterKnife's flag back on, so the next bound click is
        // not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's press and release in the middle of the view (for views that listen to touches). */
    protected static void tap(View view) {
        // Both events share the down time, and the release is stamped 50 ms later, which makes a
        // short press at one point.
        long now = android.os.SystemClock.uptimeMillis();
        // Coordinates are in the view's own frame, so half its width and height is its center; a
        // view not yet laid out has size 0 and is touched at 0,0.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the row, delivered to the list (BRVAH's item touch listener). */
    protected static void tapRow(RecyclerView list, View row) {
        // getLeft and getTop are relative to the list, which is the frame of the list's touch
        // events; a row at top 120 with height 80 is touched at y 160.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the list's touch handling and any click it posts run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the EventBus events while registered. */
    public static class Events {
        /**
         * With the default thread mode each event is added on the thread that posted it, in
         * posting order.
         */
        public final List<BaseEvent> got = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent event) {
            got.add(event);
        }
    }

    /** POSTs the body to the server's PATH (with the session token when not null); returns the answer's envelope. */
    public static JsonObject post(String path, String token, String body) {
        try {
            // A plain connection that bypasses the app's OkGo client, its headers and its
            // signature, so the server sees only the token given here.
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            // The session travels in a header named token; a null token sends the request without
            // one.
            if (token != null) http.setRequestProperty("token", token);
            try (OutputStream out = http.getOutputStream()) {
                // Closing the stream ends the body; the request is complete once the answer is
                // read.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // An answer with an error status makes getInputStream throw, which surfaces as an
            // AssertionError; a body that is not a JSON object fails in getAsJsonObject.
            return JsonParser.parseString(new String(get(http), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The bytes the server serves at PATH. */
    public static byte[] get(String path) {
        try {
            return get((HttpURLConnection) new URL(server.baseUrl() + path).openConnection());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] get(HttpURLConnection http) throws IOException {
        try (InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The server's user with the id. */
    public static JsonObject serverUser(String id) {
        return serverUser("id", id);
    }

    /** The server's user whose FIELD (e.g. "account") has the value. */
    public static JsonObject serverUser(String field, String value) {
        // A linear scan over the users in the server's state, where the first match wins; a user
        // without that field makes get return null and the next call throw.
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (value.equals(u.getAsJsonObject().get(field).getAsString())) return u.getAsJsonObject();
        }
        // An absent user is a test failure, never a null result.
        throw new AssertionError("no user " + value);
    }

    /** Registers 86+number (nickname "n"+number) through the server's API, not the screens; returns its id. */
    public static String register(String number, String password) {
        return register(number, password, "");
    }

    /** As {@link #register(String, String)}, with more members of the account (JSON, each after a comma). */
    public static String register(String number, String password, String more) {
        // The area code goes in front, so number 13800000002 becomes account 8613800000002.
        String account = "86" + number;
        // The three calls must run in this order: the SMS request makes the server record a code,
        // the verification trades that code for a register token, and register spends the token.
        // Values are spliced into the JSON as they are, so they must hold no quotes or
        // backslashes.
        ok(post("api/account/sendregsms", null, "{\"mobile\":\"" + account + "\"}"));
        JsonObject verify = ok(post("api/account/verifyregsms", null, "{\"mobile\":\"" + account
                + "\",\"code\":\"" + server.lastSmsCode(account) + "\"}"));
        String registerToken = verify.getAsJsonObject("data").get("registerToken").getAsString();
        // more goes just before the closing brace, so it must be empty or start with a comma, as
        // in ,"key":"value".
        JsonObject registered = ok(post("api/account/register", null, "{\"account\":\"" + account
                + "\",\"registerToken\":\"" + registerToken + "\",\"nickname\":\"n" + number
                + "\",\"password\":\"" + EncryptUtils.encrypt(password) + "\"" + more + "}"));
        // The new account's id comes from data.account.id of the register answer.
        return registered.getAsJsonObject("data").getAsJsonObject("account").get("id").getAsString();
    }

    /** The session token of a login of 86+number through the server's API (password 123456). */
    public static String token(String number) {
        // The password is always 123456, whatever register was given; an answer without a data
        // object makes the chained reads throw.
        return post("api/account/login", null, "{\"account\":\"86" + number + "\",\"password\":\""
                + EncryptUtils.encrypt("123456") + "\"}").getAsJsonObject("data").get("token").getAsString();
    }

    private static JsonObject ok(JsonObject reply) {
        // Code 0 is success; the whole reply is the failure message, so the server's own text
        // appears in the report.
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply;
    }

    /**
     * Logs in through the real screens: the account check with the number (area code 86), then the
     * password step; returns the screen that the login opened.
     */
    protected static Activity loginAs(String number, String password) {
        CheckAccountLoginActivity check = launch(CheckAccountLoginActivity.class);
        type(check, R.id.edtPhoneNum, number);
        // nextStarted keeps running the looper until the check screen has started the next one,
        // for up to fifteen seconds.
        click(check, R.id.next_btn);
        NewLoginActivity login = follow(nextStarted(check));
        type(login, R.id.password_edit_view, password);
        // The password screen's button is driven with touch events, as tap's note says such views
        // need, rather than with performClick.
        tap(login.findViewById(R.id.next_btn));
        return follow(nextStarted(login));
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    protected static File screenshot(Activity activity, String name) throws Exception {
        // Idling first lets pending layout run; a decor view still 0 wide or high would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screenshotDir system property overrides the folder, and mkdirs does nothing harmful
        // when the folder already exists.
        File dir = new File(System.getProperty("screenshotDir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect; a file of the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
