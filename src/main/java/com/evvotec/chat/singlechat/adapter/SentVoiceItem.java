/*
 * Fills an outgoing voice row with the duration, time and avatar, and posts taps on the avatar,
 * the voice bubble and the failure icon to EventBus with the row position. The voice icon is reset
 * on rows other than the adapter's selected one. The failure icon and progress bar follow the send
 * status. As in the sent text row, the last check decides the time label.
 */
package com.evvotec.chat.singlechat.adapter;

import android.content.Context;
import android.view.View;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.zhy.adapter.abslistview.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class SentVoiceItem extends BaseChatItem {
    public SentVoiceItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_item_right_voice;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.VOICE && item.mEMMessage.direct() == EMMessage.Direct.SEND;
    }


    @Override
    public void convert(ViewHolder holder, final ChatSectionModel item, final int position) {
        final EMMessage message = item.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) holder.getView(R.id.ivAvatar);
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // The duration gets a trailing double-quote sign, so 5 appears as 5".
        holder.setText(R.id.tvVoiceLength, body.getLength() + "\"")
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()))
                .setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivAvatar, String.valueOf(position)));
                    }
                })
                .setOnClickListener(R.id.llVoice, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the received voice row, only the position string is sent, without
                        // the model.
                        EventBus.getDefault().post(new BaseEvent(257, R.id.llVoice, String.valueOf(position)));
                    }
                }).setOnClickListener(R.id.ivSendFail, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new BaseEvent(257, R.id.ivSendFail, String.valueOf(position)));

            }
        });
        this.avatarLoader.load(ivAvatar, message);
        // Non-selected rows get the static icon back because row views are reused. The row at
        // adapter.getSelectedPosition() keeps its current icon, and with selectedPosition -1 every
        // row is reset.
        if (adapter.getSelectedPosition() != position) {
            holder.setImageResource(R.id.ivVoiceImg, R.drawable.chat_dialog_2);
        }

        // CREATE and FAIL both show the failure icon, INPROGRESS shows the progress bar, and
        // SUCCESS shows neither; other statuses leave these views as they were.
        if (message.status() == EMMessage.Status.CREATE) {
            holder.setVisible(R.id.ivSendFail, true)
                    .setVisible(R.id.pbSend, false)
                    .setVisible(R.id.tvSendTime, false);
        } else if (message.status() == EMMessage.Status.INPROGRESS) {
            holder.setVisible(R.id.ivSendFail, false)
                    .setVisible(R.id.pbSend, true)
                    .setVisible(R.id.tvSendTime, false);
        } else if (message.status() == EMMessage.Status.SUCCESS) {
            holder.setVisible(R.id.ivSendFail, false)
                    .setVisible(R.id.pbSend, false)
                    .setVisible(R.id.tvSendTime, true);
        } else if (message.status() == EMMessage.Status.FAIL) {
            holder.setVisible(R.id.ivSendFail, true)
                    .setVisible(R.id.pbSend, false)
                    .setVisible(R.id.tvSendTime, false);
        }
        // This visibility is overwritten by the next check.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }
        // Final rule: the time shows when haveShowTime is set and the status is not FAIL. So an
        // INPROGRESS message can show its time here, unlike in the sent text row.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime&&message.status()!=EMMessage.Status.FAIL) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }

    }

}
