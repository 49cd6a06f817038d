/*
 * Fills an outgoing text row with the text, the time and the avatar, and posts taps on the avatar
 * and the failure icon to EventBus with the row position. The failure icon and progress bar are
 * then set by send status. tvSendTime visibility is written three times, and the last check
 * decides it.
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
import com.hyphenate.chat.EMTextMessageBody;
import com.zhy.adapter.abslistview.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class SentTextItem extends BaseChatItem {

    public SentTextItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_item_right_text;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.TXT && item.mEMMessage.direct() == EMMessage.Direct.SEND;
    }


    @Override
    public void convert(ViewHolder holder, final ChatSectionModel item, final int position) {
        final EMMessage message = item.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) holder.getView(R.id.ivAvatar);
        this.avatarLoader.load(ivAvatar, message);
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        holder.setText(R.id.tvMessageBody, messageBody.getMessage())
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()))
                .setOnClickListener(R.id.ivSendFail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivSendFail, String.valueOf(position)));
                    }
                })
                .setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivAvatar, String.valueOf(position)));

                    }
                });
        // CREATE shows the failure icon with no progress bar, just as FAIL does; INPROGRESS shows
        // the progress bar; SUCCESS shows neither. Other statuses leave these views unchanged.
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
        // This result is replaced by the check below, which repeats it with extra status
        // conditions.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }

        // Final rule: the time shows when haveShowTime is set and the status is neither INPROGRESS
        // nor FAIL. For example, a CREATE or SUCCESS message with haveShowTime shows it.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime&&message.status()!=EMMessage.Status.INPROGRESS&&message.status()!=EMMessage.Status.FAIL) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }
    }
}
