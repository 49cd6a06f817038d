/*
 * Plays one voice message at a time with a MediaPlayer and reports its start, end and failure to
 * the SingleChatView. startPlay replaces any running player. Each player callback first checks
 * that its player is still the current one, so late events from a replaced player are dropped. The
 * list position in state is set by the caller through setState and cleared by stopPlay or release.
 */
package com.evvotec.chat.singlechat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.evvotec.chat.R;
import com.norveto.dev.base.BasePresenter;

/**
 * Plays voice messages, one at a time. The state is the list position whose voice plays, -1 when
 * none does; the view hears when playing starts and stops.
 */
public class SingleChatPresenter extends BasePresenter<SingleChatView> {
    private static final String TAG = "SingleChatPresenter";

    private MediaPlayer mediaPlayer;
    private int state = -1;

    public SingleChatPresenter(Context context, SingleChatView view) {
        super(context, view);
    }

    public int getState() {
        return state;
    }

    public void setState(int position) {
        this.state = position;
    }

    /**
     * Plays a local file path or a URL.
     */
    public void startPlay(String pathOrUrl) {
        // Releases the previous player without calling onPlayStop and without touching state.
        stopPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Events from a player that was replaced or stopped are ignored, because
                // stopPlayer nulls the field before releasing it.
                if (mp != mediaPlayer) return;
                mp.start();
                // Progress 0 with the "playing" text is sent before onPlayStart.
                view.onPlayProgress(0, R.string.voice_playing);
                view.onPlayStart();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                view.onPlayProgress(100, R.string.voice_play_finished);
                stopPlay();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, which keeps MediaPlayer from also
                // calling the completion listener.
                if (mp != mediaPlayer) return true;
                view.onPlayProgress(0, R.string.voice_play_failed);
                stopPlay();
                return true;
            }
        });
        try {
            player.setDataSource(pathOrUrl);
            // Preparation runs in the background, and playback begins in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + pathOrUrl, e);
            view.onPlayProgress(0, R.string.voice_play_failed);
            stopPlay();
        }
    }

    /**
     * Stops the voice playing, if any, and clears the state.
     */
    public void stopPlay() {
        // The view hears onPlayStop only when a player existed or a row was marked, so repeated
        // calls report only once.
        boolean wasPlaying = mediaPlayer != null || state != -1;
        stopPlayer();
        state = -1;
        if (wasPlaying) {
            view.onPlayStop();
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // Cleared first so that this player's late callbacks fail the identity checks.
            mediaPlayer = null;
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            player.release();
        }
    }

    @Override
    public void release() {
        // Unlike stopPlay, this never notifies the view.
        stopPlayer();
        state = -1;
    }
}
