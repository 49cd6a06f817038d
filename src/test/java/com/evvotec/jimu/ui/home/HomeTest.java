/*
 * Checks the home activity after a real login, computing expectations from the server's JSON state
 * instead of fixed numbers where the data can vary. Small helpers read text views, count bullets
 * and likes on the server, and detect the frame animation that marks unread items. Reflection
 * reaches view internals that have no accessor: the danmaku wall's items and the keyboard layout's
 * listeners. Some markers appear only on a later refresh, so several tests launch a second
 * HomeActivity to see state the first one wrote. keyboardOpens is public because DiscoverTest uses
 * it too.
 */
package com.evvotec.jimu.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.ui.chat.ChatManagerActivity;
import com.evvotec.jimu.ui.discover.DiscoverTestActivity;
import com.evvotec.jimu.ui.hobbies.HobbiesActivity;
import com.evvotec.jimu.ui.settings.SettingsActivity;
import com.evvotec.jimu.ui.user.danmu.DanmuActivity;
import com.evvotec.jimu.ui.user.edit.EditActivity;
import com.evvotec.jimu.ui.user.details.UserDetailsTest;
import com.evvotec.jimu.ui.user.slave.SlaveActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norveto.dev.utils.SpUtils;
import com.norveto.dev.views.FrameAnimDrawable;
import com.norveto.dev.views.SoftKeyboardSizeWatchLayout;

import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;
import server.ImRelay;

/** The home screen, logged in through the real login against the backend stand-in. */
public class HomeTest extends AppTestCase {

    private static HomeActivity login(String number) {
        // The "Lv." prefix on the level appears only once the real-time data has answered, so
        // every test starts from a filled profile.
        HomeActivity home = (HomeActivity) loginAs(number, "123456");
        waitFor("the real-time data", () -> text(home, R.id.tvLevel).startsWith("Lv."));
        return home;
    }

    private static String text(Activity activity, int id) {
        // The view is cast to TextView, so an id that is missing or belongs to another kind of
        // view throws here.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> bulletsOn(String masterId) {
        List<String> texts = new ArrayList<>();
        for (JsonElement b : server.state().getAsJsonArray("bullets")) {
            // Bullets are kept in the server's order and filtered by the id they are posted on,
            // whoever sent them.
            if (b.getAsJsonObject().get("masterId").getAsString().equals(masterId)) {
                texts.add(b.getAsJsonObject().get("bullet").getAsString());
            }
        }
        return texts;
    }

    private static int likesOf(String id) {
        int n = 0;
        for (JsonElement l : server.state().getAsJsonArray("likes")) {
            JsonObject like = l.getAsJsonObject();
            // Only action 2 counts. DiscoverTest stores a pass as action 1, and a pass must not
            // add to the like count.
            if (like.get("to").getAsString().equals(id) && like.get("action").getAsInt() == 2) n++;
        }
        return n;
    }

    private static boolean animates(Activity activity, int id) {
        // A static image fails this check, and the frame animation drawable passes it.
        return ((ImageView) activity.findViewById(id)).getDrawable() instanceof FrameAnimDrawable;
    }

