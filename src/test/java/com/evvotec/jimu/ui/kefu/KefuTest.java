/*
 * Drives the customer-service chat end to end under Robolectric against the AppTestCase test
 * server: each test logs in, opens the agent's chat through PageNavigator or Settings, then checks
 * the list rows, the locally stored KefuMessage history and the server state. The private helpers
 * build on each other: openKefuChat yields the ChatActivity that send types into, rows and isRight
 * read its ListView back, stored reads KefuMessageStore, and confirm answers the latest dialog.
 * Badge and notice state is shared through SpUtils keys, so the notice test zeroes the count
 * before checking that a later sync adds nothing.
 */
package com.evvotec.jimu.ui.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvotec.chat.singlechat.keyboard.SimpleUserdefEmoticonsKeyBoard;
import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.services.KefuSyncTask;
import com.evvotec.jimu.ui.actchat.ChatActivity;
import com.evvotec.jimu.ui.chat.ChatManagerActivity;
import com.evvotec.jimu.ui.home.HomeActivity;
import com.evvotec.jimu.ui.settings.SettingsActivity;
import com.evvotec.jimu.ui.user.details.UserDetailsActivity;
import com.google.gson.JsonElement;
import com.norveto.dev.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Customer service: the agent's chat, notices, feedback from Settings, clearing. */
public class KefuTest extends AppTestCase {

