/*
 * Renders date header rows: it takes every model whose message is null and shows the ready-made
 * time string from its mChatExpInfo.
 */
package com.evvotec.chat.singlechat.adapter;

import android.content.Context;

import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.zhy.adapter.abslistview.ViewHolder;

public class TimeHeaderItem extends BaseChatItem {

    public TimeHeaderItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_data_layout;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        return item.mEMMessage==null;
    }


    @Override
    public void convert(ViewHolder holder, ChatSectionModel item, final int position) {
        // mChatExpInfo is read without a null check, so header models need it set.
        holder.setText(R.id.tvDataTime, item.mChatExpInfo.time);
    }
}
