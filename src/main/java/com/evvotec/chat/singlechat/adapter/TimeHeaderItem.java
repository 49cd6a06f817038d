package com.evvotec.chat.singlechat.adapter;

import android.content.Context;

import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.zhy.a.a.b_2;

public class TimeHeaderItem extends BaseChatItem {

    public TimeHeaderItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int a() {
        return R.layout.chat_data_layout;
    }

    @Override
    public boolean a(ChatSectionModel item, int position) {
        // Every row without a message is a header.
        return item.mEMMessage==null;
    }


    @Override
    public void a(b_2 holder, ChatSectionModel item, final int position) {
        // Header rows need a non-null mChatExpInfo; a null one throws NullPointerException here.
        holder.a(R.id.tvDataTime, item.mChatExpInfo.time);
    }
}
