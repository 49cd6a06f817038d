/*
 * Shows a one-to-one chat and sends text, emoji, image and voice messages to the peer
 * conversation. initData reads both users from preferences, and initView builds the list adapter.
 * initView then needs a chatListener, set earlier through setChatListener, before it can load the
 * chat, set up the message listener, fill the list from the local conversation and set up the
 * keyboard. Sending works only after onChatLoaded has delivered a non-null SingleImBean; until
 * then the send paths do nothing. Live messages, older pages and sent messages all go through
 * addSection, which shares one previousMessage field to decide time markers and date rows. Clicks
 * inside list rows reach onEvent as BaseEvents carrying the row position as text.
 */
package com.evvotec.chat.singlechat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.BaseFragment;
import com.norveto.dev.utils.GalleryImageLoader;
import com.norveto.dev.util.MapUtils;
import com.evvotec.jimu.utils.NetworkUtils;
import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.adapter.BaseChatItem;
import com.evvotec.chat.singlechat.adapter.ChatAdapter;
import com.evvotec.chat.singlechat.callback.ChatMessageView;
import com.evvotec.chat.singlechat.callback.SingleChatCallback;
import com.evvotec.chat.singlechat.bean.ChatExpInfo;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.evvotec.chat.singlechat.bean.SingleImBean;
import com.evvotec.chat.singlechat.bean.UserBean;
import com.evvotec.chat.singlechat.easy.EaseVoiceRecorderView;
import com.evvotec.chat.singlechat.keyboard.SimpleCommonUtils;
import com.evvotec.chat.singlechat.keyboard.SimpleUserDefAppsGridView;
import com.evvotec.chat.singlechat.keyboard.SimpleUserdefEmoticonsKeyBoard;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.sj.emoji.EmojiBean;
import com.umeng.analytics.MobclickAgent;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Acts as its own SingleChatCallback (getChatList returns this) and receives keyboard panel
 * open/close events through FuncLayout.
 */
public class SingleChatListFragment extends BaseFragment<SingleChatPresenter> implements SingleChatView, SingleChatCallback, FuncLayout.OnFuncKeyBoardListener {

    /**
     * Host-side callbacks for chat loading, picture preview, user details and send results; most
     * paths dereference it without a null check.
     */
    ChatMessageView chatListener;
    SimpleUserdefEmoticonsKeyBoard keyboard;
    /**
     * Chat record from onChatLoaded; while null, sendText, sendVoice and sendImage do nothing.
     */
    SingleImBean imBean;

    public SingleChatCallback getChatList() {
        return this;
    }

    public void setChatListener(ChatMessageView listener) {
        this.chatListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_chat_list;
    }

    @Override
    protected void initData() {
        presenter = new SingleChatPresenter(activity, this);
        // leftUser is the peer: its prefixed id names the conversation and the send target, and
        // received messages map to it.
        leftUser = SpUtils.getObject("left_model", UserBean.class);
        // rightUser is the sending side: setMessageExtras copies its profile into every outgoing
        // message.
        rightUser = SpUtils.getObject("right_model", UserBean.class);
    }

    EaseVoiceRecorderView voiceRecorder;
    SwipeRefreshLayout refreshLayout;
    EMMessage lastMessage;
    AnimationDrawable voiceAnimation;
    private ChatAdapter chatAdapter;

    private ListView chatList;

    UserBean leftUser;
    UserBean rightUser;

    private EMMessageListener messageListener;
    private EMConversation conversation;
    private String chatTag = "ChatPage";

