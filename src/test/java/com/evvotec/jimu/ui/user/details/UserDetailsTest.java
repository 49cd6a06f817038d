/*
 * Drives the profile screen against the test server and checks what it shows and sends. The static
 * helpers register new users with a cover picture, log in, and open a profile exactly as the app
 * does, with a bean holding only the id plus a type that changes behaviour. Type 0 (discover)
 * loads no bullets and returns a like to its caller instead of sending it; type 1 sends the like
 * and closes. `count`, `lastBullet` and `shownDialogText` read the server state or the showing
 * dialog after each action. `fresh` is static, so numbers keep increasing across the tests in this
 * class.
 */
package com.evvotec.jimu.ui.user.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.ui.actchat.ChatActivity;
import com.evvotec.jimu.ui.discover.MatchPageActivity;
import com.evvotec.jimu.ui.settings.ReportActivity;
import com.evvotec.jimu.ui.settings.ReportEditActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.norveto.dev.base.BaseEvent;

import java.util.Base64;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ImRelay;

/** A user's profile: covers, info and bullet wall; bullets; likes, chat and report from it. */
public class UserDetailsTest extends AppTestCase {
    /**
     * Suffix for registered numbers: the first call registers 13977110000, the next 13977110001,
     * so no number is registered twice within one run.
     */
    private static int fresh = 10000;

    /** Registers a new user with one cover and logs in with it through the screens; returns its id. */
    public static String loginFresh() {
        String id = registerWithCover();
        // Logs in with the stored account minus its first two characters, through the screens like
        // a real user.
        loginAs(serverUser(id).get("account").getAsString().substring(2), "123456");
        return id;
    }

    /** Registers a new number (area code 86, password 123456) with one cover through the server's API; returns its id. */
    public static String registerWithCover() {
        // The avatar bytes travel Base64-encoded inside the registration JSON, which gives the
        // user one cover.
        String avatar = Base64.getEncoder().encodeToString(get("img/u10003_1.png"));
        // The third argument is raw JSON spliced into the registration body, so it starts with a
        // comma.
        return register("139771" + (fresh++), "123456", ",\"gender\":\"1\",\"age\":\"25\",\"avatar\":\"" + avatar + "\"");
    }

    /** Opens the profile of the user as the app does: a bean holding only the id, and the type. */
    static UserDetailsActivity profile(String id, int type) {
        AccountBean bean = new AccountBean();
        bean.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        // The key is used as spelled, because it is the key the activity reads.
        intent.putExtra("extra_mdoel", bean);
        intent.putExtra("extra_type", type);
        UserDetailsActivity details = launch(UserDetailsActivity.class, intent);
        // opened from discover (type 0), a profile loads no bullets
        waitFor("the profile", () -> details.userInfo != null && (type == 0 || details.danmus != null));
        return details;
    }

