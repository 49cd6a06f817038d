/*
 * Drives the discover activity under Robolectric and checks the results on the server's state,
 * which is read back as JSON lists. Each test logs in through discover(). That helper saves a
 * position and a filter in shared preferences before it launches the activity, because the
 * activity reads them when it searches. Gestures are built as MotionEvent sequences by drag().
 * Outcomes are read three ways: cards() over the adapter, serverHas() over a server list, and the
 * intent the activity starts next. Each test acts as its own seed account, so its assertions match
 * entries under that account's id.
 */
package com.evvotec.jimu.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.DiscoverBean;
import com.evvotec.jimu.bean.SysConfig;
import com.evvotec.jimu.ui.act.ActDetailsActivity;
import com.evvotec.jimu.ui.actchat.ChatActivity;
import com.evvotec.jimu.ui.home.HomeTest;
import com.evvotec.jimu.ui.user.details.UserDetailsActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norveto.dev.utils.SpUtils;

import server.ImRelay;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The discover screen against the backend stand-in: browsing, liking, joining, bullets, profiles. */
public class DiscoverTest extends AppTestCase {
    /** Seed users' ages today (a login moves a user to the device's place: filters lean on age and gender). */
    private static final int AGE_10001 = Period.between(LocalDate.of(1996, 5, 12), LocalDate.now()).getYears();
    /**
     * Like AGE_10001, these are computed from today's date when the class loads, so a filter with
     * minAge = maxAge = AGE_x keeps matching that user on any run day. Period counts whole years
     * only, so the value goes up by one on the birthday itself.
     */
    private static final int AGE_10002 = Period.between(LocalDate.of(1994, 8, 3), LocalDate.now()).getYears();
    private static final int AGE_10003 = Period.between(LocalDate.of(1999, 1, 20), LocalDate.now()).getYears();
    private static final int AGE_10005 = Period.between(LocalDate.of(2000, 7, 7), LocalDate.now()).getYears();

    /** Logs in, saves the position and the settings' filter, and opens discover with its cards. */
    private static DiscoverTestActivity discover(String number, float lng, float lat, int distance,
            int minAge, int maxAge, int gender) {
        loginAs(number, "123456");
        // The position is written after the login and under the keys HomeTest reads back with
        // SpUtils.getFloat, so the float values here are what the activity's search sends.
        SpUtils.put("Longitude", lng);
        SpUtils.put("Latitude", lat);
        // Only the four filter fields change. The whole config is then written back under
        // "sysconfig" so that the activity launched next reads this filter.
        SysConfig config = JimuUtils.getSysConfig();
        config.distance = distance;
        config.minAge = minAge;
        config.maxAge = maxAge;
        config.gender = gender;
        SpUtils.put("sysconfig", config);
        DiscoverTestActivity discover = launch(DiscoverTestActivity.class);
        // The wait also ends when the error text shows, so a filter that finds nothing still
        // returns the activity instead of timing out.
        waitFor("the cards", () -> discover.mCardsView.getChildCount() > 0
                || discover.tvErrorMsg.getVisibility() == View.VISIBLE);
        return discover;
    }

    /** The ids of the cards left, an activity card as "act:" and its id. */
    private static List<String> cards(DiscoverTestActivity discover) {
        // Every adapter item is cast to DiscoverCardAdapter, so an item of another type would
        // throw here. An activity card is named by the id of its data, not of the bean, giving
        // entries like "act:30001" beside plain user ids like "10001".
        List<String> ids = new ArrayList<>();
        for (CardItem item : discover.cardAdapter.getItems()) {
            DiscoverBean bean = ((DiscoverCardAdapter) item).getBean();
            ids.add(bean.isActivity() ? "act:" + bean.getData().getId() : bean.getId());
        }
        return ids;
    }

