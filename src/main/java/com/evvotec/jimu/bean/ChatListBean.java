/*
 * Holds one page of chats as returned; total is text, so parse it, e.g. Integer.parseInt("25"),
 * before comparing it with the list size.
 */
package com.evvotec.jimu.bean;

import java.util.List;

/**
 * One page of the chat list; total is the number of chats as text.
 */
public class ChatListBean {
    private String total;
    private List<ChatListModel> chatLists;

    public String getTotal() {
        return total;
    }

    public List<ChatListModel> getChatLists() {
        return chatLists;
    }
}
