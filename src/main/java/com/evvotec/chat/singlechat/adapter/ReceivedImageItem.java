/*
 * Renders an incoming image message. The image view gets a fixed width from a dimension resource,
 * and its height is scaled to the picture's aspect ratio. The remote picture is then loaded at
 * that size. Taps on the avatar or the image are posted to EventBus with the row position as a
 * string.
 */
package com.evvotec.chat.singlechat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.zhy.adapter.abslistview.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class ReceivedImageItem extends BaseChatItem {

    /**
     * Pixel width used for every image in this row type, read once in the constructor.
     */
    int imageMaxWidth;


    public ReceivedImageItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
        imageMaxWidth = context.getResources().getDimensionPixelOffset(R.dimen.maxImageWidth);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_item_left_image;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        // Matches only received image messages; models with a null message go to TimeHeaderItem
        // instead.
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.IMAGE && item.mEMMessage.direct() == EMMessage.Direct.RECEIVE;
    }


    @Override
    public void convert(ViewHolder holder, final ChatSectionModel item, final int position) {
        final EMMessage message = item.mEMMessage;
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        int imgWidth = body.getWidth();
        int imgHeight = body.getHeight();
        ShapedImageView ivAvatar = (ShapedImageView) holder.getView(R.id.ivAvatar);
        ShapedImageView ivMessageImage = (ShapedImageView) holder.getView(R.id.ivMessageImage);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) ivMessageImage.getLayoutParams();
        layoutParams.width=imageMaxWidth;
        // The height keeps the aspect ratio: with imageMaxWidth 400 and an 800x600 picture,
        // 400/800*600 = 300. A width of 0 would divide by zero, so the view falls back to a
        // 400x400 square.
        layoutParams.height=imgWidth==0? imageMaxWidth: (int)( (imageMaxWidth*1.0/imgWidth)*imgHeight);
        ivMessageImage.setLayoutParams(layoutParams);
        // The time text is set again just below whatever haveShowTime says, and this row never
        // changes tvSendTime visibility.
        if (item.mChatExpInfo == null) {
        } else {
            if (item.mChatExpInfo.haveShowTime) {
                holder.setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()));
            }
        }
        holder.setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getMsgTime()))
                .setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is fixed when the row is bound and is sent as text so the
                        // receiver can find the model.
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivAvatar, String.valueOf(position)));
                    }
                })
                .setOnClickListener(R.id.ivMessageImage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivMessageImage, String.valueOf(position)));
                    }
                })
        ;
        this.avatarLoader.load(ivAvatar, message);
        // The loader gets the computed width and height so the bitmap matches the resized view;
        // received images are always loaded from the remote URL.
        ChatManagerHelper.getInstance().loadUrlImage(context, ivMessageImage, layoutParams.width, layoutParams.height, body.getRemoteUrl());

    }

}
