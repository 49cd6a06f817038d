package com.evvotec.chat.singlechat.callback;

import com.evvotec.chat.singlechat.bean.SingleImBean;

/**
 * What the hosting screen asks of a chat page.
 */
public interface SingleChatCallback {
    /**
     * The server's chat record arrived; null when the chat cannot be had.
     */
    void onChatLoaded(SingleImBean bean);

    /**
     * Reloads the page's history (after it was cleared).
     */
    void clearHistory();

    /**
     * The server's id of the chat, or "" before it is known.
     */
    String getChatId();
}
