/*
 * Turns media-button key events from the headset or remote into app-wide broadcast actions for
 * play, next and previous, sent through the given context.
 */
package com.norveto.dev.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Description:[耳机线控接收器]
 * <p>
 * 应用层监听 触发广播通知当前播放中的音频播放器
 */

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // Ignores broadcasts that carry no key event.
        if (keyEvent == null) {
            return;
        }

        // Acts only on the key release, so one press, which sends a down and an up event, fires a
        // single broadcast.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP)
            return;
        Intent i;
        switch (keyEvent.getKeyCode()) {

            // These four keys all send the same play action.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                i = new Intent();
                i.setAction("com.evvotec.music.service.musicplayer.play");
                context.sendBroadcast(i);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                i = new Intent();
                i.setAction("com.evvotec.music.service.musicplayer.next");
                context.sendBroadcast(i);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                i = new Intent();
                i.setAction("com.evvotec.music.service.musicplayer.prv");
                context.sendBroadcast(i);
                break;
            // Any other key code is ignored.
            default:
                break;
        }
    }


}
