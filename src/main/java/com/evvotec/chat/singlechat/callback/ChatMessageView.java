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
    void onChatStarted(String account, String userId);

    /**
     * The chat cannot be had.
     */
    void onChatUnavailable();

    /**
     * Loads the server's chat record with the account.
     */
    void loadChat(String account);

    /**
     * Opens the user's profile.
     */
    void openUserDetails(UserBean user);

    /**
     * Shows the picture (a local path or a URL) full screen.
     */
    void showPicture(String picUrl);

    /**
     * A message was sent.
     */
    void onMessageSent(EMMessage message);

    /**
     * A message failed to send.
     */
    void onMessageSendFailed(EMMessage message);
}