    /**
     * The same account and place are used with two filters. At 100 km nothing passes the gender
     * filter, so only activities remain. At 1000 km with minAge = maxAge = AGE_10001, exactly one
     * user passes, and that user's card comes before the activities.
     */
    @Test
    public void browseShowsTheUsersTheFilterLetsThroughThenTheActivities() {
        // in Beijing no woman is within 100 km: only the open activities
        assertEquals("[act:30001, act:30002]", cards(discover("13800000006", 116.4f, 39.9f, 100, 18, 68, 2)).toString());
        // within 1000 km, the women of 10001's age: 10001, then the activities
        DiscoverTestActivity discover = discover("13800000006", 116.4f, 39.9f, 1000, AGE_10001, AGE_10001, 2);
        assertEquals("[10001, act:30001, act:30002]", cards(discover).toString());
        // The test treats child 0 as the card of the first id in cards(), so the name and distance
        // read here belong to 10001.
        View top = discover.mCardsView.getChildAt(0);
        assertEquals("林小夏", ((TextView) top.findViewById(R.id.tvName)).getText().toString());
        // The pattern asks for three digits starting with 5, a dot, two decimals and "km", for
        // example "523.47km". Any distance outside 500 to 599.99 km, or with a different number of
        // decimals, fails.
        assertTrue(((TextView) top.findViewById(R.id.tvDistance)).getText().toString().matches("5\\d\\d\\.\\d\\dkm"));
        // With cards to show, the nothing-found holder stays hidden. Compare the last assertions
        // of the activity-join test, where it is visible.
        assertEquals(View.GONE, discover.mFindViewHolder.getVisibility());
    }