    /**
     * Builds an AccountBean that carries only the agent's id and nickname and starts the chat with
     * -1 as the third argument. follow turns the started intent into a running ChatActivity, and
     * the assertion fails early if that chat does not host the kefuFragment.
     */
    private static ChatActivity openKefuChat(Activity from) {
        AccountBean kefu = new AccountBean();
        kefu.setId("39934");
        kefu.setNickname("客服");
        PageNavigator.getInstance().startChat(from, kefu, -1);
        ChatActivity chat = follow(nextStarted(from));
        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("kefuFragment"));
        return chat;
    }

    /**
     * Types into the real emoticon keyboard bar and clicks its send button, so the screen's own
     * checks run; an empty text shows a dialog instead of posting, as chatWithCustomerService
     * checks.
     */
    private static void send(ChatActivity chat, String text) {
        SimpleUserdefEmoticonsKeyBoard bar = chat.findViewById(R.id.ek_bar);
        bar.getEtChat().setText(text);
        bar.getBtnSend().performClick();
    }

    /** The shown message rows whose text starts with the prefix; a right (own) row has a send-status view. */
    private static List<View> rows(Activity chat, String prefix) {
        List<View> rows = new ArrayList<>();
        ListView list = chat.findViewById(R.id.chatListView);
        // Only the ListView's attached children are scanned. Rows without a shown tvMessageBody
        // are skipped, and an empty prefix matches every shown text row, which
        // clearCustomerServiceHistory uses to assert the list is empty.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView body = list.getChildAt(i).findViewById(R.id.tvMessageBody);
            if (body != null && body.isShown() && body.getText().toString().startsWith(prefix)) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static boolean isRight(View row) {
        // Tests whether pbSend exists in the row's layout, not whether it is visible, so an own
        // row whose send failed, with pbSend GONE, still counts as right.
        return row.findViewById(R.id.pbSend) != null;
    }

    private static List<String> stored() {
        List<String> texts = new ArrayList<>();
        // Keeps the listKefuMessages order, since chatWithCustomerService expects the sent text
        // second to last and the agent's reply last.
        for (KefuMessage m : KefuMessageStore.getInstance().listKefuMessages()) texts.add(m.getMsg());
        return texts;
    }

    private static void confirm() {
        // Idles the main looper before tapping so the posted dialog is showing, and again
        // afterwards so the confirm action's posted work has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDetermine));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A sent message shows on the right and is posted; the agent's reply shows on the left; both are kept. */
    @Test
    public void chatWithCustomerService() {
        Activity home = loginAs("13800000010", "123456");
        ChatActivity chat = openKefuChat(home);
        // Records the post count first, so the check after the empty send can show that it added
        // no system/sendMsg request.
        int posts = server.requestCount("system/sendMsg");
        send(chat, "");
        assertEquals("请输入内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvInfo)).getText().toString());
        assertEquals(posts, server.requestCount("system/sendMsg"));

        send(chat, "怎么修改头像？");
        // Polls until the reply row appears; the reply also quotes the sent text, as the check on
        // the last stored message shows.
        waitFor("the agent's reply", () -> !rows(chat, "收到你的第").isEmpty());
        assertTrue(isRight(rows(chat, "怎么修改头像？").get(0)));
        View reply = rows(chat, "收到你的第").get(0);
        assertFalse(isRight(reply));
        // Tapping the agent's avatar must open UserDetailsActivity with the agent's id as
        // extra_value.
        reply.findViewById(R.id.ivAvatar).performClick();
        Intent profile = nextStarted(chat);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("39934", profile.getStringExtra("extra_value"));
        List<String> texts = stored();
        assertEquals("怎么修改头像？", texts.get(texts.size() - 2));
        assertTrue(texts.get(texts.size() - 1).contains("「怎么修改头像？」"));
        // Looks through the server's kefuMessages for an entry from this login's account id with
        // the sent text; |= keeps the flag true once a match is found.
        boolean posted = false;
        for (JsonElement m : server.state().getAsJsonArray("kefuMessages")) {
            posted |= m.getAsJsonObject().get("accountId").getAsString().equals("10010")
                    && m.getAsJsonObject().get("msg").getAsString().equals("怎么修改头像？");
        }
        assertTrue(posted);

        // A second chat screen reloads the stored history, and exactly one matching row shows that
        // the message was neither stored nor listed twice.
        ChatActivity again = openKefuChat(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, rows(again, "怎么修改头像？").size());
    }

    /** A send that fails on the network shows its row as failed, not as delivered. */
    @Test
    public void failedSendShowsAsFailed() {
        Activity home = loginAs("13800000010", "123456");
        ChatActivity chat = openKefuChat(home);
        // unreachable runs the send while the network fails, after which the row must show
        // ivSendFail and hide the progress view.
        unreachable(() -> send(chat, "断网时发的"));
        View row = rows(chat, "断网时发的").get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSendFail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.pbSend).getVisibility());
    }

    /** The notice after registration (KefuSyncTask) and the agent's later message (Home) set the badge. */
    @Test
    public void customerServiceNotices() {
        Activity home = loginAs("13800000011", "123456");
        // The sync run with 2 must bring the greeting, set kefu_msg_count to 1, and make the
        // greeting both the remembered message and the store's last text.
        new KefuSyncTask(2).run();
        waitFor("the greeting", () -> SpUtils.getInt("kefu_msg_count", 0) == 1);
        KefuMessage greeting = SpUtils.get("remember_kefu_message", KefuMessage.class);
        assertTrue(greeting.getMsg().startsWith("欢迎"));
        assertEquals(greeting.getMsg(), KefuMessageStore.getInstance().getLastMessageText());

        // the next login's sync brings no second copy of it, and no mark
        SpUtils.put("kefu_msg_count", 0);
        // With the count zeroed, a run with 1 must leave it at 0; waitForAnswers lets the sync's
        // requests finish before the check.
        new KefuSyncTask(1).run();
        waitForAnswers();
        assertEquals(0, SpUtils.getInt("kefu_msg_count", 0));

        // The server queues an agent message for this account, and launching Home fetches it,
        // which raises the count to 1 and makes it the remembered and last message.
        server.kefuSays("10011", "你的举报已处理");
        launch(HomeActivity.class);
        waitFor("the agent's message", () -> "你的举报已处理".equals(KefuMessageStore.getInstance().getLastMessageText()));
        assertEquals(1, SpUtils.getInt("kefu_msg_count", 0));
        assertEquals("你的举报已处理", SpUtils.get("remember_kefu_message", KefuMessage.class).getMsg());

        // The chat list must put the agent's conversation first, with the nickname, the last text
        // and a visible tvMessagePop badge.
        ChatManagerActivity manager = launch(ChatManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        waitFor("the chat list", () -> list.getChildCount() > 0);
        View kefuRow = list.getChildAt(0);
        assertEquals("客服", ((TextView) kefuRow.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("你的举报已处理", ((TextView) kefuRow.findViewById(R.id.tvUserMessage)).getText().toString());
        assertEquals(View.VISIBLE, kefuRow.findViewById(R.id.tvMessagePop).getVisibility());
    }

    /** Settings' feedback fetches the agent and opens the chat with them. */
    @Test
    public void feedbackFromSettingsOpensTheAgentChat() {
        loginAs("13800000010", "123456");
        SettingsActivity settings = launch(SettingsActivity.class);
        click(settings, R.id.llFeedback);
        // The feedback row leads to a ChatActivity that hosts the same kefuFragment and is titled
        // with the agent's nickname.
        ChatActivity chat = follow(nextStarted(settings));
        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("kefuFragment"));
        assertEquals("客服", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The chat menu empties the agent's history; Settings' clear chats deletes its database. */
    @Test
    public void clearCustomerServiceHistory() {
        Activity home = loginAs("13800000010", "123456");
        ChatActivity chat = openKefuChat(home);
        send(chat, "第一条");
        waitFor("the agent's reply", () -> !rows(chat, "收到你的第").isEmpty());
        // The right action opens a menu whose btn_del_match is hidden in the agent's chat;
        // clearing asks for confirmation, after which both the store and the list must be empty.
        click(chat, R.id.ivRightAction);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_match).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_message).performClick();
        confirm();
        assertTrue(stored().isEmpty());
        assertTrue(rows(chat, "").isEmpty());

        // A second message refills the history, and Settings' clean chats must then delete this
        // account's database file and leave the store empty.
        send(chat, "第二条");
        waitFor("the agent's reply", () -> !rows(chat, "收到你的第").isEmpty());
        SettingsActivity settings = launch(SettingsActivity.class);
        click(settings, R.id.llCleanChats);
        confirm();
        assertFalse(settings.getDatabasePath("GMU_10010.db").exists());
        assertTrue(stored().isEmpty());
    }
}
