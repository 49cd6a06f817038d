/*
 * Renders the current user's messages on the right with the account's cover avatar and shows the
 * sending state taken from the message status. Taps on the avatar and on the failure icon are
 * posted on the event bus with the row model attached.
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

public class RightTextDelegate extends KefuItemDelegate {

    public RightTextDelegate(Context context, KefuMessageAdapter adapter) {
        super(context, adapter);
    }

    @Override public int getItemViewLayoutId() {
        return R.layout.chat_item_right_text;
    }

    /**
     * Takes every message row whose user id differs from the fixed staff id. Together with
     * LeftTextDelegate and TimeDividerDelegate, each row matches exactly one renderer.
     */
    @Override public boolean isForViewType(final KefuSectionModel model, int position) {
        return model.mKefuMessage != null && !model.mKefuMessage.getUserId()
                .equals("39934");
    }

    @Override public void convert(ViewHolder holder, final KefuSectionModel model, int position) {

        final KefuMessage message = model.mKefuMessage;
        ShapedImageView senderView = (ShapedImageView) holder.getView(R.id.ivAvatar);

        holder.setText(R.id.tvMessageBody, message.getMsg())
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(message.getCreatedAt()))
                .setOnClickListener(R.id.ivSendFail,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BaseEvent(65537,R.id.ivSendFail,model));
                    }
                })
                .setOnClickListener(R.id.ivAvatar,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BaseEvent(65537,R.id.ivAvatar,model));
                    }
                });

        ChatManagerHelper.getInstance()
                .loadImage(context, senderView, userAvatar, R.color.grey_1000);

        // CREATE and FAIL show the failure icon, INPROGRESS shows the progress bar, and SUCCESS
        // shows neither. Any other status leaves these views as the reused row view last had them.
        if (message.getMsgStatus() == EMMessage.Status.CREATE){
            holder.setVisible(R.id.ivSendFail,true)
                    .setVisible(R.id.pbSend, false)
                    .setVisible(R.id.tvSendTime, false);
        } else if(message.getMsgStatus() == EMMessage.Status.INPROGRESS){
            holder.setVisible(R.id.ivSendFail,false).setVisible(R.id.pbSend, true).setVisible(R.id.tvSendTime, false);
        } else if (message.getMsgStatus() == EMMessage.Status.SUCCESS){
            holder.setVisible(R.id.ivSendFail,false).setVisible(R.id.pbSend, false).setVisible(R.id.tvSendTime, true);
        } else if (message.getMsgStatus() == EMMessage.Status.FAIL){
            holder.setVisible(R.id.ivSendFail,true).setVisible(R.id.pbSend,false).setVisible(R.id.tvSendTime, false);
        }

        if(model.mChatExpInfo!=null && model.mChatExpInfo.haveShowTime) {
            holder.setVisible(R.id.tvSendTime, true);
        } else {
            holder.setVisible(R.id.tvSendTime, false);
        }

        // This last check sets tvSendTime and overrides both earlier settings. The time shows only
        // on rows appendMessage marked for it whose status is neither INPROGRESS nor FAIL.
        // Example: a pending message marked for time keeps it hidden until its status becomes
        // SUCCESS and the row is redrawn.
        if(model.mChatExpInfo!=null && model.mChatExpInfo.haveShowTime && (message.getMsgStatus()!=EMMessage.Status.INPROGRESS && message.getMsgStatus()!=EMMessage.Status.FAIL)){
            holder.setVisible(R.id.tvSendTime, true);
        }else {
            holder.setVisible(R.id.tvSendTime, false);
        }
    }
}
