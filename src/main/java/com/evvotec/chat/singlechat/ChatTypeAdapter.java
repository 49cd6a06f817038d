/*
 * Binds a one-to-one chat list in which each row is either an EMMessage or, when the message is
 * null, a date separator. getDefItemViewType turns message type and direction into an int code,
 * onCreateDefViewHolder inflates the left or right layout for that code, and convert uses the same
 * code to pick a per-type bind method. The bind methods fill in avatar, body and send time,
 * register click listeners on child views, and set the fail icon, progress bar and time label from
 * the send status. playingPosition is set from outside and tells voice rows which row keeps its
 * current icon.
 */
package com.evvotec.chat.singlechat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norveto.dev.views.ShapedImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 类描述：单聊天 adapter
 */
public class ChatTypeAdapter extends BaseQuickAdapter<ChatSectionModel, BaseViewHolder> {

    /**
     * Pixel width for image bubbles; the constructor replaces it with the maxImageWidth dimension
     * before any row is bound.
     */
    int imageMaxWidth = 1000;

    /**
     * Layout ids for each view code, set in the constructor; being protected, a subclass can
     * assign other layouts after calling super.
     */
    protected int dataLayoutId = 0;
    protected int leftTextLayoutId = 0;
    protected int rightTextLayoutId = 0;
    protected int leftImageLayoutId = 0;
    protected int rightImageLayoutId = 0;
    protected int leftVoiceLayoutId = 0;
    protected int rightVoiceLayoutId = 0;

    /**
     * Adapter position of the voice row now playing; -1 means no row while positions are valid.
     */
    private int playingPosition = -1;

    public ChatTypeAdapter(Context context,int layoutResId, List<ChatSectionModel> data) {
        super(layoutResId, data);
        imageMaxWidth = context.getResources().getDimensionPixelOffset(R.dimen.maxImageWidth);
        dataLayoutId = R.layout.chat_data_layout;
        leftTextLayoutId = R.layout.chat_item_left_text;
        rightTextLayoutId = R.layout.chat_item_right_text;
        leftImageLayoutId = R.layout.chat_item_left_image;
        rightImageLayoutId = R.layout.chat_item_right_image;
        leftVoiceLayoutId = R.layout.chat_item_left_voice;
        rightVoiceLayoutId = R.layout.chat_item_right_voice;
    }


    /**
     * No notify call is made here, so the change only shows on rows when they are bound again.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Codes: 0/1 text, 2/3 image, 6/7 voice (received even, sent odd), 100 date row, -1
        // anything else; onCreateDefViewHolder and convert must use the same numbers.
        ChatSectionModel chatSectionModel = mData.get(position);
        int result = -1;
        if (chatSectionModel.mEMMessage != null) {
            EMMessage emMessage = chatSectionModel.mEMMessage;
            EMMessage.Type chatType = emMessage.getType();
            if (chatType == EMMessage.Type.TXT) {
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? 0 : 1;
            } else if (chatType == EMMessage.Type.IMAGE) {
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? 2 : 3;
            } else if (chatType == EMMessage.Type.VOICE) {
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? 6 : 7;
            } else if (chatType == EMMessage.Type.LOCATION) {
                // Location, video and file messages, like any type not listed, stay at -1 and end
                // up in the base holder and convertOther.
                result = -1;
            } else if (chatType == EMMessage.Type.VIDEO) {
                result = -1;
            } else if (chatType == EMMessage.Type.FILE) {
                result = -1;
            }
        } else { //显示数据
            // A row with no message is the date separator bound by setTime.
            result = 100;
        }
        return result;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        if (viewType == 100) {
            baseViewHolder = new BaseViewHolder(getItemView(dataLayoutId, parent));
        } else if (viewType == 0) { //接收到的文本信息
            baseViewHolder = new BaseViewHolder(getItemView(leftTextLayoutId, parent));
        } else if (viewType == 1) { // 发送到信息
            baseViewHolder = new BaseViewHolder(getItemView(rightTextLayoutId, parent));
        } else if (viewType == 2) {
            baseViewHolder = new BaseViewHolder(getItemView(leftImageLayoutId, parent));
        } else if (viewType == 3) {
            baseViewHolder = new BaseViewHolder(getItemView(rightImageLayoutId, parent));
        } else if (viewType == 6) { //接收到的语音信息
            baseViewHolder = new BaseViewHolder(getItemView(leftVoiceLayoutId, parent));
        } else if (viewType == 7) { // 发送到的语音信息
            baseViewHolder = new BaseViewHolder(getItemView(rightVoiceLayoutId, parent));
        } else {
            // Codes with no own layout, in practice -1, fall back to the base adapter, which
            // builds from the layoutResId given to the constructor.
            baseViewHolder = super.onCreateDefViewHolder(parent,viewType);
        }
        return baseViewHolder;

    }

    /**
     * Binds by view type. The body casts in each convert method rely on the type chosen in getDefItemViewType(int).
     * The date row (100) needs a non-null mChatExpInfo, and -1 rows go to convertOther.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChatSectionModel chatSectionModel) {
        switch (baseViewHolder.getItemViewType()) {
            case 0:
            case 1: {
                convertText(baseViewHolder, chatSectionModel);
                break;
            }
            case 2:
            case 3:
                convertImage(baseViewHolder, chatSectionModel);
                break;
            case 6:
            case 7:
                convertVoice(baseViewHolder, chatSectionModel);
                break;
            case 100:
                setTime(baseViewHolder, chatSectionModel.mChatExpInfo.time);
                break;
            default:
                convertOther(baseViewHolder, chatSectionModel);
                break;
        }
    }

    /**
     * Only used for code 100 rows, whose layout holds tvDataTime.
     */
    private void setTime(BaseViewHolder baseViewHolder, String time) {
        baseViewHolder.setText(R.id.tvDataTime, time);
    }

