/*
 * Tests the group room of activity 30001 under Robolectric, logged in as 10012. The room is opened
 * from the details screen and its membership is checked in the server state. Robolectric only
 * records started services, so MusicService is built by hand from the intent the room sent.
 * ShadowMediaPlayer supplies each track's duration or load failure, and the service's player is
 * read by reflection so its shadow state can be polled. Call states come through the shadow
 * TelephonyManager, and headset keys come through a media-button broadcast.
 */
package com.evvotec.jimu.ui.actchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.evvotec.jimu.AppTestCase;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.ui.act.ActDetailsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norveto.dev.service.MusicInfo;
import com.norveto.dev.service.MusicService;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The activity's group room: joining it through the backend stand-in, its members
 * and its music through MusicService, paused by a call and driven by the headset keys. The user
 * 10012 (seed) is used by no other area.
 */
public class GroupChatTest extends AppTestCase {

    private static boolean isMember(String aid, String accountId) {
        // Finds the activity by id and searches its members array as text for the quoted account
        // id; an unknown aid gives false.
        for (JsonElement e : server.state().getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(aid)) {
                return e.getAsJsonObject().getAsJsonArray("members").toString().contains("\"" + accountId + "\"");
            }
        }
        return false;
    }

    private static void waitForState(MediaPlayer player, State state) {
        // Playback changes happen in posted work, so the player's shadow state is polled rather
        // than read once.
        ShadowMediaPlayer shadow = Shadow.extract(player);
        waitFor("the player " + state, () -> shadow.getState() == state);
    }

    @Test
    public void roomJoinsShowsMembersAndPlaysItsMusic() {
        loginAs("13800000012", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailsActivity.class);
        // The bean lists no accounts, so the room's first avatar can only be filled from data the
        // room loads itself.
        intent.putExtra("extra_mdoel", new Gson().fromJson(
                "{\"id\":\"30001\",\"name\":\"声浪音乐节·夏日场\",\"status\":\"1\",\"account\":[]}", ActBean.class));
        ActDetailsActivity details = launch(ActDetailsActivity.class, intent);
        tap(details.findViewById(R.id.rlRightAction));
        GroupChatActivity room = follow(nextStarted(details));

        // musicList becomes non-null once the room's data has arrived; the membership and music
        // checks depend on it.
        waitFor("the room", () -> room.musicList != null);
        assertTrue(isMember("30001", "10012"));
        assertEquals(View.VISIBLE, room.mIvAvatar0.getVisibility());
        assertEquals("夏日海风\n声浪乐队", room.mTvMessageInfo.getText().toString());

        // Robolectric records startService instead of running it; the recorded intent carries the
        // room's music_list into the service built below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        ArrayList<MusicInfo> tracks = started.getParcelableArrayListExtra("music_list");
        assertEquals(2, tracks.size());
        // Every data source reports a 180000 ms duration with no preparation delay, so any track
        // prepares and can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(180000, 0));
        // create and startCommand run the service's lifecycle on the room's intent, with flags 0
        // and start id 1.
        MusicService service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
        // mediaPlayer is a private field read by reflection, so renaming it breaks these tests.
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        waitForState(player, State.STARTED);
        waitFor("the playing state", () -> room.playing);

        // A click on musicLayout pauses, and one on ivMusicCover resumes; room.playing follows the
        // player's state.
        click(room, R.id.musicLayout);
        waitForState(player, State.PAUSED);
        waitFor("the paused state", () -> !room.playing);
        click(room, R.id.ivMusicCover);
        waitForState(player, State.STARTED);

        // a ringing call pauses, the idle line resumes
        TelephonyManager phone = (TelephonyManager) room.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the player and idle resumes it, so the room's call-state listener is live
        // while the room is open.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitForState(player, State.PAUSED);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitForState(player, State.STARTED);

        // the headset's next key (RemoteControlReceiver) goes to the second track
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON);
        key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        // The broadcast reaches the ACTION_MEDIA_BUTTON receiver, and only an ACTION_UP of
        // KEYCODE_MEDIA_NEXT is sent.
        RuntimeEnvironment.getApplication().sendBroadcast(key);
        ShadowMediaPlayer shadow = Shadow.extract(player);
        // The same player object must load the second track's URL and start it; the data source is
        // compared in DataSource form.
        waitFor("the next track", () -> DataSource.toDataSource(tracks.get(1).getUrl()).equals(shadow.getDataSource())
                && shadow.getState() == State.STARTED);
    }

    /** A track that cannot be loaded leaves the player idle; the next key goes on to one that plays. */
    @Test
    public void unplayableTrackIsSkippedByTheNextKey() {
        loginAs("13800000012", "123456");
        GroupChatActivity room = launch(GroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("extra_mdoel", new Gson().fromJson("{\"id\":\"30001\",\"name\":\"夏日场\",\"status\":\"1\"}", ActBean.class)));
        waitFor("the room", () -> room.musicList != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ArrayList<MusicInfo> tracks = started.getParcelableArrayListExtra("music_list");
        // The sources are keyed by URL: loading the first track throws IOException, while the
        // second reports 180000 ms.
        ShadowMediaPlayer.addException(DataSource.toDataSource(tracks.get(0).getUrl()), new IOException("gone"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks.get(1).getUrl()), new MediaInfo(180000, 0));
        MusicService service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        // Idling runs the posted load so that its failure has settled, leaving the player IDLE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.IDLE, ((ShadowMediaPlayer) Shadow.extract(player)).getState());

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON);
        key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        RuntimeEnvironment.getApplication().sendBroadcast(key);
        // The next key moves past the failed track to the second one, which starts and sets
        // room.playing.
        waitForState(player, State.STARTED);
        waitFor("the playing state", () -> room.playing);
    }

    /** Leaving a room that has music ends its call-state listening. */
    @Test
    public void leavingTheRoomEndsItsCallListening() {
        loginAs("13800000012", "123456");
        // A controller is used instead of launch so the lifecycle can be driven through destroy.
        ActivityController<GroupChatActivity> controller = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("extra_mdoel",
                        new Gson().fromJson("{\"id\":\"30001\",\"name\":\"夏日场\",\"status\":\"1\"}", ActBean.class))).setup();
        GroupChatActivity room = controller.get();
        waitFor("the room", () -> room.musicList != null);
        // Pause, stop and destroy run in the order Android uses when leaving.
        controller.pause().stop().destroy();
        // The broadcast count is the baseline: ringing after destroy must send none, so a
        // still-registered call listener would show up as a higher count.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        shadowOf((TelephonyManager) room.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
