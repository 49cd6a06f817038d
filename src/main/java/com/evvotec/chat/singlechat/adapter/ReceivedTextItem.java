/*
 * Fills an incoming text row with the message text, the formatted send time and the avatar. A tap
 * on the avatar posts an EventBus event carrying the model and the position. The time label shows
 * only when the model's extra info asks for it.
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

public class ReceivedTextItem extends BaseChatItem {

    public ReceivedTextItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_item_left_text;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.TXT && item.mEMMessage.direct() == EMMessage.Direct.RECEIVE;
    }


    @Override
    public void convert(ViewHolder holder, final ChatSectionModel model, final int position) {
        EMMessage message = model.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) holder.getView(R.id.ivAvatar);
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        holder.setText(R.id.tvMessageBody, body.getMessage())
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()))
                .setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other rows, this event carries the whole model, and the
                        // position is added afterwards in its message field.
                        BaseEvent event = new BaseEvent(257, R.id.ivAvatar, model);
                        event.message=String.valueOf(position);
                        EventBus.getDefault().post(event);
                    }
                });
        this.avatarLoader.load(ivAvatar, message);
        // mChatExpInfo may be null, which hides the time; a FAIL status also hides it even when
        // haveShowTime is set.
        if (model.mChatExpInfo != null && model.mChatExpInfo.haveShowTime && message.status() != EMMessage.Status.FAIL) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }
    }
}
