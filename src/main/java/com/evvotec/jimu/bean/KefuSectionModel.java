package com.evvotec.jimu.bean;

import com.evvotec.chat.singlechat.bean.ChatExpInfo;

/**
 * Public fields. The no-arg constructor leaves both null, and the one-arg constructor leaves
 * mKefuMessage null.
 */
public class KefuSectionModel {
    public KefuSectionModel() {

    }

    public KefuSectionModel(ChatExpInfo chatExpInfo) {
        this.mChatExpInfo = chatExpInfo;
    }

    public KefuSectionModel(KefuMessage message, ChatExpInfo chatExpInfo) {
        this.mChatExpInfo = chatExpInfo;
        this.mKefuMessage = message;
    }

    public ChatExpInfo mChatExpInfo;

    public KefuMessage mKefuMessage;

}
