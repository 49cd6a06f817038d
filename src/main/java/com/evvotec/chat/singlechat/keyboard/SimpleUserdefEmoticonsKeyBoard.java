/*
 * Extends the library's emoticon keyboard to give its talk button a known id and to switch off
 * voice and media input for text-only chats.
 */
package com.evvotec.chat.singlechat.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.evvotec.chat.R;

import sj.keyboard.XhsEmoticonsKeyBoard;

/**
 * The chat input bar. Its press-to-talk button has the id btn_voice, so a chat page can hand its
 * touches to the voice recorder.
 */
public class SimpleUserdefEmoticonsKeyBoard extends XhsEmoticonsKeyBoard {
    /**
     * Mode of the customer-service chat: text and emoji only.
     */
    public static final int MODE_TEXT_ONLY = 1;

    public SimpleUserdefEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited button is used only after super has run.
        mBtnVoice.setId(R.id.btn_voice);
    }

    /**
     * In MODE_TEXT_ONLY the voice and the "+" (album, camera) buttons are hidden.
     */
    public void setModeType(int modeType) {
        // Any mode other than MODE_TEXT_ONLY shows both buttons again.
        int visibility = modeType == MODE_TEXT_ONLY ? GONE : VISIBLE;
        mBtnVoiceOrText.setVisibility(visibility);
        mBtnMultimedia.setVisibility(visibility);
    }
}
