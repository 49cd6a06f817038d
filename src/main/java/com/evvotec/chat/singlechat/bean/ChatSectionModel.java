/*
 * One chat list item. The no-argument constructor leaves both fields null for a message row to
 * fill in, and the other constructor builds a date row.
 */
package com.evvotec.chat.singlechat.bean;

import com.hyphenate.chat.EMMessage;

/**
 * One row of the chat list: a message row (mEMMessage set) or a date row (mEMMessage null,
 * mChatExpInfo.time set).
 */
public class ChatSectionModel {
    public EMMessage mEMMessage;
    public ChatExpInfo mChatExpInfo;

    public ChatSectionModel() {
    }

    public ChatSectionModel(ChatExpInfo chatExpInfo) {
        this.mChatExpInfo = chatExpInfo;
    }
}