    /** The items that the danmaku view on the wall holds (the stand-in keeps them in "items"). */
    private static List<BaseDanmaku> wall(HomeActivity home) {
        ViewGroup container = home.findViewById(R.id.danmuContainerView);
        // Before the danmaku view is added there is no child, so an empty list is returned rather
        // than null.
        if (container.getChildCount() == 0) return new ArrayList<>();
        try {
            // DanmakuView has no accessor for its items, so the private "items" field is read. The
            // result is copied into a new list, so the caller does not iterate the view's own
            // collection.
            Field items = DanmakuView.class.getDeclaredField("items");
            items.setAccessible(true);
            return new ArrayList<>(((Danmakus) items.get(container.getChildAt(0))).getCollection());
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails without the
            // helpers declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    // own profile card
    @Test
    public void profileCardShowsMyFiguresAndCovers() {
        HomeActivity home = login("13800000001");
        JsonObject me = serverUser("10001");
        // Days online count from 1. The elapsed milliseconds are divided by 86400000 and rounded
        // down, then 1 is added, so an account created 36 hours ago shows 2.
        long days = (System.currentTimeMillis() - me.get("createdAt").getAsLong()) / 86400000L + 1;
        assertEquals("林小夏", text(home, R.id.tvUserName));
        assertEquals("音乐节", text(home, R.id.tvHobbies));
        assertEquals("Lv.3", text(home, R.id.tvLevel));
        assertEquals("在线" + days + "天", text(home, R.id.tvOnline));
        // The like count is computed from the server's likes rather than fixed, so likes added by
        // other tests don't break it.
        assertEquals(String.valueOf(likesOf("10001")), text(home, R.id.tvLikeNum));
        // grade 3: the next grade needs 150 * 1.2^4 = 311
        assertEquals("EXP  120 / 311", text(home, R.id.tvExp));
        assertEquals(38, ((ProgressBar) home.findViewById(R.id.pbDay)).getProgress());
        ViewPager covers = home.findViewById(R.id.viewpager_default);
        assertEquals(2, covers.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_default).getVisibility());
        // the first count of likes is only remembered: no heart yet
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(animates(home, R.id.ivLike));
    }

    @Test
    public void homeWithoutALoginSendsToTheLogin() {
        // Without a login, Home starts the login check and finishes itself.
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(CheckAccountLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    // own bullet wall and its switch
    @Test
    public void bulletWallShowsMyBulletsAndTheSwitchPausesIt() {
        HomeActivity home = login("13800000001");
        // The expected texts come from the server, and the wall is awaited until it holds exactly
        // that many items.
        List<String> expected = bulletsOn("10001");
        waitFor("the bullets on the wall", () -> wall(home).size() == expected.size());
        List<String> shown = new ArrayList<>();
        for (BaseDanmaku item : wall(home)) {
            Danmu danmu = (Danmu) item.obj;
            shown.add(danmu.getBullet());
            // others' bullets scroll from the right, mine from the left; an anonymous one shows no name
            assertEquals(danmu.getSenderId().equals("10001") ? BaseDanmaku.TYPE_SCROLL_LR : BaseDanmaku.TYPE_SCROLL_RL,
                    item.getType());
            // An anonymous flag of 1 must go with the anonymous prefix on the shown text, and any
            // other value with no prefix.
            assertEquals(danmu.getAnonymous() == 1, item.text.toString().startsWith("匿名 : "));
        }
        assertTrue(shown.containsAll(expected));
        DanmakuView view = (DanmakuView) ((ViewGroup) home.findViewById(R.id.danmuContainerView)).getChildAt(0);
        // The starting state is read rather than assumed. For example, if the wall starts visible,
        // the first click must hide it and leave it paused, and the second click shows it and
        // resumes it.
        boolean visible = view.getVisibility() == View.VISIBLE;
        click(home, R.id.swDan);
        waitFor("the switch", () -> (view.getVisibility() == View.VISIBLE) != visible);
        assertEquals(visible, view.isPaused());
        click(home, R.id.swDan);
        waitFor("the switch back", () -> (view.getVisibility() == View.VISIBLE) == visible);
        assertEquals(!visible, view.isPaused());
    }

    // post a coloured bullet; an empty text is refused
    @Test
    public void sendPostsAColouredBulletAndRefusesEmptyText() {
        HomeActivity home = login("13800000003");
        int before = bulletsOn("10003").size();
        // Sending with the empty field must show the refusal dialog and post nothing.
        press(home, R.id.tvSendAction);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("请输入弹幕内容", ((TextView) refusal.findViewById(R.id.tvInfo)).getText().toString());

        type(home, R.id.edtDanmuText, "今晚的月亮真圆");
        // the send bar comes up with the soft keyboard, which Robolectric has not got
        home.findViewById(R.id.rlBottomSendCtrl).setVisibility(View.VISIBLE);
        press(home, R.id.ivColorCtrl);
        RecyclerView colors = home.findViewById(R.id.recyclerView);
        // More than four colours must be laid out so that child 4 exists. That child is the colour
        // expected as "#80c26b".
        waitFor("the colours", () -> colors.getChildCount() > 4);
        View green = colors.getChildAt(4);
        // getX and getY are relative to the list, the same frame the list's touch events use, so
        // the tap lands on the centre of that colour.
        tapAt(colors, green.getX() + green.getWidth() / 2f, green.getY() + green.getHeight() / 2f);
        click(home, R.id.tvSendAction);
        waitFor("the bullet on the server", () -> bulletsOn("10003").size() == before + 1);
        JsonObject sent = null;
        for (JsonElement b : server.state().getAsJsonArray("bullets")) {
            if (b.getAsJsonObject().get("bullet").getAsString().equals("今晚的月亮真圆")) sent = b.getAsJsonObject();
        }
        assertNotNull(sent);
        assertEquals("10003", sent.get("senderId").getAsString());
        assertEquals("#80c26b", sent.get("color").getAsString());
        // The edit field is emptied after a successful send.
        assertEquals("", text(home, R.id.edtDanmuText));
        // the next start of Home marks the new bullet and shows it, as my own, from the left
        HomeActivity next = launch(HomeActivity.class);
        // Only a second Home shows the marker for the new bullet. Its wall must hold exactly one
        // item, scrolling from the left as the user's own.
        waitFor("the bullet icon", () -> animates(next, R.id.ivBarrage));
        waitFor("my bullet on the wall", () -> wall(next).size() == 1);
        assertEquals(BaseDanmaku.TYPE_SCROLL_LR, wall(next).get(0).getType());
    }

    /** The soft keyboard of that height opens over the activity (Robolectric has none): its layout tells its listeners. */
    @SuppressWarnings("unchecked")
    public static void keyboardOpens(Activity activity, int height) {
        try {
            // SoftKeyboardSizeWatchLayout keeps its listeners in a private "listeners" list. Each
            // one is told the keyboard popped with the given height, as a real keyboard would do.
            // The activity must contain R.id.softKeyboardLayout, or reading the field from a null
            // view throws.
            Field listeners = SoftKeyboardSizeWatchLayout.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            for (SoftKeyboardSizeWatchLayout.OnResizeListener l : (List<SoftKeyboardSizeWatchLayout.OnResizeListener>)
                    listeners.get(activity.findViewById(R.id.softKeyboardLayout))) {
                l.onSoftPop(height);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // the send bar that the keyboard brings up sits on it
    @Test
    public void sendBarSitsOnTheKeyboard() {
        HomeActivity home = login("13800000003");
        keyboardOpens(home, 200);
        ViewGroup.MarginLayoutParams bar = (ViewGroup.MarginLayoutParams) home.mRlBottomSendCtrl.getLayoutParams();
        // The bar's bottom edge must sit on the keyboard's top. For example, with usableHeight
        // 1800 and a 200 px keyboard, topMargin plus height is 1600.
        assertEquals(home.usableHeight - 200, bar.topMargin + bar.height);
    }

    private static void tapAt(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart make a tap. The looper is then idled so the
        // handlers posted by the click run before the caller checks anything.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // share the location
    @Test
    public void locationIsSharedWithTheServerAndKept() {
        // a step away from where the seed puts the user, so that other tests still find them near
        System.setProperty("amap.latitude", "34.9512");
        // The app is expected to report these two values as its location after the login.
        System.setProperty("amap.longitude", "115.0112");
        try {
            login("13800000006");
            // Exact equality holds because the server keeps the reported value unchanged.
            waitFor("the position on the server", () -> serverUser("10006").get("lat").getAsDouble() == 34.9512);
            assertEquals(115.0112, serverUser("10006").get("lng").getAsDouble(), 0);
            // Preferences hold floats, so the float literals are compared with no tolerance.
            assertEquals(115.0112f, SpUtils.getFloat("Longitude", 0), 0);
            assertEquals(34.9512f, SpUtils.getFloat("Latitude", 0), 0);
        } finally {
            // The finally block clears both properties even if an assertion fails, so later tests
            // don't start from this position.
            System.clearProperty("amap.latitude");
            System.clearProperty("amap.longitude");
        }
    }

    // unread markers for customer service and new likes
    @Test
    public void newKefuMessageAndNewLikeAnimateTheirIcons() {
        // The remembered count is set to the current likes before one more is added, so the like
        // that follows is new to the app and sets the heart flag.
        SpUtils.put("remember_slave_number", likesOf("10005"));
        server.kefuSays("10005", "你好，有什么可以帮你？");
        server.like("10003", "10005");
        login("13800000005");
        // The login's answers set the two preferences: one unread kefu message and the like
        // animation flag.
        waitFor("the kefu message and the like", () -> SpUtils.getInt("kefu_msg_count", 0) == 1
                && SpUtils.getBoolean("play_like_anim", false));
        // the markers show on Home's next refresh; a Home started now refreshes after the answers
        HomeActivity home = launch(HomeActivity.class);
        // Only a Home started after those answers shows the two markers.
        waitFor("the icons", () -> animates(home, R.id.ivChat) && animates(home, R.id.ivLike));
    }

    // an IM message while on Home
    @Test
    public void imMessageOnHomePostsTheEventAndAnimatesChat() {
        HomeActivity home = login("13800000006");
        // The chat marker must be off before the message, so turning it on is caused by the
        // message alone.
        assertFalse(animates(home, R.id.ivChat));
        Events events = new Events();
        // The subscriber is unregistered in the finally block, so it does not go on receiving the
        // events of later tests.
        EventBus.getDefault().register(events);
        try {
            ImRelay.send("jimu_10004", "jimu_10006", "在吗？");
            // An IM message received while on Home must post an event carrying these two codes and
            // turn on the chat marker.
            waitFor("the event", () -> events.got.stream().anyMatch(e -> e.type == 257 && e.key == 258));
            waitFor("the chat icon", () -> animates(home, R.id.ivChat));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    // a chat list loaded again counts its unread messages from zero, so with none left all are marked read
    @Test
    public void chatListLoadedAgainMarksAllReadOnceItsChatsAreRead() {
        String me = UserDetailsTest.registerWithCover();
        // The login number is the stored account without its first two characters.
        HomeActivity home = (HomeActivity) loginAs(serverUser(me).get("account").getAsString().substring(2), "123456");
        waitForAnswers();
        ImRelay.send("jimu_39934", "jimu_" + me, "你好");
        // The kefu chat must hold one unread message before the first load, so it is in the chat
        // list.
        waitFor("the kefu message", () -> ChatManagerHelper.getInstance().getUnreadCount("jimu_39934") == 1);
        home.presenter.loadChatList();
        waitForAnswers();
        // the kefu chat (the list's one chat) is read; a stranger writes
        EMClient.getInstance().chatManager().getConversation("jimu_39934").markAllMessagesAsRead();
        ImRelay.send("jimu_10004", "jimu_" + me, "在吗？");
        waitFor("the stranger's message", () -> ChatManagerHelper.getInstance().getUnreadCount("jimu_10004") == 1);
        home.presenter.loadChatList();
        waitForAnswers();
        // After the second load no message counts as unread, not even the stranger's, because the
        // reload counts from zero and finds every listed chat read.
        assertEquals(0, ChatManagerHelper.getInstance().getTotalUnreadCount());
    }

    // the welcome dialog after login
    @Test
    public void welcomeDialogAfterLoginClosesWithItsButton() {
        login("13800000002");
        // The login opens Home with the welcome dialog. It has five pages, an indicator and a
        // close button.
        Dialog welcome = ShadowDialog.getLatestDialog();
        ViewPager pages = welcome.findViewById(R.id.vpWelcome);
        assertNotNull(pages);
        assertEquals(5, pages.getAdapter().getCount());
        assertNotNull(welcome.findViewById(R.id.vpIndicator));
        welcome.findViewById(R.id.ivClose).performClick();
        assertFalse(welcome.isShowing());

        // Home opened without the extra shows none
        launch(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the same instance, so the second Home opened none.
        assertSame(welcome, ShadowDialog.getLatestDialog());
    }

    // the update prompt
    @Test
    public void onlyANewerVersionShowsTheUpdatePromptWithItsChangelog() {
        login("13800000002");
        // Real time is awaited, not a condition, because no dialog is the expected outcome and
        // there is nothing positive to wait for.
        waitFor("the check to answer", new Elapsed(1500));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The changelog's entries are separated by "$$", and both entries must appear in the
        // prompt's message.
        server.addVersion(24, "1.0.7", "弹幕支持颜色$$修复定位");
        try {
            launch(HomeActivity.class);
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            String message = shadowOf(dialog).getMessage().toString();
            assertTrue(message, message.contains("弹幕支持颜色") && message.contains("修复定位"));
        } finally {
            // The added version is removed even if the test fails, so later Home starts see no
            // update.
            server.removeVersion(24);
        }
    }

    /** Holds once the given real time has passed. */
    private static class Elapsed implements java.util.function.BooleanSupplier {
        /**
         * The deadline is fixed when the object is built and read from the wall clock, so it
         * passes by real time even while Robolectric's looper clock stands still.
         */
        private final long end;

        Elapsed(long ms) {
            end = System.currentTimeMillis() + ms;
        }

        @Override
        public boolean getAsBoolean() {
            return System.currentTimeMillis() >= end;
        }
    }

    // navigation
    @Test
    public void iconsOpenTheirScreens() {
        HomeActivity home = login("13800000002");
        // Each call takes one started intent off the queue, so the empty loop drains them. The
        // check of each click below then sees only the intent that click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // ids and screens are parallel arrays paired by index. The like icon and the like count
        // both open SlaveActivity.
        int[] ids = {R.id.ivDiscover, R.id.ivChat, R.id.ivLike, R.id.llLikeNumLayout, R.id.ivBarrage,
                R.id.ivEdit, R.id.rlHobbies, R.id.ivSettings};
        Class<?>[] screens = {DiscoverTestActivity.class, ChatManagerActivity.class, SlaveActivity.class,
                SlaveActivity.class, DanmuActivity.class, EditActivity.class, HobbiesActivity.class,
                SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            Intent next = nextStarted(home);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
