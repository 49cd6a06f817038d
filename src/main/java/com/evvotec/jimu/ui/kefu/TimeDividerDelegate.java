/*
 * Renders date divider rows, which are the models appendMessage builds with no message. Their text
 * is the formatChineseDate string held in mChatExpInfo.time.
 */
package com.evvotec.jimu.ui.kefu;

import android.content.Context;

import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.KefuSectionModel;
import com.zhy.adapter.abslistview.ViewHolder;

public class TimeDividerDelegate extends KefuItemDelegate {

    public TimeDividerDelegate(Context context, KefuMessageAdapter adapter) {
        super(context, adapter);
    }

    @Override public int getItemViewLayoutId() {
        return R.layout.chat_data_layout;
    }

    @Override public boolean isForViewType(KefuSectionModel model, int position) {
        return model.mKefuMessage == null;
    }

    @Override public void convert(ViewHolder holder, KefuSectionModel model, int position) {
        holder.setText(R.id.tvDataTime, model.mChatExpInfo.time);
    }
}
