/*
 * Exercises the one-to-one chat screens with the EMClient IM SDK and the ImRelay test relay.
 * Messages from peers are injected with ImRelay.send, and sent messages are checked both in the
 * relay's per-user inbox and in the server's chats record. IM user names are the account id with
 * the "jimu_" prefix. login waits until EMClient's current user matches that name before any chat
 * is opened. Views are found by walking the shown hierarchy, taps into BRVAH lists are sent as raw
 * touch events to the RecyclerView, and dialogs are confirmed around 100 ms looper runs.
 */
package com.evvotec.jimu.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.chat.singlechat.SingleChatListFragment;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.evvotec.chat.singlechat.keyboard.SimpleUserdefEmoticonsKeyBoard;
import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.ui.actchat.ChatActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.norveto.dev.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import server.ImRelay;

/**
 * Chats and the IM relay's delivery. The seed pairs 10009-10010 and
 * 10009-10011 are friends for these tests only.
 */
public class ChatTest extends AppTestCase {
    /**
     * ME and PEER are the friend pair most tests use; their IM names add the jimu_ prefix.
     */
    private static final String ME = "10009";
    private static final String PEER = "10010";

    /** Logs in as the user and waits for Home's IM sign-in. */
    private static Activity login(String number, String id) {
        Activity home = loginAs(number, "123456");
        // addNewPrefix turns the account id into the IM user name; equality with the current user
        // means Home's IM sign-in for this account is done.
        waitFor("IM sign-in", () -> ChatManagerHelper.addNewPrefix(id).equals(EMClient.getInstance().getCurrentUser()));
        return home;
    }

    /** Opens the chat through PageNavigator and waits for the server's chat record. */
    private static ChatActivity openChat(Activity from, String id, String nickname) {
        AccountBean peer = new AccountBean();
        peer.setId(id);
        peer.setNickname(nickname);
        // The chat is started the way the app starts it, and nextStarted picks up the recorded
        // intent so follow can run it.
        PageNavigator.getInstance().startChat(from, peer, -1);
        ChatActivity chat = follow(nextStarted(from));
        // The fragment is found by its tag singleChatFragment; the assertion fails at once if it
        // is missing.
        SingleChatListFragment fragment = (SingleChatListFragment) chat.getSupportFragmentManager().findFragmentByTag("singleChatFragment");
        assertNotNull(fragment);
        // An empty chat id means the server's chat record has not arrived yet; sending before it
        // is covered by textSentBeforeTheChatRecordStaysTyped.
        waitFor("the chat record", () -> !fragment.getChatList().getChatId().isEmpty());
        return chat;
    }

