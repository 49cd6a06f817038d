/*
 * Keeps one MediaPlayer, the current track list and index, and three flags: playing is the wanted
 * state, loading means an asynchronous prepare is running, and prepared means start can be called.
 * playTrack resets the player and starts preparing; onPrepared then starts playback if playing is
 * still set, so a pause during loading is respected. Broadcast commands and track completion reuse
 * playTrack, play and pause, and every change is reported through reply to the Messenger given at
 * start. Once that Messenger fails it is dropped, and no further replies are sent.
 */
package com.norveto.dev.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a room's background music with a MediaPlayer. It is started with the tracks
 * ("music_list", MusicInfo) and a reply Messenger ("messenger"), plays the list from the first
 * track and goes on to the next track when one ends. The broadcasts
 * com.evvotec.music.service.musicplayer.play / pause / next / prv drive it. It replies with what 2
 * when a track is taken (arg1 the track's index, obj whether it plays) and what 3 when only the
 * play state changes (obj whether it plays).
 */
public class MusicService extends Service {
    private static final String ACTION_PLAY = "com.evvotec.music.service.musicplayer.play";
    private static final String ACTION_PAUSE = "com.evvotec.music.service.musicplayer.pause";
    private static final String ACTION_NEXT = "com.evvotec.music.service.musicplayer.next";
    private static final String ACTION_PRV = "com.evvotec.music.service.musicplayer.prv";

    private static final String TAG = "MusicService";

    private MediaPlayer mediaPlayer;
    private ArrayList<MusicInfo> musicList;
    /**
     * Always a valid index after playTrack, because playTrack wraps the index.
     */
    private int currentTrack;
    /**
     * Whether the music is meant to play; while the track is still loading it starts once ready.
     */
    private boolean playing;
    /**
     * True only between prepareAsync and the prepared or error callback.
     */
    private boolean loading;
    private boolean prepared;
    private Messenger messenger;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                play();
            } else if (ACTION_PAUSE.equals(action)) {
                pause();
            } else if (ACTION_NEXT.equals(action)) {
                playTrack(currentTrack + 1);
            } else if (ACTION_PRV.equals(action)) {
                playTrack(currentTrack - 1);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PRV);
        // Registered for the whole life of the service and unregistered in onDestroy.
        registerReceiver(actionReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Messenger replyTo = intent.getParcelableExtra("messenger");
            if (replyTo != null) {
                // A later start without a Messenger keeps the earlier one.
                messenger = replyTo;
            }
            ArrayList<MusicInfo> list = intent.getParcelableArrayListExtra("music_list");
            // A non-empty list replaces the old one and restarts at its first track; a start
            // without a list only updates the Messenger.
            if (list != null && list.size() > 0) {
                musicList = list;
                playTrack(0);
            }
        }
        // The service is not restarted by the system after being killed, so a lost list is not
        // replayed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the track at index (wrapping around the list) and plays it once it is ready.
     */
    private void playTrack(int index) {
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        // Wraps both ways: with 3 tracks, index -1 gives (-1 + 3) % 3 = 2 and index 3 gives 0.
        currentTrack = (index % musicList.size() + musicList.size()) % musicList.size();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Listeners are set once, when the player is first created; later calls only reset it.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loading = false;
                    prepared = true;
                    if (playing) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Moves on to the next track and wraps to the first after the last.
                    playTrack(currentTrack + 1);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "cannot play " + musicList.get(currentTrack).getUrl() + ": " + what + "/" + extra);
                    loading = false;
                    prepared = false;
                    // Returning true marks the error as handled, so the completion listener does
                    // not run and the list does not advance.
                    mp.reset();
                    setPlaying(false);
                    return true;
                }
            });
        } else {
            // Reset is needed before setDataSource can be called again on a used player.
            mediaPlayer.reset();
        }
        prepared = false;
        // Set before preparing so onPrepared starts the track.
        playing = true;
        try {
            mediaPlayer.setDataSource(musicList.get(currentTrack).getUrl());
            mediaPlayer.prepareAsync();
            loading = true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + musicList.get(currentTrack).getUrl(), e);
            loading = false;
            mediaPlayer.reset();
            // On failure the state becomes stopped, and the reply below reports it with playing
            // false.
            playing = false;
        }
        // Sent after success and failure alike, so the screen always learns the new index.
        reply(2, currentTrack);
    }

    private void play() {
        if (musicList == null || playing) {
            return;
        }
        // Nothing is loaded or loading, for example after an error, so the current track is loaded
        // again.
        if (!prepared && !loading) {
            playTrack(currentTrack);
            return;
        }
        // While loading, only the flag is set and onPrepared starts playback.
        if (prepared) {
            mediaPlayer.start();
        }
        setPlaying(true);
    }

    private void pause() {
        if (!playing) {
            return;
        }
        // A pause during loading only clears the flag, so onPrepared will not start the track.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        setPlaying(false);
    }

    private void setPlaying(boolean isPlaying) {
        playing = isPlaying;
        reply(3, 0);
    }

    private void reply(int what, int arg1) {
        if (messenger == null) {
            return;
        }
        try {
            // obj carries the playing flag at send time, so it always reflects the latest state.
            messenger.send(Message.obtain(null, what, arg1, 0, playing));
        } catch (RemoteException e) {
            Log.w(TAG, "the player's screen is gone", e);
            // Dropping the Messenger stops further sends to the closed screen.
            messenger = null;
        }
    }
}
