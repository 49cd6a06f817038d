package com.evvotec.jimu.ui.user.chat;

import com.norveto.dev.base.BaseView;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.bean.ChatListModel;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Callbacks the presenter uses to deliver server results. The total arrives as a string.
 */
public interface ChatListView extends BaseView {
    void showChatList(List<ChatListModel> chatListModelList);

    void showCount(String total);

    void onDeleteResult(HttpResult<JsonElement> result);
}