    private void convertVoice(BaseViewHolder baseViewHolder, ChatSectionModel chatSectionModel) {
        EMMessage emMessage = chatSectionModel.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) baseViewHolder.getView(R.id.ivAvatar);
        // This cast holds only because codes 6/7 are given to voice messages alone.
        EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
        // The avatar URL is read from the message's ext map; a non-String value there would fail
        // this cast.
        final String fromUserAvatar = (String) emMessage.ext().get("HXFromUserAvatar");
        // The length is shown with a trailing double quote, so a length of 5 reads 5".
        baseViewHolder.setText(R.id.tvVoiceLength, voiceMessageBody.getLength() + "\"")
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(emMessage.getMsgTime()))
                .addOnClickListener(R.id.ivAvatar)
                .addOnClickListener(R.id.llVoice);

        ChatManagerHelper.getInstance().loadImage(mContext, ivAvatar, fromUserAvatar, R.color.transparent);

        if (emMessage.direct() == EMMessage.Direct.SEND) {
            // Idle rows are reset to a fixed frame because holders are reused; the row at
            // playingPosition is left as it is so its current icon is not overwritten.
            if (playingPosition != baseViewHolder.getAdapterPosition()) {
                baseViewHolder.setImageResource(R.id.ivVoiceImg, R.drawable.chat_dialog_2);
            }
            // CREATE and FAIL look the same: fail icon on, no progress bar, no time.
            if (emMessage.status() == EMMessage.Status.CREATE) {
                baseViewHolder.setVisible(R.id.ivSendFail, true)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, false);
            } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.pbSend, true)
                        .setVisible(R.id.tvSendTime, false);
            } else if (emMessage.status() == EMMessage.Status.SUCCESS) {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, true);

            } else if (emMessage.status() == EMMessage.Status.FAIL) {
                baseViewHolder.setVisible(R.id.ivSendFail, true)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, false);
            }
        } else {
            if (playingPosition != baseViewHolder.getAdapterPosition()) {
                baseViewHolder.setImageResource(R.id.ivVoiceImg, R.drawable.chat_dialog_mirror_2);
            }
        }

        // Runs after the status block and overrides its tvSendTime choice, so for both directions
        // the time shows only when haveShowTime is set.
        if (chatSectionModel.mChatExpInfo != null && chatSectionModel.mChatExpInfo.haveShowTime) {
            baseViewHolder.setVisible(R.id.tvSendTime, true);
        } else {
            baseViewHolder.setVisible(R.id.tvSendTime, false);
        }
    }

    private void convertImage(BaseViewHolder baseViewHolder, ChatSectionModel chatSectionModel) {
        EMMessage emMessage = chatSectionModel.mEMMessage;
        // This cast holds only because codes 2/3 are given to image messages alone.
        EMImageMessageBody emImageMessageBody = (EMImageMessageBody) emMessage.getBody();
        int width = emImageMessageBody.getWidth();
        int height = emImageMessageBody.getHeight();

        ShapedImageView ivAvatar = (ShapedImageView) baseViewHolder.getView(R.id.ivAvatar);
        ShapedImageView ivMessageImage = (ShapedImageView) baseViewHolder.getView(R.id.ivMessageImage);

        // Both image layouts must have a RelativeLayout parent around ivMessageImage, or this cast
        // fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivMessageImage.getLayoutParams();
        layoutParams.width = imageMaxWidth;
        // Height keeps the aspect ratio at the fixed width: with imageMaxWidth 500 and a 1000x800
        // image, 800 * 0.5 = 400; a width of 0 gives a square of 500.
        layoutParams.height = width == 0 ? imageMaxWidth : (int) (height * (imageMaxWidth * 1.0 / width));
        ivMessageImage.setLayoutParams(layoutParams);

        if (chatSectionModel.mChatExpInfo != null && chatSectionModel.mChatExpInfo.haveShowTime) {
            baseViewHolder.setText(R.id.tvSendTime, ChatManagerHelper.formatTime(emMessage.getMsgTime()));
        }
        final String fromUserAvatar = (String) emMessage.ext().get("HXFromUserAvatar");

        baseViewHolder.setText(R.id.tvSendTime, ChatManagerHelper.formatTime(emMessage.getMsgTime()))
                .addOnClickListener(R.id.ivAvatar)
                .addOnClickListener(R.id.ivMessageImage)
                .addOnClickListener(R.id.ivSendFail);
        ChatManagerHelper.getInstance().loadImage(mContext, ivAvatar, fromUserAvatar, R.color.grey_1000);
        // Every image row first loads the remote URL; the CREATE branch below then loads the local
        // file into the same view.
        ChatManagerHelper.getInstance().loadImage(mContext, ivMessageImage, emImageMessageBody.getRemoteUrl(), R.color.grey_1000);

        // Only sent images change these views; received rows keep their layout defaults.
        if (emMessage.direct() != EMMessage.Direct.RECEIVE) {
            if (emMessage.status() == EMMessage.Status.FAIL) {
                baseViewHolder.setVisible(R.id.ivSendFail, true)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, false);
            } else if (emMessage.status() == EMMessage.Status.CREATE) {
                baseViewHolder.setVisible(R.id.ivSendFail, true)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, false);
                // A message still in CREATE is shown from its local file, loaded after the remote
                // load so the local image is the one requested last.
                ChatManagerHelper.getInstance().loadFileImage(mContext, ivMessageImage, new File(emImageMessageBody.getLocalUrl()), R.color.grey_1000, R.color.grey_1000);
            } else if (emMessage.status() == EMMessage.Status.SUCCESS) {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, true);
            } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.tvSendTime, false)
                        .setVisible(R.id.pbSend, true);
            } else {
                // Any other status is drawn like INPROGRESS.
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.tvSendTime, false)
                        .setVisible(R.id.pbSend, true);
            }
        }
    }

    private void convertText(BaseViewHolder baseViewHolder, ChatSectionModel chatSectionModel) {
        EMMessage emMessage = chatSectionModel.mEMMessage;
        ShapedImageView ivAvatar = (ShapedImageView) baseViewHolder.getView(R.id.ivAvatar);
        // This cast holds only because codes 0/1 are given to text messages alone.
        EMTextMessageBody emTextMessageBody = (EMTextMessageBody) emMessage.getBody();
        final String fromUserAvatar = (String) emMessage.ext().get("HXFromUserAvatar");
        baseViewHolder.setText(R.id.tvMessageBody, emTextMessageBody.getMessage())
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(emMessage.getMsgTime()))
                .addOnClickListener(R.id.ivSendFail)
                .addOnClickListener(R.id.ivAvatar);

        ChatManagerHelper.getInstance().loadImage(mContext, ivAvatar, fromUserAvatar, R.color.grey_1000);

        // Same status table as the image rows; received text rows skip it.
        if (emMessage.direct() != EMMessage.Direct.RECEIVE) {
            if (emMessage.status() == EMMessage.Status.FAIL) {
                baseViewHolder.setVisible(R.id.ivSendFail, true)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, false);
            } else if (emMessage.status() == EMMessage.Status.CREATE) {
                baseViewHolder.setVisible(R.id.ivSendFail, true)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, false);
            } else if (emMessage.status() == EMMessage.Status.SUCCESS) {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.pbSend, false)
                        .setVisible(R.id.tvSendTime, true);
            } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.pbSend, true)
                        .setVisible(R.id.tvSendTime, false);
            } else {
                baseViewHolder.setVisible(R.id.ivSendFail, false)
                        .setVisible(R.id.tvSendTime, false)
                        .setVisible(R.id.pbSend, true);
            }
        }

        // Decides tvSendTime last and overrides the status branch above: the time shows only when
        // haveShowTime is set and the message has not failed, so even a SUCCESS row hides it
        // without haveShowTime.
        if (chatSectionModel.mChatExpInfo != null && chatSectionModel.mChatExpInfo.haveShowTime && emMessage.status() != EMMessage.Status.FAIL) {
            baseViewHolder.setVisible(R.id.tvSendTime, true);
        } else {
            baseViewHolder.setVisible(R.id.tvSendTime, false);
        }
    }


    /**
     * Binds code -1 rows in the base layout, which must hold ivAvatar, tvMessageBody and
     * tvSendTime. mEMMessage is not null here, since null rows get code 100.
     */
    private void convertOther(BaseViewHolder baseViewHolder, ChatSectionModel chatSectionModel) {

        EMMessage emMessage = chatSectionModel.mEMMessage;
        Map<String, Object> stringObjectMap = emMessage.ext();
        // Writes every ext entry to the log as "key : value".
        for (Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            Logger.i(key + " : " + value);
        }
        ShapedImageView ivAvatar = (ShapedImageView) baseViewHolder.getView(R.id.ivAvatar);
        // The shown text is the ext entry count, a space, then the body's toString, for example "3
        // " followed by the body text.
        baseViewHolder.setText(R.id.tvMessageBody, emMessage.ext().size() + " " + emMessage.getBody().toString())
                .setText(R.id.tvSendTime, ChatManagerHelper.formatTime(emMessage.getMsgTime()));
        final String fromUserAvatar = (String) emMessage.ext().get("HXFromUserAvatar");
        ChatManagerHelper.getInstance().loadImage(mContext, ivAvatar, fromUserAvatar, R.color.pink_300);

    }

}
