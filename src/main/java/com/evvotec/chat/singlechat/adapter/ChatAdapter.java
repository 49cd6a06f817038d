package com.evvotec.chat.singlechat.adapter;

import android.content.Context;

import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.zhy.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends a_2<ChatSectionModel> {
    /**
     * -1 means no row is selected. Voice rows compare this value with their own position when
     * binding.
     */
    private int selectedPosition = -1;

    public ChatAdapter(Context context, List<ChatSectionModel> datas, BaseChatItem.AvatarLoader avatarLoader) {
        super(context, datas);
        // Each item's test accepts only its own message type and direction, and TimeHeaderItem
        // accepts only rows without a message, so no row matches two items.
        a(new SentTextItem(context,this, avatarLoader));
        a(new ReceivedTextItem(context,this, avatarLoader));
        a(new SentImageItem(context,this, avatarLoader));
        a(new ReceivedImageItem(context,this, avatarLoader));
        a(new SentVoiceItem(context,this, avatarLoader));
        a(new ReceivedVoiceItem(context,this, avatarLoader));
        a(new TimeHeaderItem(context,this, avatarLoader));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void insertItems(int index, List<ChatSectionModel> list) {
        b.addAll(index, list);
        this.notifyDataSetChanged();
    }

    public void insertItem(int index, ChatSectionModel item) {
        b.add(index, item);
        notifyDataSetChanged();
    }

    public void addItems(List<ChatSectionModel> list) {
        b.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addItem(ChatSectionModel item) {
        b.add(item);
        this.notifyDataSetChanged();
    }

    public void setItems(List<ChatSectionModel> items){
        // A null argument is replaced by a new empty ArrayList, so b is never set to null.
        if(items!=null){
            b=items;
            notifyDataSetChanged();
        }else{
            b=new ArrayList<>();
            notifyDataSetChanged();
        }
    }
}
