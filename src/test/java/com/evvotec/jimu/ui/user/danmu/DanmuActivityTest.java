/*
 * Checks the user's own bullet wall screen against the test server's stored state. The `wall`
 * helper reads the server's bullets for one account, so each list change on screen can be compared
 * with what the server kept. `tapRow` and `confirm` stand in for a finger on a list row and on a
 * dialog's confirm button. The deletion test must run in order: it opens edit mode, selects row 0,
 * deletes the selection, then deletes everything, and each step waits for the server and the list
 * to catch up before asserting.
 */
package com.evvotec.jimu.ui.user.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.services.BackgroundTest;
import com.evvotec.jimu.ui.settings.SettingsTest;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Managing the bullets on my own wall: the list, edit mode, deleting the selected ones and all. */
public class DanmuActivityTest extends AppTestCase {

    /** The ids of the bullets on the user's wall, as the server holds them. */
    private static List<String> wall(String accountId) {
        // Keeps the server's array order and filters on `masterId`, so the result can be compared
        // with `assertEquals` against a list that had one id removed.
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("bullets")) {
            if (accountId.equals(e.getAsJsonObject().get("masterId").getAsString())) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /** A finger's tap on the text of the list's row (the avatar would open the sender). */
    private static void tapRow(RecyclerView list, int position) {
        // `getChildAt` indexes the attached child views, not adapter positions, so this only works
        // while the row is on screen and the list has not scrolled.
        View row = list.getChildAt(position);
        View text = row.findViewById(R.id.tvUserNameAndDanmuText);
        // The text view's left is relative to its row, so the row's own left and top are added to
        // get a point in the list's coordinates, in the middle of the text and away from the
        // avatar.
        float x = row.getLeft() + text.getLeft() + text.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one point and are 50 ms apart, so the list's touch handling sees a tap
        // rather than a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the confirm button of the open confirmation dialog. */
    private static void confirm() {
        // A one-element array, because the lambda cannot assign to a local variable.
        View[] determine = new View[1];
        waitFor("the confirmation", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View button = dialog.findViewById(R.id.tvDetermine);
                // Only a showing dialog whose button has been laid out (width above zero) counts,
                // so a dialog that was dismissed earlier, or one not yet measured, is never
                // tapped.
                if (dialog.isShowing() && button != null && button.getWidth() > 0) determine[0] = button;
            }
            return determine[0] != null;
        });
        tap(determine[0]);
    }

    /**
     * Back on the screen it reloads; closed (not finished, as when turned) just as its bullets are
     * ready, it starts no loads of their pictures.
     */
    @Test
    public void aScreenClosedAsItsBulletsGetReadyLoadsNoMore() throws Exception {
        // Uses a newly registered account so that the wall holds exactly the one bullet sent next.
        SettingsTest.loginWithoutHome(SettingsTest.registerFresh(), "123456");
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/sendbullet")
                .headers(JimuUtils.buildRequestParams("Social", "sendBullet", false))
                .upJson("{\"masterId\":\"" + JimuUtils.getCurrentUserId() + "\",\"bullet\":\"留个言\"}").execute().close();
        ActivityController<DanmuActivity> screen = Robolectric.buildActivity(DanmuActivity.class).setup();
        // `danmus` is null until the first load answers, so it marks the first batch of bullets.
        waitFor("my bullets", () -> screen.get().danmus != null);
        waitForAnswers();
        // Kept by reference: a reload replaces the list object, so `!= first` below proves that a
        // new load happened.
        List<Danmu> first = screen.get().danmus;
        DanmakuView bullets = (DanmakuView) screen.get().mDanmuContainerView.getChildAt(0);
        // Pause then resume brings the screen back into view, which triggers the reload the next
        // step waits for.
        screen.pause().resume();
        // Steps the background work until both the new list and the player's prepared state are in
        // place, so the close that follows lands just as the bullets are ready.
        BackgroundTest.stepUntil("the bullets ready again", () -> screen.get().danmus != first && bullets.isPrepared());
        // The full teardown runs at that moment; `waitForAnswers` then drains any requests it
        // started.
        screen.pause().stop().destroy();
        waitForAnswers();
    }

    @Test
    public void theSelectedBulletsThenAllAreDeleted() throws Exception {
        loginAs("13800000002", "123456");
        // a second bullet on my wall (besides the seed's), so one is left after deleting the selected
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/sendbullet")
                .headers(JimuUtils.buildRequestParams("Social", "sendBullet", false))
                .upJson("{\"masterId\":\"10002\",\"bullet\":\" 留个言 \"}").execute().close();
        // The seed bullet plus the one just sent means at least two, so one still remains after
        // the selected one is deleted.
        List<String> before = wall("10002");
        assertTrue(before.size() >= 2);

        DanmuActivity danmu = launch(DanmuActivity.class);
        // One row per bullet, so the child count equalling the server's count shows the list has
        // fully loaded.
        waitFor("my bullets", () -> danmu.mRecyclerView.getChildCount() == before.size());
        assertEquals("the bullets play over the list", 1, danmu.mDanmuContainerView.getChildCount());
        // sent with spaces around it, the bullet's own colour starts at its first letter
        Spanned sent = null;
        for (int i = 0; i < danmu.mRecyclerView.getChildCount(); i++) {
            Spanned text = (Spanned) ((TextView) danmu.mRecyclerView.getChildAt(i).findViewById(R.id.tvUserNameAndDanmuText)).getText();
            // Keeps the row whose text ends with the sent text, trimmed of its surrounding spaces.
            if (text.toString().endsWith(" : 留个言")) sent = text;
        }
        ForegroundColorSpan[] spans = sent.getSpans(0, sent.length(), ForegroundColorSpan.class);
        // The sent text is three characters long, so its colour span must start at length − 3; a
        // span starting at the trimmed leading space would start one earlier.
        assertEquals(sent.length() - 3, sent.getSpanStart(spans[spans.length - 1]));
        // The right action switches to edit mode: the management bar shows and the bullet player's
        // layout hides.
        click(danmu, R.id.tvRightAction);
        assertEquals(View.VISIBLE, danmu.mLlDanmuManagerLayout.getVisibility());
        assertEquals(View.GONE, danmu.mDanmuLayout.getVisibility());

        // Read before tapping, because row 0 is the first entry of `danmus` and that id must
        // vanish from the server.
        String selected = danmu.danmus.get(0).getId();
        tapRow(danmu.mRecyclerView, 0);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after an idle
        click(danmu, R.id.tvDelSelector);
        confirm();
        waitFor("the selected bullet deleted and the list reloaded",
                () -> danmu.mRecyclerView.getChildCount() == before.size() - 1);
        // The expected remainder is the earlier server list without the selected id, with order
        // preserved, so any extra deletion or reordering fails the check.
        List<String> left = new ArrayList<>(before);
        left.remove(selected);
        assertEquals(left, wall("10002"));

        click(danmu, R.id.tvDelAll);
        confirm();
        // Waits on the server first; the empty message only appears after the list reloads empty.
        waitFor("every bullet deleted", () -> wall("10002").isEmpty());
        waitFor("the empty message", () -> danmu.mTvEmptyMessage.getVisibility() == View.VISIBLE);
    }
}
