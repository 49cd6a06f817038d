/*
 * Fills an incoming voice row with the duration, send time and avatar. Taps on the avatar and the
 * voice bubble go to EventBus with the model attached. The voice icon is reset on every row except
 * the adapter's selected one.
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

public class ReceivedVoiceItem extends BaseChatItem {


    public ReceivedVoiceItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_item_left_voice;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.VOICE && item.mEMMessage.direct() == EMMessage.Direct.RECEIVE;
    }


    @Override
    public void convert(ViewHolder holder, final ChatSectionModel item, final int position) {
        EMMessage message = item.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) holder.getView(R.id.ivAvatar);
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // The length is shown followed by a double-quote sign, so a length of 12 appears as 12".
        holder.setText(R.id.tvVoiceLength, body.getLength() + "\"")
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()))
                .setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivAvatar, item));
                    }
                })
                .setOnClickListener(R.id.llVoice, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The voice-bubble event carries both the position string and the model.
                        EventBus.getDefault().post(new BaseEvent(257, R.id.llVoice, String.valueOf(position), item));
                    }
                })
        ;
        this.avatarLoader.load(ivAvatar, message);
        // Row views are reused, so a non-selected row must be reset to the static icon here. The
        // row at selectedPosition keeps whatever icon its view last had, and with selectedPosition
        // -1 every row is reset.
        if (adapter.getSelectedPosition() != position) {
            holder.setImageResource(R.id.ivVoiceImg, R.drawable.chat_dialog_mirror_2);
        }
        // Unlike the received text row, the message status is not checked before showing the time.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }
    }
}
