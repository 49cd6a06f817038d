package com.evvotec.chat.singlechat.callback;

import com.evvotec.chat.singlechat.bean.UserBean;
import com.hyphenate.chat.EMMessage;

/**
 * What a chat page asks of the screen hosting it.
 */
public interface ChatMessageView {
    /**
     * Registers the started chat with the server.
     */
    void showNoticeWithTitle(String account, String title);

    /**
     * The chat cannot be had.
     */
    void refreshMessages();

    /**
     * Loads the server's chat record with the account.
     */
    void showNotice(String account);

    /**
     * Opens the user's profile.
     */
    void bindUser(UserBean user);

    /**
     * Shows the picture (a local path or a URL) full screen.
     */
    void removeMessageById(String picUrl);

    /**
     * A message was sent.
     */
    void addMessage(EMMessage message);

    /**
     * A message failed to send.
     */
    void removeMessage(EMMessage message);
}
