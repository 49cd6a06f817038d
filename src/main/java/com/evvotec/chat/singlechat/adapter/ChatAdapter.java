/*
 * Holds the chat rows in a list adapter that hands each ChatSectionModel to one of seven row
 * delegates: sent or received text, image and voice, plus a time header for models without a
 * message. The type and direction checks in those delegates do not overlap, so a model matches at
 * most one of them. Every list mutator here changes mDatas and then calls notifyDataSetChanged so
 * the list redraws. selectedPosition is shared state that the voice rows read to decide which row
 * keeps its current voice icon.
 */
package com.evvotec.chat.singlechat.adapter;

import android.content.Context;

import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends MultiItemTypeAdapter<ChatSectionModel> {
    /**
     * -1 matches no list position, so initially no row is selected.
     */
    private int selectedPosition = -1;

    public ChatAdapter(Context context, List<ChatSectionModel> datas, BaseChatItem.AvatarLoader avatarLoader) {
        super(context, datas);
        addItemViewDelegate(new SentTextItem(context,this, avatarLoader));
        addItemViewDelegate(new ReceivedTextItem(context,this, avatarLoader));
        addItemViewDelegate(new SentImageItem(context,this, avatarLoader));
        addItemViewDelegate(new ReceivedImageItem(context,this, avatarLoader));
        addItemViewDelegate(new SentVoiceItem(context,this, avatarLoader));
        addItemViewDelegate(new ReceivedVoiceItem(context,this, avatarLoader));
        addItemViewDelegate(new TimeHeaderItem(context,this, avatarLoader));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * index must lie between 0 and the current size, as List.addAll(int, Collection) requires; for
     * example, index 0 puts the new items above all existing ones.
     */
    public void insertItems(int index, List<ChatSectionModel> list) {
        mDatas.addAll(index, list);
        this.notifyDataSetChanged();
    }

    public void insertItem(int index, ChatSectionModel item) {
        mDatas.add(index, item);
        notifyDataSetChanged();
    }

    public void addItems(List<ChatSectionModel> list) {
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addItem(ChatSectionModel item) {
        mDatas.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * A non-null list is kept by reference, not copied, so later changes the caller makes to it
     * appear after the next notify.
     */
    public void setItems(List<ChatSectionModel> items){
        // A null argument is replaced by a new empty ArrayList, so mDatas is never set to null.
        if(items!=null){
            mDatas=items;
            notifyDataSetChanged();
        }else{
            mDatas=new ArrayList<>();
            notifyDataSetChanged();
        }
    }
}