    private static void sendText(ChatActivity chat, String text) {
        SimpleUserdefEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
        bar.getEtChat().setText(text);
        // The send goes through the bar's button, as a user's would, so the bar's own checks run.
        bar.getBtnSend().performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type, Predicate<T> filter) {
        List<T> found = new ArrayList<>();
        // Only shown views count, so hidden views and views under hidden parents are skipped; the
        // casts are covered by the isInstance check.
        if (type.isInstance(root) && root.isShown() && filter.test((T) root)) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first recursion returns the matches in drawing order, so get(0) is the
                // first shown match.
                found.addAll(views(((ViewGroup) root).getChildAt(i), type, filter));
            }
        }
        return found;
    }

    /** The shown text views of the chat's message list with the text. */
    private static List<TextView> shownTexts(Activity chat, int id, String text) {
        ListView list = chat.findViewById(R.id.chatListView);
        // Requires both the view id and the exact text, so the same text in a view with another id
        // does not count.
        return views(list, TextView.class, v -> v.getId() == id && v.getText().toString().equals(text));
    }

    /** The chat list's row showing the nickname. */
    private static View row(RecyclerView list, String nickname) {
        // Only attached children are searched, so a row off screen returns null, the same as a
        // deleted one.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvUserName);
            if (name != null && nickname.equals(name.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** A tap on the view, delivered to the RecyclerView (BRVAH's item touch listener). */
    private static void tapIn(RecyclerView list, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // Converts the view's screen position into the list's coordinates and aims at its centre:
        // a 100 x 40 view 20 px from the list's left edge gives x = 20 + 50 = 70.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart stay well below the long-press timeout, so the gesture is a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handling that the touch events posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper long enough for a layout pass. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Confirms the app's two-button dialog. */
    private static void confirm() {
        // Settling first lets the dialog lay out; settling after lets its confirm action run.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tvDetermine));
        settle();
    }

    private static JsonObject chatBetween(String a, String b) {
        for (JsonElement e : server.state().getAsJsonArray("chats")) {
            JsonObject chat = e.getAsJsonObject();
            String x = chat.get("a").getAsString(), y = chat.get("b").getAsString();
            // A chat record may list the pair in either order; no match gives null, and callers
            // that read its fields then throw.
            if ((x.equals(a) && y.equals(b)) || (x.equals(b) && y.equals(a))) return chat;
        }
        return null;
    }

    private static boolean hasTextTo(String user, String text) {
        for (JsonObject m : ImRelay.messagesTo(user)) {
            // Searches each relayed message's whole JSON text, so the text may sit in any field.
            if (m.toString().contains(text)) return true;
        }
        return false;
    }

    /** Conversations with last message and unread badge; row, avatar, delete in edit mode. */
    @Test
    public void chatListShowsOpensAndDeletesConversations() {
        login("13800000009", ME);
        // The HXFromUserID attribute carries the sender's account id next to its IM name.
        ImRelay.send("jimu_" + PEER, "jimu_" + ME, "在吗？", Collections.singletonMap("HXFromUserID", PEER));
        // Waiting for the last message text makes sure the conversation exists before the list is
        // loaded.
        waitFor("the message", () -> "在吗？".equals(ChatManagerHelper.getInstance().getLastMessageText("jimu_" + PEER)));

        ChatManagerActivity manager = launch(ChatManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        waitFor("the chat list", () -> row(list, "梁夏") != null);
        // The header counts the conversations loaded for ME; with the seed data and the messages
        // above this is 3.
        assertEquals("3个对话", ((TextView) manager.findViewById(R.id.tvNumText)).getText().toString());
        View peerRow = row(list, "何川");
        assertEquals("在吗？", ((TextView) peerRow.findViewById(R.id.tvUserMessage)).getText().toString());
        // The unread badge shows on the row with the new message and stays hidden on the read one.
        assertEquals(View.VISIBLE, peerRow.findViewById(R.id.tvMessagePop).getVisibility());
        assertEquals(View.GONE, row(list, "梁夏").findViewById(R.id.tvMessagePop).getVisibility());

        ImRelay.send("jimu_10011", "jimu_" + ME, "晚上见", Collections.singletonMap("HXFromUserID", "10011"));
        // An incoming message updates its row in the open list without reloading the screen.
        waitFor("the list updated by the incoming message", () -> "晚上见".equals(
                ((TextView) row(list, "梁夏").findViewById(R.id.tvUserMessage)).getText().toString()));
        assertEquals(View.VISIBLE, row(list, "梁夏").findViewById(R.id.tvMessagePop).getVisibility());

        // The name opens the chat and the avatar opens the user details, so the two child views
        // have separate click handlers.
        tapIn(list, peerRow.findViewById(R.id.tvUserName));
        assertEquals(ChatActivity.class.getName(), nextStarted(manager).getComponent().getClassName());
        tapIn(list, peerRow.findViewById(R.id.ivAvatar));
        assertEquals("com.evvotec.jimu.ui.user.details.UserDetailsActivity", nextStarted(manager).getComponent().getClassName());

        // Edit mode shows each row's delete button; settling lets it lay out before the tap.
        click(manager, R.id.tvEditAction);
        settle();
        tapIn(list, row(list, "梁夏").findViewById(R.id.ivDelAction));
        confirm();
        waitFor("the list without the deleted chat", () -> row(list, "梁夏") == null);
        // Deleting only hides the chat for ME on the server: the record stays and its hiddenFor
        // lists ME.
        assertTrue(chatBetween(ME, "10011").get("hiddenFor").toString().contains(ME));
    }

    /** A list paged on past its first page and then refreshed by an incoming message keeps each chat once. */
    @Test
    public void chatListPagedOnKeepsEachChatOnce() {
        // A new user gets ten new friends: each pair slides with action 2 both ways, and a chat is
        // requested for each, so the list has more than one page.
        String me = register("13900002800", "123456");
        String myToken = token("13900002800");
        String first = null;
        for (int i = 1; i <= 10; i++) {
            // Formats to the numbers 13900002801 to 13900002810.
            String number = String.format("139000028%02d", i);
            String friend = register(number, "123456");
            // first keeps only the first friend's id, the account for 13900002801, whose row shows
            // n13900002801.
            first = first == null ? friend : first;
            post("api/social/slide", token(number), "{\"id\":\"" + me + "\",\"action\":2}");
            post("api/social/slide", myToken, "{\"id\":\"" + friend + "\",\"action\":2}");
            post("api/social/getchatbyaccountid", myToken, "{\"slave\":\"" + friend + "\"}");
        }
        login("13900002800", me);
        ChatManagerActivity manager = launch(ChatManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // 11 is the size of the first page as the adapter holds it; paging and the refresh below
        // must leave the same size.
        waitFor("the first page", () -> adapter.getData().size() == 11);
        int pages = server.requestCount("social/chatlist");
        // Scrolling to the last item triggers load more, which makes exactly one more chatlist
        // request.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor("the next page", () -> server.requestCount("social/chatlist") == pages + 1);
        waitForAnswers();

        // The message refreshes the list after paging; a refresh that appended to the old data
        // instead of replacing it would push the size above 11.
        ImRelay.send("jimu_" + first, "jimu_" + me, "新消息", Collections.singletonMap("HXFromUserID", first));
        waitFor("the list updated", () -> row(list, "n13900002801") != null && "新消息".equals(
                ((TextView) row(list, "n13900002801").findViewById(R.id.tvUserMessage)).getText().toString()));
        assertEquals(11, adapter.getData().size());
    }

    /**
     * The chat registers with the server; text and emoji go to the peer and
     * the server; the peer's message arrives through the relay, shows on the left and is read.
     */
    @Test
    public void sendTextAndEmojiAndReceiveThePeersMessage() {
        Activity home = login("13800000009", ME);
        ChatActivity chat = openChat(home, PEER, "何川");

        sendText(chat, "周末有空吗");
        waitFor("the relayed text", () -> hasTextTo("jimu_" + PEER, "周末有空吗"));
        waitFor("the server's copy and the chat begun", () -> {
            JsonObject c = chatBetween(ME, PEER);
            // The server record must be marked begun and store the message with type txt and the
            // same text.
            return c.get("begun").getAsBoolean() && c.get("messages").toString().contains("\"type\":\"txt\"")
                    && c.get("messages").toString().contains("周末有空吗");
        });
        // Exactly one shown bubble means the sent message is not shown twice.
        assertEquals(1, shownTexts(chat, R.id.tvMessageBody, "周末有空吗").size());

        SimpleUserdefEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
        // Clicking the view labelled 表情 switches the bar to emoji, after which the first shown
        // GridView is the emoji grid.
        views(bar, TextView.class, v -> "表情".equals(v.getText().toString())).get(0).performClick();
        GridView emoji = views(bar, GridView.class, v -> true).get(0);
        // The first cell is built from the adapter rather than the laid-out grid; clicking it puts
        // its text into the input, and the text is read back to find it in the relay.
        View cell = emoji.getAdapter().getView(0, null, emoji);
        cell.performClick();
        String face = ((TextView) cell).getText().toString();
        bar.getBtnSend().performClick();
        waitFor("the relayed emoji", () -> hasTextTo("jimu_" + PEER, face));

        ImRelay.send("jimu_" + PEER, "jimu_" + ME, "有空，去看海", Collections.singletonMap("HXFromUserID", PEER));
        waitFor("the peer's message on the left", () -> shownTexts(chat, R.id.tvMessageBody, "有空，去看海").size() == 1);
        // An open chat marks the incoming message read, so the unread count is 0.
        assertEquals(0, ChatManagerHelper.getInstance().getUnreadCount("jimu_" + PEER));
        assertEquals("有空，去看海", ChatManagerHelper.getInstance().getLastMessageText("jimu_" + PEER));
    }

    /** The message texts in the chat's list, oldest first. */
    private static List<String> listedTexts(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = chat.findViewById(R.id.chatListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows without an EMMessage, such as the date row, and messages with non-text bodies
            // are skipped.
            ChatSectionModel item = (ChatSectionModel) list.getAdapter().getItem(i);
            if (item.mEMMessage != null && item.mEMMessage.getBody() instanceof EMTextMessageBody) {
                texts.add(((EMTextMessageBody) item.mEMMessage.getBody()).getMessage());
            }
        }
        return texts;
    }

    /** Sent before the chat's record has come (here its request fails), the typed text stays in the bar. */
    @Test
    public void textSentBeforeTheChatRecordStaysTyped() {
        Activity home = login("13800000009", ME);
        AccountBean peer = new AccountBean();
        peer.setId(PEER);
        ChatActivity[] chat = new ChatActivity[1];
        // unreachable makes the server requests fail while the chat opens, so the chat record
        // never arrives.
        unreachable(() -> {
            PageNavigator.getInstance().startChat(home, peer, -1);
            chat[0] = follow(nextStarted(home));
        });
        sendText(chat[0], "周末有空吗");
        // The send does not go through without the record, so the text stays in the input.
        assertEquals("周末有空吗", ((SimpleUserdefEmoticonsKeyBoard) chat[0].findViewById(R.id.ek_bar)).getEtChat().getText().toString());
    }

    /** A long stored history opens at its newest page; pulling down loads the older messages. */
    @Test
    public void pageBackThroughHistory() throws Exception {
        Activity home = login("13800000010", PEER);
        // Sixty messages from ME to PEER, numbered 1 to 60 in order.
        for (int i = 1; i <= 60; i++) ImRelay.send("jimu_" + ME, "jimu_" + PEER, "历史" + i);
        waitFor("the history", () -> "历史60".equals(ChatManagerHelper.getInstance().getLastMessageText("jimu_" + ME)));
        // Logging out and waiting until the conversation is gone from memory makes the chat open
        // with nothing preloaded, so it pages its history from storage.
        ChatManagerHelper.getInstance().logout();
        waitFor("the sign-out", () -> EMClient.getInstance().chatManager().getConversation("jimu_" + ME) == null);
        ChatManagerHelper.getInstance().signInOrUp(home, "jimu_" + PEER, ChatManagerHelper.encryptPassword(PEER));
        waitFor("the IM sign-in", () -> EMClient.getInstance().isLoggedInBefore());

        ChatActivity chat = openChat(home, ME, "许安");
        List<String> shown = listedTexts(chat);
        // The first page holds the newest 50, 历史11 to 历史60 (60 - 50 + 1 = 11), with the newest
        // last.
        assertEquals(50, shown.size());
        assertEquals("历史60", shown.get(49));
        assertFalse(shown.contains("历史1"));
        SwipeRefreshLayout refresh = chat.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly instead of simulating a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle();
        // Older messages go in front of the 50 already shown, so 历史1 must be among the items
        // before them.
        assertTrue(listedTexts(chat).subList(0, listedTexts(chat).size() - 50).contains("历史1"));
        assertFalse(refresh.isRefreshing());
        // the oldest page has the date row above it
        ListView list = chat.findViewById(R.id.chatListView);
        // The first item has no EMMessage: it is the date row above the oldest page.
        assertNull(((ChatSectionModel) list.getAdapter().getItem(0)).mEMMessage);
    }

    /** A chat with someone who is not a friend is refused and closes. */
    @Test
    public void chatWithAStrangerCloses() {
        Activity home = login("13800000009", ME);
        AccountBean stranger = new AccountBean();
        stranger.setId("10008");
        stranger.setNickname("刘洋");
        PageNavigator.getInstance().startChat(home, stranger, -1);
        ChatActivity chat = follow(nextStarted(home));
        // 10008 is not a friend of ME, so the server refuses the chat and the screen finishes
        // itself.
        waitFor("the refused chat to close", chat::isFinishing);
    }

    /** A picture from the album is sent, and a tap previews it full screen. */
    @Test
    public void sendPictureAndPreviewIt() throws Exception {
        Activity home = login("13800000009", ME);
        ChatActivity chat = openChat(home, PEER, "何川");
        File png = new File(chat.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 x 30 PNG written to the cache directory serves as the picture that the album
            // result points to.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Posting the event with code 4097 and the label 相册 starts the album picker for a result,
        // which the next line reads.
        EventBus.getDefault().post(new BaseEvent(4097, 0, "相册"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The result hands back the PNG's file URI as the picked image.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("the relayed picture", () -> {
            List<JsonObject> sent = ImRelay.messagesTo("jimu_" + PEER);
            // Only the latest relayed message is checked, and it must be of type IMAGE.
            return !sent.isEmpty() && sent.get(sent.size() - 1).get("type").getAsString().equals("IMAGE");
        });
        waitFor("the server's copy", () -> chatBetween(ME, PEER).get("messages").toString().contains("\"type\":\"img\""));

        ListView list = chat.findViewById(R.id.chatListView);
        waitFor("the picture row", () -> !views(list, View.class, v -> v.getId() == R.id.ivMessageImage).isEmpty());
        views(list, View.class, v -> v.getId() == R.id.ivMessageImage).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlPhotoLayout).getVisibility());
        // While the preview is shown, back closes it instead of the activity.
        chat.onBackPressed();
        assertEquals(View.GONE, chat.findViewById(R.id.rlPhotoLayout).getVisibility());
        assertFalse(chat.isFinishing());
    }

    /** A text toast with a view, as Android gives an app targeting SDK 28 (Robolectric's has none). */
    @Implements(Toast.class)
    public static class ViewToast extends ShadowToast {
        /**
         * Keeps Robolectric's toast bookkeeping, so getLatestToast still finds the toast, and only
         * adds an empty TextView as its view for code that styles the view.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    /** A held voice button sends a recording, a short press only warns; received voice plays. */
    @Test
    @Config(shadows = ViewToast.class)
    public void recordSendAndPlayVoice() {
        Activity home = login("13800000009", ME);
        ChatActivity chat = openChat(home, PEER, "何川");
        View voice = chat.findViewById(R.id.btn_voice);
        long now = SystemClock.uptimeMillis();
        // A 100 ms press is too short to record: a toast with the chat_error background warns, and
        // nothing is relayed.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.chat_error, shadowOf(ShadowToast.getLatestToast().getView().getBackground()).getCreatedFromResId());
        assertFalse(hasType("jimu_" + PEER, "VOICE"));

        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The looper runs 2 s while the button is held, so the recording has a length before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor("the relayed recording", () -> hasType("jimu_" + PEER, "VOICE"));
        waitFor("the server's copy", () -> chatBetween(ME, PEER).get("messages").toString().contains("\"type\":\"audio\""));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player reports 3000 ms, and the create listener collects each new player's shadow
        // so the number of players can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Sends a 3-second voice file from PEER; the six bytes are the file's content.
        ImRelay.sendVoice("jimu_" + PEER, "jimu_" + ME, "hi.amr", new byte[]{35, 33, 65, 77, 82, 10}, 3);
        ListView list = chat.findViewById(R.id.chatListView);
        // The received row shows its length as 3", which is how it is told apart from the
        // recording sent above.
        waitFor("the received voice", () -> !views(list, TextView.class, v -> v.getId() == R.id.tvVoiceLength && v.getText().toString().equals("3\"")).isEmpty());
        View row = views(list, TextView.class, v -> v.getId() == R.id.tvVoiceLength && v.getText().toString().equals("3\"")).get(0);
        ((View) row.getParent()).findViewById(R.id.llVoice).performClick();
        waitFor("the voice playing", () -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        ((View) row.getParent()).findViewById(R.id.llVoice).performClick();
        // A second click stops playback and releases the player, leaving it END, and no second
        // player is created.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(1, players.size());
    }

    private static boolean hasType(String user, String type) {
        for (JsonObject m : ImRelay.messagesTo(user)) {
            // Reads type from every relayed message, so a message without that field throws.
            if (m.get("type").getAsString().equals(type)) return true;
        }
        return false;
    }

    /** The sheet clears the history, opens the report and unmatches (delfriend, delchat). */
    @Test
    public void clearReportAndUnmatch() {
        Activity home = login("13800000011", "10011");
        ImRelay.send("jimu_" + ME, "jimu_10011", "旧消息", Collections.singletonMap("HXFromUserID", ME));
        waitFor("the old message", () -> "旧消息".equals(ChatManagerHelper.getInstance().getLastMessageText("jimu_" + ME)));
        ChatActivity chat = openChat(home, ME, "许安");
        assertEquals(1, shownTexts(chat, R.id.tvMessageBody, "旧消息").size());

        click(chat, R.id.ivRightAction);
        // The sheet's buttons are clicked directly on the latest dialog without waiting for a
        // layout pass.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_message).performClick();
        confirm();
        assertTrue(shownTexts(chat, R.id.tvMessageBody, "旧消息").isEmpty());
        // Clearing empties the stored conversation too, not just the shown list.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("jimu_" + ME, null, true).getAllMsgCount());

        click(chat, R.id.ivRightAction);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        Intent report = nextStarted(chat);
        assertTrue(report.getComponent().getClassName().endsWith("ReportActivity"));

        click(chat, R.id.ivRightAction);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_match).performClick();
        confirm();
        waitFor("the chat to close", chat::isFinishing);
        // Unmatching returns RESULT_OK with extra_key true. The server drops every friendship of
        // 10011 and hides the chat for 10011 while keeping the record.
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertTrue(shadowOf(chat).getResultIntent().getBooleanExtra("extra_key", false));
        assertFalse(server.state().getAsJsonArray("friendships").toString().contains("\"10011\""));
        assertTrue(chatBetween(ME, "10011").get("hiddenFor").toString().contains("10011"));
    }
}
