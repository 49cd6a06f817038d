/*
 * Holds the chat rows for KefuFragment's list and chooses a renderer for each row through three
 * delegates: a row with no message is a date divider, and rows with a message go left or right by
 * sender id. addMessage appends one row and setMessages swaps the whole list, each followed by a
 * redraw.
 */
package com.evvotec.jimu.ui.kefu;

import android.content.Context;

import com.evvotec.jimu.bean.KefuSectionModel;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class KefuMessageAdapter extends MultiItemTypeAdapter<KefuSectionModel> {

    private int selectedIndex = -1;

    public KefuMessageAdapter(Context context, List<KefuSectionModel> messages) {
        super(context, messages);

        addItemViewDelegate(new RightTextDelegate(context, this));
        addItemViewDelegate(new LeftTextDelegate(context, this));
        addItemViewDelegate(new TimeDividerDelegate(context, this));
    }

    public void addMessage(KefuSectionModel model) {
        mDatas.add(model);
        notifyDataSetChanged();
    }

    /**
     * A null list becomes a new empty one so later addMessage calls still have a list to append
     * to; a non-null list is used as the backing list itself.
     */
    public void setMessages(List<KefuSectionModel> messages) {
        if (messages != null) {
            this.mDatas = messages;
            notifyDataSetChanged();
        } else {
            this.mDatas = new ArrayList<>();
            notifyDataSetChanged();
        }
    }
}
