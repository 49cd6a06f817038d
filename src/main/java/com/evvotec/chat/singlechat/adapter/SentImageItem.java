/*
 * Renders an outgoing image message. The image view is sized as in the received row, and the
 * picture is loaded from the local path until a remote URL exists. Taps on the avatar, the image
 * and the failure icon are posted to EventBus with the row position. The failure icon, progress
 * bar and time label are switched by send status, but the final check at the end of convert
 * decides the time label.
 */
package com.evvotec.chat.singlechat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

public class SentImageItem extends BaseChatItem {

    /**
     * Pixel width shared by every image in this row type, read from a dimension resource once when
     * the delegate is built.
     */
    int imageMaxWidth;

    public SentImageItem(Context context, ChatAdapter adapter, AvatarLoader avatarLoader) {
        super(context, adapter, avatarLoader);
        imageMaxWidth = context.getResources().getDimensionPixelOffset(R.dimen.maxImageWidth);
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_item_right_image;
    }

    @Override
    public boolean isForViewType(ChatSectionModel item, int position) {
        return null != item.mEMMessage && item.mEMMessage.getType() == EMMessage.Type.IMAGE && item.mEMMessage.direct() == EMMessage.Direct.SEND;

    }

    @Override
    public void convert(ViewHolder holder, final ChatSectionModel item, final int position) {
        final EMMessage message = item.mEMMessage;
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        ImageView ivAvatar = (ImageView) holder.getView(R.id.ivAvatar);
        ShapedImageView ivMessageImage = (ShapedImageView) holder.getView(R.id.ivMessageImage);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivMessageImage.getLayoutParams();
        int imgWidth = body.getWidth();
        int imgHeight = body.getHeight();
        if (TextUtils.isEmpty(body.getRemoteUrl())) {
        }
        layoutParams.width = imageMaxWidth;
        // Same scaling as received images: with imageMaxWidth 400, a 200x100 picture becomes
        // 400x200, and a width of 0 gives a 400x400 square.
        layoutParams.height = imgWidth == 0 ? imageMaxWidth : (int) ((imageMaxWidth * 1.0 / imgWidth) * imgHeight);
        ivMessageImage.setLayoutParams(layoutParams);
        // The text is set unconditionally just below; visibility is handled at the end of convert.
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
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivAvatar, String.valueOf(position)));
                    }
                })
                .setOnClickListener(R.id.ivMessageImage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivMessageImage, String.valueOf(position)));
                    }
                })
                .setOnClickListener(R.id.ivSendFail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new BaseEvent(257, R.id.ivSendFail, String.valueOf(position)));
                    }
                })
        ;
        this.avatarLoader.load(ivAvatar, message);
        // TextUtils.isEmpty treats both null and "" as empty, and either one sends the row to the
        // local path; both loads use the computed size.
        if (TextUtils.isEmpty(body.getRemoteUrl())) {
            //本地图片
            ChatManagerHelper.getInstance().loadLocalImage(context, ivMessageImage, layoutParams.width, layoutParams.height, body.getLocalUrl());
        } else {
            //网络图片
            ChatManagerHelper.getInstance().loadUrlImage(context,ivMessageImage, layoutParams.width, layoutParams.height, body.getRemoteUrl());
        }

        // FAIL shows the failure icon; CREATE and INPROGRESS show the progress bar; SUCCESS shows
        // neither. Any other status leaves these three views as the reused row had them.
        if (message.status() == EMMessage.Status.FAIL) {
            holder.setVisible(R.id.ivSendFail, true)
                    .setVisible(R.id.pbSend, false)
                    .setVisible(R.id.tvSendTime, false);
        } else if (message.status() == EMMessage.Status.CREATE) {
            holder.setVisible(R.id.ivSendFail, false)
                    .setVisible(R.id.pbSend, true)
                    .setVisible(R.id.tvSendTime, false);
        } else if (message.status() == EMMessage.Status.SUCCESS) {
            holder.setVisible(R.id.ivSendFail, false)
                    .setVisible(R.id.pbSend, false)
                    .setVisible(R.id.tvSendTime, true);
        } else if (message.status() == EMMessage.Status.INPROGRESS) {
            holder.setVisible(R.id.ivSendFail, false)
                    .setVisible(R.id.pbSend, true)
                    .setVisible(R.id.tvSendTime, false);
        }
        // This overrides the time visibility set above. The time shows only when haveShowTime is
        // set and the status is SUCCESS, so the status branches never decide it alone.
        if (item.mChatExpInfo != null && item.mChatExpInfo.haveShowTime && message.status() == EMMessage.Status.SUCCESS) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }

    }


}
