/*
 * Callbacks that SingleChatPresenter makes on the chat screen as a voice message starts, reports
 * its status and stops.
 */
package com.evvotec.chat.singlechat;

import com.norveto.dev.base.BaseView;

/**
 * Voice playback reports from SingleChatPresenter.
 */
public interface SingleChatView extends BaseView {
    void onPlayStart();

    /**
     * @param statusRes a string resource telling the playback state
     */
    void onPlayProgress(int progress, int statusRes);

    void onPlayStop();
}