    /**
     * Counts entries of the named server list whose JSON mentions both values in quotes, in either
     * field order. For example, count("friendships", me, other) finds a friendship whichever user
     * is first. The quotes stop "1000" from matching inside "10001".
     */
    private static int count(String list, String a, String b) {
        int n = 0;
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.toString().contains("\"" + a + "\"") && o.toString().contains("\"" + b + "\"")) n++;
        }
        return n;
    }

    /**
     * Returns null when no dialog is open or the latest one is closed, so an assertion against an
     * expected text fails rather than throwing.
     */
    private static String shownDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tvInfo)).getText().toString() : null;
    }

    @Test
    public void aProfileShowsTheUserAndTheirBulletWall() {
        loginFresh();
        UserDetailsActivity details = profile("10001", 2);
        assertEquals("林小夏", details.mTvUserName.getText().toString());
        assertEquals("华龙区", details.mTvArea.getText().toString());
        // Seed user 10001 has two covers, one page each in the view pager.
        assertEquals(2, details.defaultViewpager.getAdapter().getCount());
        assertEquals(View.VISIBLE, details.mUserInfoLayout.getVisibility());
        // The expected count is read from the server's bullets for 10001, not fixed, so bullets
        // added by earlier sends in the same server state are counted too.
        int wall = 0;
        for (JsonElement b : server.state().getAsJsonArray("bullets")) {
            if (b.getAsJsonObject().get("masterId").getAsString().equals("10001")) wall++;
        }
        assertEquals(wall, details.danmus.size());
        assertEquals("someone else's profile has the menu, not the edit action",
                View.VISIBLE, details.mIvRightAction.getVisibility());
    }

    @Test
    public void myOwnProfileRefreshesTheSavedSession() throws Exception {
        String me = loginFresh();
        // changed elsewhere (another device): the saved session still has the old name
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/saveuser")
                .headers(JimuUtils.buildRequestParams("Account", "saveUser", false))
                .upJson("{\"nickname\":\"换了名字\"}").execute().close();
        UserDetailsActivity details = profile(me, 2);
        assertEquals("换了名字", details.mTvUserName.getText().toString());
        // Opening one's own profile writes the fetched account into the saved session.
        assertEquals("换了名字", JimuUtils.getCurrentAccount().getNickname());
        assertEquals(View.VISIBLE, details.mRlRightAction.getVisibility());
        // On one's own profile the anonymity switch is hidden, since no bullet is sent to oneself.
        assertEquals(View.GONE, details.sampleSwitchLayout.getVisibility());
    }

    @Test
    public void aProfileOfNoUserSaysSoAndCloses() {
        loginFresh();
        AccountBean bean = new AccountBean();
        // No user has this id, so the profile load fails and the screen must finish by itself.
        bean.setId("99999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        intent.putExtra("extra_mdoel", bean);
        intent.putExtra("extra_type", 2);
        UserDetailsActivity details = launch(UserDetailsActivity.class, intent);
        waitFor("the page closed", details::isFinishing);

        // told to show my own account again, which has no cover, another's page closes too
        register("13977310001", "123456");
        loginAs("13977310001", "123456");
        UserDetailsActivity other = profile("10001", 2);
        // Event code 1 is the request to show one's own account; here it must close another user's
        // page.
        EventBus.getDefault().post(new BaseEvent(1));
        waitFor("the page closed", other::isFinishing);
    }

    @Test
    public void aBulletIsSentAndAnEmptyOneIsRefused() {
        String other = registerWithCover();
        String me = loginFresh();
        UserDetailsActivity details = profile(other, 2);

        int sends = server.requestCount("social/sendbullet");
        click(details, R.id.tvSendAction);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(details.getString(R.string.please_input_danmu_text), shownDialogText());
        // An unchanged request count shows the empty bullet was stopped before any network call.
        assertEquals(sends, server.requestCount("social/sendbullet"));
        ShadowDialog.getLatestDialog().dismiss();

        type(details, R.id.edtDanmuText, "一起去音乐节吗");
        click(details, R.id.tvSendAction);
        // The input field is cleared only after a successful send, so an empty field marks
        // completion.
        waitFor("the bullet sent", () -> details.mEdtDanmuText.getText().length() == 0);
        JsonObject sent = lastBullet();
        assertEquals(me, sent.get("senderId").getAsString());
        assertEquals(other, sent.get("masterId").getAsString());
        assertEquals("一起去音乐节吗", sent.get("bullet").getAsString());
        // On the server, 1 means anonymous and 2 means named, as the second send below checks.
        assertEquals("anonymous unless switched", 1, sent.get("anonymous").getAsInt());
        assertEquals("匿名", shownSwitchLabel(details));

        details.findViewById(R.id.sample_switch_layout).performClick();
        // Idles one second so the switch's label fade completes before the alpha values are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("实名", shownSwitchLabel(details));
        type(details, R.id.edtDanmuText, "留名");
        click(details, R.id.tvSendAction);
        waitFor("the named bullet sent", () -> "留名".equals(lastBullet().get("bullet").getAsString()));
        assertEquals(2, lastBullet().get("anonymous").getAsInt());
    }

    /**
     * The label with the higher alpha is the one shown; on a tie the right label is returned.
     */
    private static String shownSwitchLabel(Activity activity) {
        View sw = activity.findViewById(R.id.sample_switch_layout);
        TextView left = sw.findViewById(R.id.tvSwitchLeft);
        TextView right = sw.findViewById(R.id.tvSwitchRight);
        return (left.getAlpha() > right.getAlpha() ? left : right).getText().toString();
    }

    /**
     * The newest bullet is the last one, because the server appends; an empty array would throw.
     */
    private static JsonObject lastBullet() {
        com.google.gson.JsonArray bullets = server.state().getAsJsonArray("bullets");
        return bullets.get(bullets.size() - 1).getAsJsonObject();
    }

    @Test
    public void likingBackSomeoneWhoLikesMeMatchesThenChats() {
        String other = registerWithCover();
        String me = loginFresh();
        // The other user already likes me, so liking back turns into a match.
        server.like(other, me);
        UserDetailsActivity details = profile(other, 2);
        // With type 2 the left (skip) action is hidden and only the like remains.
        assertEquals(View.GONE, details.leftAction.getVisibility());

        tap(details.rightAction);
        Intent match = nextStarted(details);
        assertEquals(MatchPageActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(1, count("friendships", me, other));
        // The match is also pushed over the IM relay to the other user's `jimu_`-prefixed channel.
        waitFor("the match notice to the other user", () -> ImRelay.messagesTo("jimu_" + other).toString().contains("RefreshListMatching"));

        // now friends: the same button opens the chat
        tap(details.rightAction);
        assertEquals(ChatActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        // Opening the chat leaves the profile open, unlike a plain like.
        assertFalse(details.isFinishing());
    }

    @Test
    public void aLikeOfSomeoneWhoDoesNotLikeMeClosesThePage() {
        String other = registerWithCover();
        String shownInDiscover = registerWithCover();
        String me = loginFresh();
        // Type 1 sends a like to someone who has not liked me back; the page closes with no
        // friendship made.
        UserDetailsActivity details = profile(other, 1);
        tap(details.rightAction);
        waitFor("the page closed", details::isFinishing);
        assertEquals(1, count("likes", me, other));
        assertEquals(0, count("friendships", me, other));

        // opened from discover, the like is only handed back to discover, which sends it
        UserDetailsActivity fromDiscover = profile(shownInDiscover, 0);
        tap(fromDiscover.rightAction);
        // Type 0 only sets `"right"` as its result for discover to act on; `waitForAnswers` then
        // shows no like request went out from the page.
        assertEquals("right", shadowOf(fromDiscover).getResultIntent().getStringExtra("extra_key"));
        waitForAnswers();
        assertEquals(0, count("likes", me, shownInDiscover));
    }

    @Test
    public void aUserIsReportedFromTheMenuOrATripleTapOnTheTitle() {
        loginFresh();
        UserDetailsActivity details = profile("10004", 2);
        click(details, R.id.ivRightAction);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's `btn_remove` entry opens the report screen for this user and closes the menu.
        menu.findViewById(R.id.btn_remove).performClick();
        Intent report = nextStarted(details);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("10004", ((AccountBean) report.getSerializableExtra("extra_mdoel")).getId());
        assertFalse(menu.isShowing());

        // Two taps on the title do nothing; the third opens the report editor, which shows a
        // counter of consecutive clicks.
        details.mTvTitle.performClick();
        details.mTvTitle.performClick();
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        details.mTvTitle.performClick();
        assertEquals(ReportEditActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }
}
