/*
 * Drives the activity and brand screens under Robolectric against the test server. Each test logs
 * in, launches a screen, often with an ActBean parsed from JSON, then waits for the asynchronous
 * answers and checks views against the server's JSON state. The static helpers build beans and
 * start ActDetailsActivity with the bean under the "extra_mdoel" key. They also read BRVAH adapter
 * data, query the server's friendships and follows, and work the app's dialogs through
 * ShadowDialog's latest dialog. The test that changes follows logs in as 10012 so its unfollow
 * touches no other test's data.
 */
package com.evvotec.jimu.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.BrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Activities and brands against the backend stand-in: an activity's details and who
 * joined it, the ended room, my activities' grid, and the followed brands with the unfollow.
 * The brand test's user 10012 (seed) is used by no other area: its follow of brand 20001 is undone.
 */
public class ActTest extends AppTestCase {

    /** An ActBean as the lists hand it over: the id, status and the accounts that joined. */
    static ActBean act(String id, String status, String... accountIds) {
        // Builds the account array's members; only the first gets no leading comma, so ids 10002
        // and 10003 give {"id":"10002"},{"id":"10003"}. Ids are inserted without escaping, so they
        // must not contain quotes.
        StringBuilder accounts = new StringBuilder();
        for (String accountId : accountIds) {
            accounts.append(accounts.length() == 0 ? "" : ",").append("{\"id\":\"").append(accountId).append("\"}");
        }
        // Parsing through Gson fills the bean the way a list response would; the name is the fixed
        // prefix followed by the id.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"活动" + id + "\",\"status\":\"" + status
                + "\",\"account\":[" + accounts + "]}", ActBean.class);
    }

    static ActDetailsActivity details(ActBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailsActivity.class);
        // The grid test reads the bean back from a started intent under this same "extra_mdoel"
        // key, so the spelling has to stay as it is.
        intent.putExtra("extra_mdoel", bean);
        return launch(ActDetailsActivity.class, intent);
    }

    /** The items of a BRVAH list. */
    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView list) {
        // The cast is unchecked: if T does not match the adapter's items, the failure comes only
        // later, as a ClassCastException where an element is used.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Every item is cast to AccountBean, so this helper only suits lists whose items are
        // accounts.
        for (Object a : data(list)) ids.add(((AccountBean) a).getId());
        return ids;
    }

    private static boolean friends(String a, String b) {
        // A friendship may list the two ids in either order, so both orientations are tried; an
        // empty array gives false.
        for (JsonElement e : server.state().getAsJsonArray("friendships")) {
            JsonObject f = e.getAsJsonObject();
            String x = f.get("a").getAsString(), y = f.get("b").getAsString();
            if ((x.equals(a) && y.equals(b)) || (x.equals(b) && y.equals(a))) return true;
        }
        return false;
    }

    private static String dialogText() {
        // Reads tvInfo from the most recently shown dialog, so it fails if no dialog has been
        // shown or the latest one lacks that view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvInfo)).getText().toString();
    }

    /** Taps the button of the latest dialog once it is laid out. */
    private static void tapInDialog(int id) {
        // Running the main looper for 100 ms lets the new dialog lay out and run its posted work
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static boolean follows(String accountId, String bid) {
        // Matches the serialized follows array as text, so it depends on accountId being written
        // before bid and on Gson's compact output with no spaces.
        return server.state().getAsJsonArray("follows").toString()
                .contains("\"accountId\":\"" + accountId + "\",\"bid\":\"" + bid + "\"");
    }

    /** Banners, the joined users' avatars, the log photos and the join dialog's two grids. */
    @Test
    public void detailsShowTheActivityAndWhoJoinedIt() {
        loginAs("13800000001", "123456");
        ActDetailsActivity details = details(act("30001", "1", "10002", "10003"));
        LinearLayout images = details.findViewById(R.id.llImages);
        // The log photos are added asynchronously, so the test waits until both image views exist
        // before measuring them.
        waitFor("the log photos", () -> images.getChildCount() == 2);
        assertEquals(2, details.defaultViewpager.getAdapter().getCount());
        assertEquals(View.VISIBLE, details.mIvAvatar0.getVisibility());
        assertEquals(View.VISIBLE, details.mIvAvatar1.getVisibility());
        // Two joined accounts fill avatar slots 0 and 1 and leave the third slot hidden.
        assertEquals(View.GONE, details.mIvAvatar2.getVisibility());
        // 540 x 300 and 540 x 720 photos at the screen's width keep their aspect
        View first = images.getChildAt(0), second = images.getChildAt(1);
        // At equal width, heights follow aspect: 300/540 and 720/540 of the width, so the second
        // is 720/300 = 12/5 times the first. The delta of 2 px absorbs integer rounding.
        assertEquals(first.getLayoutParams().height * 12 / 5, second.getLayoutParams().height, 2);

        click(details, R.id.llJoin);
        RecyclerView likers = ShadowDialog.getLatestDialog().findViewById(R.id.dialogRecyclerView);
        RecyclerView friends = ShadowDialog.getLatestDialog().findViewById(R.id.dialogRecyclerView2);
        // Uses >= because the likers come from the server and include 10005, which is not in the
        // bean.
        waitFor("who joined", () -> data(likers).size() >= 3 && data(friends).size() >= 1);
        assertTrue(ids(likers).containsAll(Arrays.asList("10002", "10003", "10005")));
        // the friends' grid holds those who joined and are 10001's friends (10002 in the seed)
        List<String> expected = new ArrayList<>();
        // The expected friends grid is the likers filtered in shown order, so the equality below
        // also checks the order.
        for (String id : ids(likers)) if (friends("10001", id)) expected.add(id);
        assertTrue(expected.contains("10002"));
        assertEquals(expected, ids(friends));
    }

    /** The join dialog pages its likers from page 1, and a reopened one starts from page 1 again. */
    @Test
    public void joinDialogPagesItsLikersAndStartsAgainWhenReopened() {
        // 30003's two seed likers and ten new ones: a page of 10 and one of 2
        for (int i = 101; i <= 110; i++) {
            // Numbers 13977290101 to 13977290110 are new accounts; each posts slideactivity for
            // 30003 with type 2, which adds it to the likers.
            String number = "13977290" + i;
            register(number, "123456");
            post("api/activity/slideactivity", token(number), "{\"aid\":\"30003\",\"bid\":\"20001\",\"type\":2}");
        }
        loginAs("13800000001", "123456");
        ActDetailsActivity details = details(act("30003", "0", "10001", "10002"));
        for (int open = 0; open < 2; open++) {
            // The count taken before each open lets each pass measure only its own getliker
            // requests.
            int asked = server.requestCount("activity/getliker");
            click(details, R.id.llJoin);
            RecyclerView likers = ShadowDialog.getLatestDialog().findViewById(R.id.dialogRecyclerView);
            // Waiting for every pending answer lets the second page arrive before the counts are
            // checked.
            waitForAnswers();
            // Twelve likers arrive as a page of 10 and a page of 2. A reopened dialog that kept
            // its old page would skip or repeat items, which the distinct count and the two
            // requests per open detect.
            assertEquals(12, ids(likers).size());
            assertEquals(12, ids(likers).stream().distinct().count());
            assertEquals(2, server.requestCount("activity/getliker") - asked);
            // Dismissing first makes the next pass's latest dialog a new one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** An ended activity's room button shows the ended dialog and opens no room. */
    @Test
    public void endedRoomShowsItsDialogInsteadOfTheRoom() {
        loginAs("13800000001", "123456");
        // Status "0" is the ended state, so the room button shows the ended dialog instead of
        // starting the room.
        ActDetailsActivity details = details(act("30003", "0", "10001"));
        tap(details.findViewById(R.id.rlRightAction));
        assertEquals("群聊结束886", dialogText());
        // No recorded started activity means no room was opened.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** My activities in the irregular grid; a cell opens that activity's details. */
    @Test
    public void myActivitiesGridOpensAnActivity() {
        loginAs("13800000001", "123456");
        ActActivity act = launch(ActActivity.class);
        NewActivityFragment fragment = act.activityFragment;
        // Waits for laid-out children rather than data alone, because the header's width check
        // needs a layout pass.
        waitFor("my activities", () -> fragment.mRecyclerView.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (ActBean bean : fragment.adapter.getData()) shown.add(bean.getId());
        assertTrue(shown.toString(), shown.contains("30003"));
        assertEquals(View.GONE, fragment.mEmptyLayout.getVisibility());
        // the first cell is the full-width header
        View header = fragment.mRecyclerView.getChildAt(0);
        // More than 90% of the list's width counts as full width, leaving room for padding.
        assertTrue(header.getWidth() > fragment.mRecyclerView.getWidth() * 9 / 10);

        tap(header);
        Intent next = nextStarted(act);
        assertEquals(ActDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The header is the first adapter item, so its intent must carry shown.get(0).
        assertEquals(shown.get(0), ((ActBean) next.getSerializableExtra("extra_mdoel")).getId());
    }

    /** Followed brands, a brand's activities, and the unfollow (cancelled once, then confirmed). */
    @Test
    public void brandsListOpenAndUnfollow() {
        loginAs("13800000012", "123456");
        ActActivity act = launch(ActActivity.class);
        // 10012 joined nothing: the grid shows its empty view
        waitFor("the empty grid", () -> act.activityFragment.mEmptyLayout.getVisibility() == View.VISIBLE);

        // ivSelector switches ActActivity to its brands fragment.
        click(act, R.id.ivSelector);
        BrandFragment brands = act.brandFragment;
        waitFor("the followed brands", () -> brands.mRecyclerView.getChildCount() > 0);
        List<BrandBean> followed = data(brands.mRecyclerView);
        assertEquals(1, followed.size());
        assertEquals("20001", followed.get(0).getId());

        tapRow(brands.mRecyclerView, brands.mRecyclerView.getChildAt(0));
        BrandDetailsActivity brand = follow(nextStarted(act));
        assertEquals("声浪音乐节", brand.mTvTitle.getText().toString());
        waitFor("the brand's activities", () -> data(brand.mRecyclerView).size() == 2);
        List<ActBean> acts = data(brand.mRecyclerView);
        // The item count includes the header view, so it is the data size plus one: 2 + 1 = 3.
        assertEquals(3, brand.mRecyclerView.getAdapter().getItemCount()); // the header and the two activities
        assertEquals("30001", acts.get(0).getId());
        assertEquals("30003", acts.get(1).getId());

        // The baseline lets the cancelled attempt be checked for zero cancelbrand requests.
        int cancels = server.requestCount("activity/cancelbrand");
        View cancel = brand.headerView.findViewById(R.id.ivActCancel);
        // performClick opens the confirm dialog without going through touch dispatch on the
        // header.
        cancel.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.tvCancel);
        // Cancel only closes the dialog; no request is sent and the follow stays in the server
        // state.
        assertFalse(ask.isShowing());
        assertEquals(0, server.requestCount("activity/cancelbrand") - cancels);
        assertTrue(follows("10012", "20001"));

        cancel.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.tvDetermine);
        // The unfollow request is asynchronous, so the server state is polled until the follow is
        // gone.
        waitFor("the unfollow", () -> !follows("10012", "20001"));
        // The success dialog replaces the confirm one; comparing identities waits for a new dialog
        // rather than a text change.
        waitFor("the done dialog", () -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("删除成功", dialogText());
        tapInDialog(R.id.tvDetermine);
        // Confirming the success dialog finishes the brand screen.
        assertTrue(brand.isFinishing());

        // with none left, the list gives way to its empty view
        ActActivity again = launch(ActActivity.class);
        // A freshly launched ActActivity fetches the brands again, so the empty state reflects the
        // server after the unfollow.
        click(again, R.id.ivSelector);
        waitFor("the empty list", () -> again.brandFragment.mEmptyLayout.getVisibility() == View.VISIBLE);
        // Waiting for every answer ensures no late response makes the list visible again before
        // the visibility check.
        waitForAnswers();
        assertEquals(View.GONE, again.brandFragment.mRecyclerView.getVisibility());
    }
}
