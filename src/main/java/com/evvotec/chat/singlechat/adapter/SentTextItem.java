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
import com.zhy.a.a.b_2;

import org.greenrobot.eventbus.EventBus;

public class SentTextItem extends BaseChatItem {

    public SentTextItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int a() {
        return R.layout.chat_item_right_text;
    }

    @Override
    public boolean a(ChatSectionModel item, int position) {
        // Matches only sent text; received text goes to ReceivedTextItem.
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.TXT && item.mEMMessage.direct() == EMMessage.Direct.SEND;
    }


    @Override
    public void a(b_2 holder, final ChatSectionModel item, final int position) {
        final EMMessage message = item.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) holder.a(R.id.ivAvatar);
        this.avatarLoader.load(ivAvatar, message);
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        holder.a(R.id.tvMessageBody, messageBody.getMessage())
                .a(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()))
                .a(R.id.ivSendFail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the failure icon posts an event with this row's position.
                        EventBus.getDefault().d(new BaseEvent(257, R.id.ivSendFail, String.valueOf(position)));
                    }
                })
                .a(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().d(new BaseEvent(257, R.id.ivAvatar, String.valueOf(position)));

                    }
                });
        // CREATE shows the failure icon, the same as FAIL; only INPROGRESS shows the progress bar.
        if (message.status() == EMMessage.Status.CREATE) {
            holder.a(R.id.ivSendFail, true)
                    .a(R.id.pbSend, false)
                    .a(R.id.tvSendTime, false);
        } else if (message.status() == EMMessage.Status.INPROGRESS) {
            holder.a(R.id.ivSendFail, false)
                    .a(R.id.pbSend, true)
                    .a(R.id.tvSendTime, false);
        } else if (message.status() == EMMessage.Status.SUCCESS) {
            holder.a(R.id.ivSendFail, false)
                    .a(R.id.pbSend, false)
                    .a(R.id.tvSendTime, true);
        } else if (message.status() == EMMessage.Status.FAIL) {
            holder.a(R.id.ivSendFail, true)
                    .a(R.id.pbSend, false)
                    .a(R.id.tvSendTime, false);
        }
        // Its tvSendTime result is overridden by the block below.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime) {
            holder.a(R.id.tvSendTime, true);
        } else {
            holder.a(R.id.tvSendTime, false);
        }

        // Last writer of tvSendTime visibility. The time shows with haveShowTime unless the
        // message is INPROGRESS or FAIL, so CREATE and SUCCESS rows show it.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime&&message.status()!=EMMessage.Status.INPROGRESS&&message.status()!=EMMessage.Status.FAIL) {
            holder.a(R.id.tvSendTime, true);
        } else {
            holder.a(R.id.tvSendTime, false);
        }
    }
}
