/*
 * Renders rows from the fixed staff user id on the left, with the message text, its send time and
 * the stored staff avatar. An avatar tap is posted on the event bus with the row model attached,
 * which KefuFragment.onEvent uses to open a profile.
 */
package com.evvotec.jimu.ui.kefu;

import android.content.Context;
import android.view.View;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.KefuSectionModel;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.hyphenate.chat.EMMessage;
import com.zhy.adapter.abslistview.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class LeftTextDelegate extends KefuItemDelegate {

    public LeftTextDelegate(Context context, KefuMessageAdapter adapter) {
        super(context, adapter);
    }

    @Override public int getItemViewLayoutId() {
        return R.layout.chat_item_left_text;
    }

    // 客服发来的消息显示在左侧
    @Override public boolean isForViewType(final KefuSectionModel model, int position) {
        // Divider rows, which have a null message, are rejected. equals is called on getUserId(),
        // so message rows need a non-null user id.
        return model.mKefuMessage !=null ? model.mKefuMessage.getUserId().equals("39934") : false;
    }

    @Override public void convert(ViewHolder holder, final KefuSectionModel model, int position) {
        final KefuMessage message = model.mKefuMessage;
        ShapedImageView avatarView = (ShapedImageView) holder.getView(R.id.ivAvatar);

        holder.setText(R.id.tvMessageBody, message.getMsg())
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getCreatedAt()))
                .setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(65537, R.id.ivAvatar, model));
                    }
                });

        ChatManagerHelper.getInstance()
                .loadImage(context, avatarView, kefuAvatar, R.color.grey_1000);

        // The time is shown only when appendMessage marked the row for it and the message has not
        // failed; replies are always set to SUCCESS before they are shown.
        if (model.mChatExpInfo != null && model.mChatExpInfo.haveShowTime
                && message.getMsgStatus() != EMMessage.Status.FAIL){
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }

    }
}