    private RationaleListener rationaleHandler = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AndPermission.rationaleDialog(getContext(), rationale).show();
        }
    };

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            openGallery(cameraMode);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            AndPermission.defaultSettingDialog(getActivity(), 300).show();
        }
    };

    @Override
    protected void initView() {
        keyboard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.ek_bar);
        chatList = (ListView) rootView.findViewById(R.id.chatListView);
        voiceRecorder = (EaseVoiceRecorderView) rootView.findViewById(R.id.voice_recorder);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        chatAdapter = new ChatAdapter(activity, new ArrayList<ChatSectionModel>(), new BaseChatItem.AvatarLoader() {
            @Override
            public void load(final ImageView avatarIv, EMMessage message) {
                // Messages whose HXFromUserID is missing or differs from leftUser's id, which
                // includes every message sent here since setMessageExtras stores rightUser's id,
                // show rightUser's avatar.
                String fromUserId = (String) message.ext().get("HXFromUserID");
                if (leftUser.getId().equals(fromUserId)) {
                    ChatManagerHelper.getInstance().loadImage(activity, avatarIv, getAvatarUrl(leftUser), R.color.grey_1000);
                } else {
                    ChatManagerHelper.getInstance().loadImage(activity, avatarIv, getAvatarUrl(rightUser), R.color.grey_1000);
                }
            }
        });
        chatList.setAdapter(chatAdapter);
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Starting a finger drag on the list collapses the keyboard or function panel.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        keyboard.reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreMessages();
            }
        });

        // chatListener must be set through setChatListener before this runs. Otherwise the activity
        // finishes, the listener and keyboard are never set up and conversation stays null.
        if (chatListener == null) {
            activity.finish();
            return;
        }
        // loadChat runs before initMessageListener, and initMessageListener ends in clearHistory,
        // which needs chatAdapter from above and sets conversation for later calls.
        chatListener.loadChat(leftUser.getId());

        initMessageListener();
        initKeyboard();

    }

    /**
     * Appends a fixed suffix to the stored avatar URL; the result is passed to loadImage as is.
     */
    private static String getAvatarUrl(UserBean user) {
        return user.getAvatar() + "@q_100,w_100";
    }

    private void previewImage(String url) {
        chatListener.showPicture(url);
    }

    /**
     * load more message history
     */
    public void loadMoreMessages() {
        // The spinner is turned on through post so it shows even when this runs from the refresh
        // listener during a layout pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        if (conversation.getAllMessages().size() > 0) {
            // The first in-memory message is treated as the oldest loaded one and is the anchor
            // for the database page.
            String msgId = conversation.getAllMessages().get(0).getMsgId();
            List<EMMessage> messages = conversation.loadMoreMsgFromDB(msgId, pageSize);
            // The older page is sectioned on its own, and the newest message stays the one that
            // later messages are compared with.
            EMMessage newest = previousMessage;
            previousMessage = null;
            List<ChatSectionModel> sectionModels = toSectionModels(messages);
            previousMessage = newest;
            // The count before insertion is kept so the scroll position can be shifted by exactly
            // the number of rows added, date rows included.
            int oldCount = chatAdapter.getCount();
            chatAdapter.insertItems(0, sectionModels);
            // The date header goes above the oldest page.
            if (messages.size() < pageSize) {
                Logger.i("没有更多历史记录了");
                insertTimeHeader();
            }

            // Keeps the same row on screen after rows are prepended: with first visible position 3
            // and 52 rows added (50 messages plus 2 date rows), the list jumps to position 55.
            int newPosition = chatList.getFirstVisiblePosition() + (chatAdapter.getCount() - oldCount);
            chatList.setSelectionFromTop(newPosition, 0);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            Logger.i("没有更多历史记录了");
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }

    }

    /**
     * Only messages without a CmdMessagesType extra become rows; skipped messages also leave
     * previousMessage unchanged.
     */
    private List<ChatSectionModel> toSectionModels(List<EMMessage> messages) {
        List<ChatSectionModel> chatSectionModels = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            EMMessage emMessage = messages.get(i);
            String cmdMessagesType = (String) emMessage.ext().get("CmdMessagesType");
            Logger.t("messageType").d(cmdMessagesType);
            if (TextUtils.isEmpty(cmdMessagesType)) {
                addSection(chatSectionModels, emMessage);
            }
        }
        return chatSectionModels;
    }

    /**
     * Adds a date row at position 0 when the list is empty or the first row has no time text, and
     * reports whether it did. The date shown is the current clock time, not the first message's
     * time.
     */
    private boolean insertTimeHeader() {
        boolean isHeaderInserted = false;
        //添加聊天时间
        if (chatAdapter.getCount() == 0) {
            chatAdapter.insertItem(0, new ChatSectionModel(new ChatExpInfo(ChatManagerHelper.formatChineseDate(System.currentTimeMillis()), true)));
            isHeaderInserted = true;
        } else {
            ChatSectionModel chatSectionModel = chatAdapter.getItem(0);
            // A message section built by addSection always has a null time, so any list that
            // starts with a message gets a header, while a list that already starts with a date
            // row does not.
            if (TextUtils.isEmpty(chatSectionModel.mChatExpInfo.time)) {
                chatAdapter.insertItem(0, new ChatSectionModel(new ChatExpInfo(ChatManagerHelper.formatChineseDate(System.currentTimeMillis()), true)));
                isHeaderInserted = true;
            }
        }
        return isHeaderInserted;
    }

    /**
     * Shared across history loading, live receives and sends; loadMoreMessages saves and restores
     * it around an older page.
     */
    EMMessage previousMessage = null;

    /**
     * previousMessage is a field, so the first message of every batch (but an older history page,
     * which starts afresh) is compared with the last message handled by any earlier call, whether
     * from history, a live receive or a send. A
     * message with no predecessor gets a time marker (true). Same day and equal formatTime text
     * gives no marker. Same day with different text gives a marker. A new day adds a separate date
     * row before the message and clears the message's own marker.
     */
    private ChatSectionModel addSection(List<ChatSectionModel> chatSectionModels, EMMessage emMessage) {
        /**
         显示规则
         1、一天一大条 谁同学给您发了图片格式   今天 12：00
         2、一分钟一小条 只在对话第一条出现
         */
        ChatSectionModel chatSectionModel = new ChatSectionModel();
        if (previousMessage != null) {
            if (ChatManagerHelper.isSameDay(previousMessage.getMsgTime(), emMessage.getMsgTime())) {
                if (ChatManagerHelper.formatTime(previousMessage.getMsgTime()).equals(ChatManagerHelper.formatTime(emMessage.getMsgTime()))) {
                    chatSectionModel.mEMMessage = emMessage;
                    chatSectionModel.mChatExpInfo = new ChatExpInfo(null, false);
                } else {
                    chatSectionModel.mEMMessage = emMessage;
                    chatSectionModel.mChatExpInfo = new ChatExpInfo(null, true);
                }
            } else {
                // createSection passes null here, so a day change on a sent message loses its date
                // row; only the message section is returned.
                if (chatSectionModels != null) {
                    chatSectionModels.add(new ChatSectionModel(new ChatExpInfo(ChatManagerHelper.formatChineseDate(emMessage.getMsgTime()), true)));
                }
                chatSectionModel.mEMMessage = emMessage;
                chatSectionModel.mChatExpInfo = new ChatExpInfo(null, false);
            }
        } else {
            chatSectionModel.mEMMessage = emMessage;
            chatSectionModel.mChatExpInfo = new ChatExpInfo(null, true);
        }
        if (chatSectionModels != null) {
            chatSectionModels.add(chatSectionModel);
        }
        // Updated even when no list was given, so a sent message becomes the reference for the
        // next received one.
        previousMessage = emMessage;
        return chatSectionModel;
    }

    /**
     * Builds a single section for a message added directly to the adapter; see the null-list case
     * in addSection.
     */
    private ChatSectionModel createSection(EMMessage message) {
        return addSection(null, message);
    }

    private void initKeyboard() {
        // Emoticon text rendering and the emoticon pages must be in place before the user types;
        // the function panel holds SimpleUserDefAppsGridView.
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity, emoticonClickListener));
        keyboard.addOnFuncKeyBoardListener(this);
        keyboard.addFuncView(new SimpleUserDefAppsGridView(activity));
        // When the input box grows or shrinks, the list is scrolled so the newest message stays
        // visible above it.
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(keyboard.getEtChat().getText().toString());
                // The text is kept while the chat record is missing, as nothing was sent.
                if (imBean != null) keyboard.getEtChat().setText("");
            }
        });
        final Button btnVoice = (Button) rootView.findViewById(R.id.btn_voice);
        btnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d("发送语音按钮触摸" + permissionAsked);
                // With recording permission the touch goes to the recorder, which calls sendVoice
                // once recording completes, and its return value decides whether the touch is
                // consumed.
                if (ContextCompat.checkSelfPermission(v.getContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    return voiceRecorder.onVoiceButtonTouch(v, event, new EaseVoiceRecorderView.VoiceRecorderCallback() {

                        @Override
                        public void onRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            sendVoice(voiceFilePath, voiceTimeLength);
                        }
                    });
                }
                // Without permission the request is made only once per fragment instance; later
                // touches just return false without asking again.
                if (!permissionAsked) {
                    permissionAsked = true;

                    AndPermission.with(getActivity()).permission(new String[]{"android.permission.RECORD_AUDIO"}).
                            rationale(rationaleHandler).callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int i, @NonNull List<String> grantPermissions) {
                            showToast(getString(R.string.you_can_now_use_the_voice_message));
                        }

                        @Override
                        public void onFailed(int i, @NonNull List<String> deniedPermissions) {
                            // The settings dialog appears only when the permission was denied
                            // permanently; an ordinary denial leaves the next attempt to the
                            // system prompt, which this instance will not raise again.
                            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                                AndPermission.defaultSettingDialog(getActivity(), 300).show();
                            }
                        }
                    }).start();
                }
                return false;
            }
        });
    }

    /**
     * Without an imBean (delivered through onChatLoaded) the recording is discarded and
     * nothing is sent.
     */
    private void sendVoice(String voiceFilePath, int duration) {

        if (imBean != null) {
            // The message is addressed to the prefixed peer id, the same id that names the
            // conversation loaded in clearHistory.
            EMMessage message = EMMessage.createVoiceSendMessage(voiceFilePath, duration, ChatManagerHelper.addNewPrefix(leftUser.getId()));
            setMessageExtras(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            // MessageSendCallback later reports the outcome to chatListener and refreshes the
            // list.
            message.setMessageStatusCallback(new MessageSendCallback(message));
            // The section is appended right away, before any outcome, so the bubble shows while
            // sending and its status is redrawn through onPlayStart.
            chatAdapter.addItem(createSection(message));
            scrollToBottom();
        }
    }

    private void sendText(String content) {
        // Empty or null text is dropped before any message is built.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (imBean != null) {
            EMMessage message = EMMessage.createTxtSendMessage(content, ChatManagerHelper.addNewPrefix(leftUser.getId()));
            // The push extras carry the message text as the push title under em_apns_ext.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("em_push_title", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setAttribute("em_apns_ext", jsonObject);
            setMessageExtras(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            message.setMessageStatusCallback(new MessageSendCallback(message));
            chatAdapter.addItem(createSection(message));
            scrollToBottom();
        }
    }

    private void setMessageExtras(EMMessage message) {

        // Each caller has already checked imBean; the check keeps the conversation id attribute
        // from being set without one.
        if (imBean != null) {
            message.setAttribute("HXConversationId", imBean.getImToken());
        }
        message.setAttribute("HXFromUserAvatar", rightUser.getAvatar());
        message.setAttribute("HXFromUserID", rightUser.getId());
        message.setAttribute("HXFromUserName", rightUser.getNickname());
        message.setAttribute("HXFromUserIntent", rightUser.getIntent());
        // Sender time is in whole seconds as text: 12345 ms gives "12".
        message.setAttribute("HXFromUserSenderTime", System.currentTimeMillis() / 1000 + "");
    }

    private void sendImage(String path) {
        // An empty path, such as an emoticon with no icon URI, sends nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (imBean != null) {
            EMMessage message = EMMessage.createImageSendMessage(path, true, ChatManagerHelper.addNewPrefix(leftUser.getId()));
            setMessageExtras(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            message.setMessageStatusCallback(new MessageSendCallback(message));
            chatAdapter.addItem(createSection(message));
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        // The selection is posted so it runs after the pending layout, when the adapter count
        // includes rows just added; count minus one is the last row.
        chatList.requestLayout();
        chatList.post(new Runnable() {
            @Override
            public void run() {
                chatList.setSelection(chatAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void OnFuncPop(int keyboardHeight) {
        // Opening the keyboard or function panel shrinks the list, so it scrolls to keep the
        // newest row in view.
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses any open keyboard or panel when the fragment leaves the foreground.
        keyboard.reset();
    }

    private void initMessageListener() {
        // Only onMessageReceived changes the list; read, delivered, recall, change and command
        // callbacks are only logged.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {
                onMessagesReceived(list);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                Logger.i("收到透传消息 " + list.size());
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {
                Logger.i("收到已读回执 " + list.size());
            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {
                Logger.i("收到已送达回执 " + list.size());
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {
                Logger.i("onMessageRecalled " + list.size());
            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {
                Logger.i("消息状态变动 " + o);
            }
        };
        // Runs the first list fill as the last step of listener setup; the listener itself is
        // registered only in onResume.
        clearHistory();
    }

    boolean historyLoaded = false;

    /**
     * historyLoaded makes onChatStarted run at most once per fragment instance.
     */
    public void startChat() {
        if (chatListener != null) {
            if (!historyLoaded) {
                historyLoaded = true;
                // The first call from any source, including onPlayStart after the first send
                // result, notifies chatListener; later calls do nothing.
                chatListener.onChatStarted(leftUser.getId(), rightUser.getId());
            }
        }
    }

    private void onMessagesReceived(List<EMMessage> messages) {
        // List and adapter work is moved to the UI thread because the listener callback is not
        // guaranteed to run there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean shouldScrollToBottom = false;
                for (int i = 0; i < messages.size(); i++) {
                    // Every received message is marked read in this conversation, even one from
                    // another sender that is not shown.
                    conversation.markMessageAsRead(messages.get(i).getMsgId()); // mark message are read
                    Logger.i(messages.get(i).getFrom() + "   " + ChatManagerHelper.addNewPrefix(leftUser.getId()));
                    // Only messages from the prefixed peer id are shown. Each goes through
                    // toSectionModels alone through subList(i, i + 1), so its marker is computed
                    // against the message before it.
                    if (messages.get(i).getFrom().equals(ChatManagerHelper.addNewPrefix(leftUser.getId()))) {
                        shouldScrollToBottom = true;
                        chatAdapter.addItems(toSectionModels(messages.subList(i, i + 1)));
                    }
                }
                if (shouldScrollToBottom) {
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void clearHistory() {
        // Empties the adapter before reloading from the local conversation.
        chatAdapter.setItems(null);

        // The conversation is created if missing, so it is non-null for later calls to
        // loadMoreMessages and onMessagesReceived.
        conversation = EMClient.getInstance().chatManager().getConversation(ChatManagerHelper.addNewPrefix(leftUser.getId()), null, true);
        // mark all messages as read
        conversation.markAllMessagesAsRead();

        int totalCount = conversation.getAllMsgCount();
        int loadedCount = conversation.getAllMessages().size();
        Logger.i("总会话数 " + totalCount + " 当前已加载会话数 " + loadedCount);

        if (loadedCount == 0) {
            insertTimeHeader();
        } else {
            // Tops the first screen up to pageSize from the database: with 1 message in memory,
            // 120 stored and pageSize 50, 49 older messages are loaded before the in-memory one.
            if (loadedCount < conversation.getAllMsgCount() && loadedCount < pageSize) {
                String msgId = conversation.getAllMessages().get(0).getMsgId();
                lastMessage = conversation.getLastMessage();
                conversation.loadMoreMsgFromDB(msgId, pageSize - loadedCount);
            }

            if (conversation.getAllMessages().size() > 0) {
                // All in-memory messages, the ones just loaded included, are turned into rows in
                // one pass, so previousMessage ends at the newest of them.
                List<ChatSectionModel> sectionModels = toSectionModels(conversation.getAllMessages());
                chatAdapter.addItems(sectionModels);
                if (chatAdapter.getCount() < pageSize) {
                }

                scrollToBottom();
                // The header is inserted after the scroll is posted; it is added at position 0, so
                // the posted selection of the last row still lands on the newest message.
                insertTimeHeader();
            }
        }
    }

    @Override
    public String getChatId() {
        // An empty string stands for no chat record yet.
        if (imBean != null) {
            return imBean.getId();
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active from onResume to onStop only; messages arriving in between are
        // not added live.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }


    /**
     * A non-null bean enables sending. A null bean tells chatListener the chat cannot be had
     * and keeps any earlier imBean.
     */
    @Override
    public void onChatLoaded(SingleImBean imBean) {
        if (imBean != null) {
            this.imBean = imBean;
        } else {
            // chatListener is used without a null check here, so it must have been set before the
            // chat loads.
            chatListener.onChatUnavailable();
        }
    }

    @Override
    public void onPlayStart() {
        Logger.d("==========notifyDataSetChanged=============");
        // Also triggers the one-time onChatStarted, so the first playback start or send result can
        // start the chat.
        startChat();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because MessageSendCallback also calls this method.
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPlayProgress(int progress, int statusRes) {
        Logger.i(getString(statusRes));
    }

    @Override
    public void onPlayStop() {
        // Drops the reference to the running animation and clears the adapter's selection, so the
        // voice row is redrawn as idle.
        voiceAnimation = null;
        chatAdapter.setSelectedPosition(-1);
        Logger.d("==========stopPlayVoice=============");
    }


    @Override
    public void onEvent(BaseEvent event) {
        Log.d(tag, "onEvent");
        // Type 4097 chooses the image source: the message 相册 selects the gallery, and any other
        // message selects the camera.
        if (event.type == 4097) {
            if (event.message.equals("相册")) {
                // cameraMode is set before the request because permissionListener reads the field
                // when permission is granted and passes it to openGallery.
                cameraMode = false;
                AndPermission.with(getActivity())
                        .permission(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                        .rationale(rationaleHandler)
                        .callback(permissionListener)
                        .start();
            } else {
                cameraMode = true;
                AndPermission.with(getActivity()).permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA").
                        rationale(rationaleHandler).callback(permissionListener).start();
            }
        } else if (event.type == 257) {
            if (event.key == R.id.ivAvatar) {
                // For row click events the message holds the adapter position as decimal text;
                // anything else makes Integer.valueOf throw NumberFormatException.
                int position = Integer.valueOf(event.message);
                ChatSectionModel sectionModel = chatAdapter.getItem(position);
                // Received messages come from leftUser and sent ones from rightUser, so the tapped
                // avatar opens that user's details.
                if (sectionModel.mEMMessage.direct() == EMMessage.Direct.RECEIVE) {
                    chatListener.openUserDetails(leftUser);
                } else {
                    chatListener.openUserDetails(rightUser);
                }
            }
            if (event.key == R.id.llVoice) {//region 语音消息相关
                int position = Integer.valueOf(event.message);
                ChatSectionModel sectionModel = chatAdapter.getItem(position);
                EMMessage message = sectionModel.mEMMessage;
                EMVoiceMessageBody voiceMessageBody = ((EMVoiceMessageBody) message.getBody());

                // The presenter's state holds the playing row: tapping the same row stops
                // playback, and tapping another row stops the current clip and starts the new one.
                if (presenter.getState() == position) {
                    presenter.stopPlay();
                } else {
                    presenter.stopPlay();
                    presenter.setState(position);
                    chatAdapter.setSelectedPosition(position);
                    String localUrl = voiceMessageBody.getLocalUrl();
                    // A downloaded local file is preferred; otherwise the remote URL is streamed.
                    if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                        presenter.startPlay(localUrl);
                    } else {
                        presenter.startPlay(voiceMessageBody.getRemoteUrl());
                    }
                    // The animation direction follows the message direction, since sent and
                    // received bubbles use different drawables.
                    if (message.direct() == EMMessage.Direct.SEND) {
                        playSentVoice(position);
                    } else {
                        playReceivedVoice(position);
                    }
                }
            }//endregion
            else if (event.key == R.id.ivMessageImage) {//region 查看图片
                int position = Integer.valueOf(event.message);
                ChatSectionModel sectionModel = chatAdapter.getItem(position);
                EMMessage message = sectionModel.mEMMessage;
                String localUrl = ((EMImageMessageBody) message.getBody()).getLocalUrl();

                // Same local-first rule as voice: an existing local file is previewed, otherwise
                // the remote URL.
                if (!TextUtils.isEmpty(localUrl) && fileExists(localUrl)) {
                    previewImage(((EMImageMessageBody) message.getBody()).getLocalUrl());
                } else {
                    previewImage(((EMImageMessageBody) message.getBody()).getRemoteUrl());
                }
            } else if (event.key == R.id.ivSendFail) {
                int position = Integer.valueOf(event.message);
                ChatSectionModel sectionModel = chatAdapter.getItem(position);
                EMMessage message = sectionModel.mEMMessage;
                // Resetting the status to CREATE lets sendMessage treat the failed message as new,
                // and the row is refreshed to drop the failure icon.
                message.setStatus(EMMessage.Status.CREATE);
                EMClient.getInstance().chatManager().sendMessage(message);

                chatList.post(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
                // A new status callback reports the retry's outcome like a first send.
                message.setMessageStatusCallback(new MessageSendCallback(message));
            }
        }
    }

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    private void playReceivedVoice(int position) {
        int first = chatList.getFirstVisiblePosition();
        int last = chatList.getLastVisiblePosition();
        // Rows off screen have no child view, so the animation runs only when the position is
        // visible; child index is position minus first, so with first 10 and position 12 it is
        // child 2.
        if (position >= first && position <= last) {
            Logger.i("=====================play" + position);
            ImageView iv = (ImageView) chatList.getChildAt(position - first).findViewById(R.id.ivVoiceImg);
            iv.setImageResource(R.drawable.voice_from_icon);
            // The drawable is cast, so the resource set on the line above must be an animation
            // list.
            voiceAnimation = (AnimationDrawable) iv.getDrawable();
            voiceAnimation.start();
        }
    }

    private void playSentVoice(int position) {
        int first = chatList.getFirstVisiblePosition();
        int last = chatList.getLastVisiblePosition();
        if (position >= first && position <= last) {
            Logger.i("=====================play" + position);
            ImageView iv = (ImageView) chatList.getChildAt(position - first).findViewById(R.id.ivVoiceImg);
            iv.setImageResource(R.drawable.voice_to_icon);
            voiceAnimation = (AnimationDrawable) iv.getDrawable();
            voiceAnimation.start();
        }
    }

    boolean cameraMode = false;
    private List<String> pathList = new ArrayList<>();

    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                // The delete key removes text through SimpleCommonUtils.delClick instead of
                // inserting anything.
                SimpleCommonUtils.delClick(keyboard.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                // A big-image click sends the emoticon's icon URI as an image message right away. Other
                // types insert text at the cursor.
                if (actionType == ChatManagerHelper.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        sendImage(((EmoticonEntity) o).getIconUri());
                    }
                } else {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Content goes in at the cursor, not at the end of the text.
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    private void openGallery(boolean cameraMode) {
        // Camera mode takes a photo directly; gallery mode opens the picker with its camera entry
        // hidden. Neither crops.
        if (cameraMode) {
            GalleryConfig galleryConfig = buildGalleryConfig();
            GalleryPick.getInstance().setGalleryConfig(galleryConfig.getBuilder().crop(false).build())
                    .openCamera(activity);
        } else {
            GalleryConfig galleryConfig = buildGalleryConfig();
            GalleryPick.getInstance().setGalleryConfig(galleryConfig.getBuilder().isOpenCamera(false).crop(false).build())
                    .open(activity);
        }
    }

    private GalleryConfig buildGalleryConfig() {
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GalleryImageLoader())
                .iHandlerCallBack(new IHandlerCallBack() {
                    @Override
                    public void onStart() {
                        Log.i(tag, "onStart: 开启");
                    }

                    @Override
                    public void onSuccess(List<String> pathList) {
                        Log.i(tag, "onSuccess: 返回数据");
                        SingleChatListFragment.this.pathList.clear();
                        for (String path : pathList) {
                            Log.i(tag, path);
                            SingleChatListFragment.this.pathList.add(path);
                        }
                        sendImage(pathList.get(0));
                    }

                    @Override
                    public void onCancel() {
                        Log.i(tag, "onCancel: 取消");
                    }

                    @Override
                    public void onFinish() {
                        Log.i(tag, "onFinish: 结束");
                    }

                    @Override
                    public void onError() {
                        Log.i(tag, "onError: 出错");
                    }
                })
                .provider("com.example.chat.fileprovider")
                .pathList(pathList)
                .multiSelect(false)
                .multiSelect(false, 9)
                .maxSize(9)
                .crop(false)
                .crop(false, 1, 1, 1000, 1000)
                .isShowCamera(false)
                .filePath(activity.getCacheDir().getAbsolutePath())
                .build();
        return galleryConfig;
    }

    /**
     * Set on the first voice-button touch without permission, so the permission request is made at
     * most once per fragment instance.
     */
    private boolean permissionAsked = false;
    private boolean loadingHistory = false;
    /**
     * Number of messages per page, both for the first fill in clearHistory and for each older page
     * in loadMoreMessages.
     */
    private int pageSize = 50;

    /**
     * Builds the error report text from rightUser's identity, the network type, the failing
     * callback name, its code and its message.
     */
    public String buildErrorParams(Context context, String eventMethod, int resultCode, String msg) {
        HashMap<String, Object> map = MapUtils.createMap();
        map.put("UserId", rightUser.getId());
        map.put("UserName", rightUser.getNickname());
        map.put("Account", rightUser.getAccount());
        map.put("NetWork", NetworkUtils.getNetworkType(context));
        map.put("ChatKey", eventMethod);
        map.put("ChatCode", resultCode);
        map.put("ChatError", msg);
        return MapUtils.mapToString(map);
    }

    private void reportError(final String method, final int resultCode, final String msg) {
        // Code 201 also posts BaseEvent(206, 201) on the default EventBus before the report.
        if (resultCode == 201) {
            EventBus.getDefault().post(new BaseEvent(206, 201));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The report is sent from the UI thread, whatever thread the send callback ran on.
                MobclickAgent.reportError(getActivity(), buildErrorParams(activity, method, resultCode, msg));
            }
        });
    }

    /**
     * Success hands the message to chatListener.onMessageSent, failure to onMessageSendFailed plus an error
     * report. Both refresh the list through onPlayStart. Progress only triggers a refresh for
     * image messages.
     */
    private class MessageSendCallback implements EMCallBack {
        private EMMessage message;

        public MessageSendCallback(EMMessage message) {
            // Holds the message it was created for, so a retried message gets a fresh callback
            // bound to the same object.
            this.message = message;
        }

        @Override
        public void onSuccess() {
            Logger.i("消息发送成功 : " + message.getBody().toString()
                    + "\t FromUserID " + message.ext().get("HXFromUserID"));
            chatListener.onMessageSent(message);
            onPlayStart();
        }

        @Override
        public void onError(final int code, final String error) {
            Logger.i("消息发送失败" + message.getBody().toString());
            chatListener.onMessageSendFailed(message);
            onPlayStart();
            reportError("onError", code, error);
        }

        @Override
        public void onProgress(int progress, String status) {
            // Progress refreshes the list for image messages only; text and voice progress is
            // ignored.
            if (message.getType() == EMMessage.Type.IMAGE) {
                onPlayStart();
            }
        }
    }
}