    /** A finger pressed at the point and moved by dx in steps, then lifted. */
    private static void drag(View view, float x, float y, float dx) {
        // All events share one downTime t. The five moves are 20 ms apart and each advances a
        // fifth of dx, then the lift lands at t + 120 on the end point. For example, dx = -100
        // moves to x-20, x-40, x-60, x-80, x-100. The same y is kept throughout, so the drag is
        // purely horizontal.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Drags the top card sideways by half the stack's width (dismissing takes a third). */
    private static void swipeTopCard(DiscoverTestActivity discover, int sign) {
        View stack = discover.mCardsView;
        // The drag starts at the stack's centre and goes half its width in the sign's direction:
        // negative is a pass, positive a like or join. With a 1080 px wide stack, that is a 540 px
        // drag against a 360 px dismissal distance.
        drag(stack, stack.getWidth() / 2f, stack.getHeight() / 2f, sign * stack.getWidth() / 2f);
    }

    /** Whether the server's list (a Store field) holds an entry with these field values. */
    private static boolean serverHas(String list, String... fieldsAndValues) {
        // Takes name/value pairs and returns true on the first entry where every named field
        // exists and its string form equals the value. An empty list gives false. Numbers are
        // compared through getAsString, so a stored 1 matches "1". An odd count of arguments makes
        // the last name read past the end of the array and throw.
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                all &= o.has(fieldsAndValues[i]) && o.get(fieldsAndValues[i]).getAsString().equals(fieldsAndValues[i + 1]);
            }
            if (all) return true;
        }
        return false;
    }

    /** Drags the bullet bar's handle sideways (left: anonymous, right: under my name), which opens the text field. */
    private static void dragSendBar(DiscoverTestActivity discover, float dx) {
        View handleBar = discover.mDragSendLayout;
        // The drag starts at the bar's centre. The sign of dx picks the mode, and the tests use
        // ±100 px.
        drag(handleBar, handleBar.getWidth() / 2f, handleBar.getHeight() / 2f, dx);
    }

    private static ViewGroup topBullets(DiscoverTestActivity discover) {
        // Reads the bullet container of child 0, the card the tests treat as the top one. With no
        // card shown, getChildAt returns null and this call throws.
        return (ViewGroup) discover.mCardsView.getChildAt(0).findViewById(R.id.danmuContainerView);
    }

    /**
     * The user logs in as 10002 and sets the age range from AGE_10005 to AGE_10003, which takes in
     * both women. 10005 already likes 10002, so liking 10005 completes a mutual like.
     */
    @Test
    public void passBySwipeLikeByButtonAndAMutualLikeOpensTheMatchThenTheChat() {
        // as 10002 at 10003's place: 10003, then 10005, who likes 10002 already
        DiscoverTestActivity discover = discover("13800000002", 115.05f, 34.98f, 100, AGE_10005, AGE_10003, 2);
        // Only the first two ids are compared because activity cards follow the users.
        assertEquals("[10003, 10005]", cards(discover).subList(0, 2).toString());
        swipeTopCard(discover, -1);
        // A pass is stored as a like entry with action "1". The other tests use "2" for a like.
        waitFor("the pass", () -> serverHas("likes", "from", "10002", "to", "10003", "action", "1"));
        assertEquals("10005", cards(discover).get(0));

        // This time the like comes from the right-hand button instead of a swipe, and because the
        // like is mutual the match page is the next activity started.
        tap(discover.rightAction);
        Intent match = nextStarted(discover);
        assertEquals(MatchPageActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("10005", ((AccountBean) match.getSerializableExtra("extra_mdoel")).getId());
        assertEquals(1, match.getIntExtra("extra_type", 0));
        // The order of the pair in a friendship entry is not fixed by the test, so both orders are
        // accepted.
        assertTrue(serverHas("friendships", "a", "10002", "b", "10005") || serverHas("friendships", "a", "10005", "b", "10002"));
        // The other side hears of the match through IM. The recipient's IM id is the account id
        // with the "jimu_" prefix.
        waitFor("the match message", () -> ImRelay.messagesTo("jimu_10005").toString().contains("RefreshListMatching"));

        // The match page is followed so that its own button can be clicked, and that button must
        // start the chat.
        MatchPageActivity page = follow(match);
        click(page, R.id.actionStartChat);
        assertEquals(ChatActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /**
     * The age range 90–99 with gender 0 leaves no user, and 10005 has joined 30001 already, so the
     * only card is 30002. A right swipe joins it, and the emptied stack triggers one new search.
     */
    @Test
    public void aRightSwipeOnAnActivityJoinsItAndShowsTheActivityMatch() {
        // no user is 90 or older: only the open activity 10005 has not joined, 30002
        DiscoverTestActivity discover = discover("13800000005", 115.0f, 35.0f, 100, 90, 99, 0);
        assertEquals("[act:30002]", cards(discover).toString());
        // The count is taken before the swipe so that exactly one extra discoverone request proves
        // the search that follows the last card.
        int searches = server.requestCount("social/discoverone");
        swipeTopCard(discover, 1);
        // the last card gone, discover searches again
        waitFor("the new search", () -> server.requestCount("social/discoverone") == searches + 1);
        Intent next = nextStarted(discover);
        assertEquals(MatchActActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30002", ((ActBean) next.getSerializableExtra("extra_mdoel")).getId());
        // Joining also leaves the "play_act_anim" flag set in preferences, next to the activity
        // match screen.
        assertTrue(SpUtils.getBoolean("play_act_anim", false));
        assertTrue(serverHas("activityLikes", "aid", "30002", "accountId", "10005"));
        follow(next);
        // nothing is left to find: discover says so
        DiscoverTestActivity again = launch(DiscoverTestActivity.class);
        waitFor("the nothing-found message", () -> again.tvErrorMsg.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.mFindViewHolder.getVisibility());
        assertEquals(0, again.mCardsView.getChildCount());
    }

    @Test
    public void theTopCardShowsItsBulletsAndALeftDragSendsAnAnonymousOne() {
        // 10005 searches with a filter that only 10001 passes, so 10001's card is on top and its
        // bullets load onto it.
        DiscoverTestActivity discover = discover("13800000005", 115.0f, 35.0f, 100, AGE_10001, AGE_10001, 2);
        assertEquals("10001", cards(discover).get(0));
        waitFor("the bullets on the top card", () -> topBullets(discover).getChildCount() > 0);

        // A left drag of the bar selects the anonymous mode.
        dragSendBar(discover, -100);
        // the bar that the keyboard brings up sits on it
        HomeTest.keyboardOpens(discover, 200);
        ViewGroup.MarginLayoutParams bar = (ViewGroup.MarginLayoutParams) discover.mRlBottomSendCtrl.getLayoutParams();
        // The bar's bottom edge, topMargin plus height, must sit on the keyboard's top. For
        // example, with contentHeight 1800 the bottom is at 1600.
        assertEquals(discover.contentHeight - 200, bar.topMargin + bar.height);
        type(discover, R.id.edtDanmuText, "一起去看海");
        click(discover, R.id.tvSendAction);
        // An anonymous bullet is stored with "anonymous" = "1". The named one in the last test is
        // stored with "2".
        waitFor("the bullet on the server", () -> serverHas("bullets", "senderId", "10005", "masterId", "10001",
                "bullet", "一起去看海", "anonymous", "1"));
    }

    @Test
    public void aCardOpensItsProfileWhoseAnswerSwipesItAndAnActivityCardItsDetails() {
        // 10008 sees 10001 and both activities. The test walks the three cards: a bubble, then a
        // profile result on the user card, then a details click, a bullet and a pass on the
        // activity card.
        DiscoverTestActivity discover = discover("13800000008", 115.0f, 35.0f, 100, AGE_10001, AGE_10001, 2);
        assertEquals("[10001, act:30001, act:30002]", cards(discover).toString());
        // a bubble opens its sender's profile (anonymous ones open none)
        String[] clicked = new String[1];
        // Each pass over the bubbles clicks the first one whose text lacks the anonymous prefix
        // and returns performClick's result. That is true only once a click listener is set, so
        // the wait goes on until a named bubble can be clicked.
        waitFor("a named bullet", () -> {
            ViewGroup bullets = topBullets(discover);
            for (int i = 0; i < bullets.getChildCount(); i++) {
                clicked[0] = ((TextView) bullets.getChildAt(i).findViewById(R.id.tvUserNameAndDanmuText)).getText().toString();
                if (!clicked[0].startsWith("匿名")) return bullets.getChildAt(i).performClick();
            }
            return false;
        });
        Intent sender = nextStarted(discover);
        assertEquals(UserDetailsActivity.class.getName(), sender.getComponent().getClassName());
        // A named bubble reads "nickname : text", so its text must start with the opened profile's
        // nickname followed by " : ".
        assertTrue(clicked[0].startsWith(((AccountBean) sender.getSerializableExtra("extra_mdoel")).getNickname() + " : "));

        // The cover of a user card starts the profile for a result. The request code and the
        // "left" answer fed back below make discover swipe the card as a pass.
        discover.mCardsView.getChildAt(0).findViewById(R.id.ivCover).performClick();
        IntentForResult profile = shadowOf(discover).getNextStartedActivityForResult();
        assertEquals(257, profile.requestCode);
        assertEquals("10001", ((AccountBean) profile.intent.getSerializableExtra("extra_mdoel")).getId());
        shadowOf(discover).receiveResult(profile.intent, Activity.RESULT_OK, new Intent().putExtra("extra_key", "left"));
        // The pass from the profile's answer is stored just like a swipe: from 10008 to 10001 with
        // action "1".
        waitFor("the pass", () -> serverHas("likes", "from", "10008", "to", "10001", "action", "1"));

        assertEquals("act:30001", cards(discover).get(0));
        // An activity card's cover starts its details page without asking for a result, so the
        // plain next-started intent is read.
        discover.mCardsView.getChildAt(0).findViewById(R.id.ivCover).performClick();
        Intent details = nextStarted(discover);
        assertEquals(ActDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("30001", ((ActBean) details.getSerializableExtra("extra_mdoel")).getId());
        // a bullet sent now is for the activity on top
        dragSendBar(discover, 100);
        type(discover, R.id.edtDanmuText, "算我一个");
        click(discover, R.id.tvSendAction);
        waitFor("the bullet on the activity", () -> serverHas("bullets", "senderId", "10008", "masterId", "30001", "bullet", "算我一个"));
        // a left swipe passes an activity without a word to the server
        swipeTopCard(discover, -1);
        waitFor("the next card", () -> cards(discover).get(0).equals("act:30002"));
        assertFalse(serverHas("activityLikes", "aid", "30001", "accountId", "10008"));
    }

    @Test
    public void aLikeNotReturnedOpensNoMatch() {
        // Gender 1 with AGE_10002 puts 10002 on top for 10003. 10002 has not liked 10003, so the
        // like leads to no match.
        DiscoverTestActivity discover = discover("13800000003", 115.0f, 35.0f, 100, AGE_10002, AGE_10002, 1);
        assertEquals("10002", cards(discover).get(0));
        swipeTopCard(discover, 1);
        waitFor("the like", () -> serverHas("likes", "from", "10003", "to", "10002", "action", "2"));
        // One second of main-looper time lets any posted match start run before the check that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(discover).getNextStartedActivity());
    }

    @Test
    public void aBulletNeedsTextAndARightDragSendsItUnderMyName() {
        DiscoverTestActivity discover = discover("13800000005", 115.0f, 35.0f, 100, AGE_10001, AGE_10001, 2);
        assertEquals("10001", cards(discover).get(0));
        // The size is recorded before the empty attempt so that the later comparison shows nothing
        // was added.
        int bullets = server.state().getAsJsonArray("bullets").size();
        dragSendBar(discover, 100);
        // empty text: a dialog says so and nothing is sent
        type(discover, R.id.edtDanmuText, "");
        click(discover, R.id.tvSendAction);
        assertEquals(discover.getString(R.string.please_input_danmu_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvInfo)).getText().toString());
        // The looper is run for a second so that a request, if one were sent, would have reached
        // the server before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(bullets, server.state().getAsJsonArray("bullets").size());

        // The text is padded with two spaces on each side, and the server must store it without
        // them. A right drag stores "anonymous" as "2", and the field is emptied after the send.
        type(discover, R.id.edtDanmuText, "  周末见  ");
        click(discover, R.id.tvSendAction);
        waitFor("the named bullet", () -> serverHas("bullets", "senderId", "10005", "masterId", "10001",
                "bullet", "周末见", "anonymous", "2"));
        assertEquals("", discover.mEdtDanmuText.getText().toString());
    }
}
