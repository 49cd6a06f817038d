/*
 * Tests drive the debug and sample screens in Robolectric and check what each one produces. The
 * API screen's login row is pressed with real touch events, and the test then inspects the request
 * that reaches the server. The animation screen runs with a paused choreographer, so scale values
 * can be read at chosen points on the main looper's clock.
 */
package com.evvotec.jimu.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.test.apitest.AccountPresenter;
import com.evvotec.jimu.test.apitest.MainActivity;
import com.evvotec.jimu.test.uitest.TextViewSpActivity;
import com.evvotec.jimu.ui.test.AnimTestActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/** The test and debug screens: each works when started. */
public class DebugScreensTest extends AppTestCase {

    /** Lets the time pass a frame at a time. */
    private static void advance(long millis) {
        // Each pass idles 16 ms and the loop stops only once t reaches millis, so the time is
        // rounded up to whole frames: advance(500) runs 32 frames (512 ms), advance(200) runs 13
        // frames (208 ms), and advance(0) does nothing.
        for (long t = 0; t < millis; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * The position counts the list's laid-out children, not adapter positions, so it is only right
     * while the list is scrolled to its top.
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvApiAction)).getText().toString();
    }

    @Test
    public void textSizeSampleListsItsRows() {
        TextViewSpActivity screen = launch(TextViewSpActivity.class);
        // The list is found as the first child of the content frame, so the screen's layout root
        // must be the RecyclerView itself.
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(list.getChildCount() > 2);
        assertEquals("我是2sp", rowText(list, 1));
        // getTextSize returns pixels, so 2 sp is converted with the screen's display metrics; with
        // a scaled density of 1.5, both values would be 3.
        float twoSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, screen.getResources().getDisplayMetrics());
        assertEquals(twoSp, ((TextView) list.getChildAt(1).findViewById(R.id.tvApiAction)).getTextSize(), 0.01);
    }

    /** The API list's login row posts a signed login to the backend stand-in. */
    @Test
    public void apiListLoginRowPostsASignedLogin() {
        MainActivity screen = launch(MainActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("用户登录", rowText(list, 1));
        // The count is taken before the press, so logins made earlier in the run do not affect the
        // check.
        int before = server.requestCount("account/login");
        View row = list.getChildAt(1);
        // getLeft and getTop are relative to the list, which are the coordinates that the list's
        // dispatchTouchEvent expects. This puts the touch at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up events go through the list's own touch handling rather than
        // performClick, so whatever listener the rows use sees a real press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The request is sent asynchronously, so the test polls until exactly one more login has
        // reached the server.
        waitFor("the login request", () -> server.requestCount("account/login") == before + 1);
        Map<String, String> headers = server.lastHeaders("account/login");
        // The signature must equal md5 of "Accountlogin" followed by the timestamp header the app
        // sent; for a timestamp of "123", that is md5("Accountlogin123").
        assertEquals(AccountPresenter.md5("Accountlogin" + headers.get("timestamp")), headers.get("signature"));
    }

    @Test
    public void animationScreenPulsesAndStops() {
        AnimTestActivity screen = launch(AnimTestActivity.class);
        // frames follow the clock (by default Robolectric runs an animation to its end at once)
        ShadowChoreographer.setPaused(true);
        View middle = screen.findViewById(R.id.vMiddle);
        click(screen, R.id.animStart);
        // Half a second into the pulse, the middle view must have grown beyond its resting scale.
        advance(500);
        assertTrue(middle.getScaleX() > 1.01f);
        click(screen, R.id.animStop);
        // The scale at the moment of stopping must hold for the next 304 ms. Stopping freezes the
        // view where it was instead of letting it keep animating.
        float stopped = middle.getScaleX();
        advance(300);
        assertEquals(stopped, middle.getScaleX(), 0.0001);

        View card = screen.findViewById(R.id.testView);
        // After 208 ms the card is past 1.05; after another 400 ms (608 ms in all) it must be back
        // at exactly 1.
        card.performClick();
        advance(200);
        assertTrue(card.getScaleX() > 1.05f);
        advance(400);
        assertEquals(1f, card.getScaleX(), 0.0001);
    }
}
