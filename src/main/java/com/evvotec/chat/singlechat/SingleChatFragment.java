/*
 * Runs a one-to-one chat screen on the Hyphenate chat SDK: it loads the stored conversation with
 * the peer read from "left_model" into a RecyclerView, appends messages that arrive from that
 * peer, and sends text, emoticon, voice and picked images to them. Every message row passes
 * through appendSection, which compares it with the shared previousMessage to decide whether a
 * date header row goes before it and which flag its ChatExpInfo gets, so the list order and
 * previousMessage must stay in step. initView reads leftUser, rightUser and chatListener, so
 * initData and setChatListener must have run before it. Text and image sending waits until
 * onChatLoaded has supplied imBean. The SDK message listener is added in onResume and removed in
 * onStop. Voice playback is delegated to the presenter, which reports back through onPlayStart and
 * onPlayStop.
 */
package com.evvotec.chat.singlechat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.BaseFragment;
import com.norveto.dev.base.ToastMessage;
import com.norveto.dev.utils.GalleryImageLoader;
import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.chat.R;
import com.evvotec.chat.singlechat.bean.ChatExpInfo;
import com.evvotec.chat.singlechat.bean.ChatSectionModel;
import com.evvotec.chat.singlechat.bean.SingleImBean;
import com.evvotec.chat.singlechat.bean.UserBean;
import com.evvotec.chat.singlechat.callback.ChatMessageView;
import com.evvotec.chat.singlechat.callback.SingleChatCallback;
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
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

@Deprecated
public class SingleChatFragment extends BaseFragment<SingleChatPresenter> implements SingleChatView, SingleChatCallback, FuncLayout.OnFuncKeyBoardListener {

    /**
     * Host callback; initView calls loadChat on it without a null check, so it must be set through
     * setChatListener before the view is built.
     */
    ChatMessageView chatListener;
    SimpleUserdefEmoticonsKeyBoard emoticonsKeyBoard;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Chat record from onChatLoaded; while null, text and image messages are dropped, getChatId
     * returns "" and outgoing messages get no HXConversationId attribute.
     */
    SingleImBean imBean;
    ChatTypeAdapter chatAdapter;
    EaseVoiceRecorderView voiceRecorderView;
    SwipeRefreshLayout refreshLayout;
    EMMessage lastMessage;
    /**
     * Animation of the voice bar that is playing now; onPlayStop clears it.
     */
    AnimationDrawable voiceAnimation;

    /**
     * The peer: addNewPrefix of its id is both the conversation id and the recipient of every
     * outgoing message, while rightUser supplies the sender details attached to them.
     */
    UserBean leftUser;
    UserBean rightUser;
    private EMMessageListener messageListener;
    private String chatId;
    private EMConversation conversation;
    private boolean isEnd = false;

    /**
     * Set when scrollToPosition targets a row below the visible range; the scroll listener
     * consumes it once scrolling is idle and finishes the move.
     */
    private boolean pendingScrollToBottom = false;
    private int targetPosition = 0;
    /**
     * Last message handed to appendSection, whether from history, a send or a receive; the next
     * message is compared with it to place date headers.
     */
    EMMessage previousMessage = null;
    /**
     * The delete key removes through SimpleCommonUtils.delClick; any other click either sends a
     * big image or inserts emoticon text.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(emoticonsKeyBoard.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                // A big-image click sends the emoticon as an image from its icon URI; in any other mode
                // its text is inserted at the cursor.
                if (actionType == ChatManagerHelper.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        sendImageMessage(((EmoticonEntity) o).getIconUri());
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
                    // Text goes in at the selection start, so with "ab|c" and content "X" the
                    // field becomes "abXc"; a null payload or empty content changes nothing.
                    int index = emoticonsKeyBoard.getEtChat().getSelectionStart();
                    Editable editable = emoticonsKeyBoard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };
    private GalleryConfig galleryOptions;
    private IHandlerCallBack galleryListener;

    public void setChatListener(ChatMessageView listener) {
        this.chatListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_chat;
    }


    @Override
    protected void initData() {
        // The presenter is created here, so it exists before initView wires the voice-bar clicks
        // that call it.
        presenter = new SingleChatPresenter(activity, this);
        leftUser = SpUtils.getObject("left_model", UserBean.class);
        rightUser = SpUtils.getObject("right_model", UserBean.class);

        // This stored id is replaced in initView by the prefixed peer id.
        chatId = SpUtils.getString("extra_chat_id", "");
    }


    @Override
    protected void initView() {
        emoticonsKeyBoard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.ek_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chatRecyclerView);
        voiceRecorderView = (EaseVoiceRecorderView) rootView.findViewById(R.id.voice_recorder);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        initGalleryPicker();

        // Pulling down loads the next older page of history.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreHistory();
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);


        recyclerView.setLayoutManager(layoutManager);


        // The adapter starts without data; initMessageListener fills it through clearHistory, so
        // that call must come after setAdapter.
        chatAdapter = new ChatTypeAdapter(activity, R.layout.chat_item_default, null);

        recyclerView.setAdapter(chatAdapter);

        // leftUser must be non-null here, or this call and the next fail.
        chatListener.loadChat(leftUser.getId());

        chatId = ChatManagerHelper.addNewPrefix(leftUser.getId());

        // Builds the SDK listener, which is not yet registered, and also loads the first page of
        // history into the adapter.
        initMessageListener();

        initInputBar();

        // Second half of a far scroll: once scrolling stops, the target row is moved to the top
        // edge of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pendingScrollToBottom && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScrollToBottom = false;
                    // i is the target's child index; with targetPosition 30 and first visible 25,
                    // i is 5, and that child's top offset is scrolled away so row 30 sits at the
                    // top.
                    int i = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (i >= 0 && i < SingleChatFragment.this.recyclerView.getChildCount()) {
                        //在top的位置添加需要滚动的距离
                        int top = SingleChatFragment.this.recyclerView.getChildAt(i).getTop();
                        SingleChatFragment.this.recyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position is the adapter position of the tapped row, and the child view id
                // chooses the action.
                EMMessage message = chatAdapter.getData().get(position).mEMMessage;
                if (view.getId() == R.id.llVoice) {
                    EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
                    //点击语音条开始播放
                    if (presenter.getState() == position) {
                        presenter.stopPlay();
                    } else {
                        presenter.stopPlay();
                        presenter.setState(position);
                        chatAdapter.setPlayingPosition(position);

                        // Sent and received bars use different animation drawables; each is cast
                        // to AnimationDrawable and started at once.
                        if (message.direct() == EMMessage.Direct.SEND) {
                            ImageView image = (ImageView) view.findViewById(R.id.ivVoiceImg);
                            image.setImageResource(R.drawable.voice_to_icon);
                            voiceAnimation = (AnimationDrawable) image.getDrawable();
                            voiceAnimation.start();
                        } else {
                            ImageView image = (ImageView) view.findViewById(R.id.ivVoiceImg);
                            image.setImageResource(R.drawable.voice_from_icon);
                            voiceAnimation = (AnimationDrawable) image.getDrawable();
                            voiceAnimation.start();
                        }

                        // The downloaded local file is played when its path is set and the file
                        // exists; otherwise the remote URL is handed to the presenter.
                        String localUrl = voiceMessageBody.getLocalUrl();
                        if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists()) {
                            presenter.startPlay(voiceMessageBody.getRemoteUrl());
                        } else {
                            presenter.startPlay(localUrl);
                        }
                    }
                } else if (view.getId() == R.id.ivAvatar) {
                    // An avatar on a received message opens the peer's details, and any other
                    // avatar opens the local user's.
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        chatListener.openUserDetails(leftUser);
                    } else {
                        chatListener.openUserDetails(rightUser);
                    }
                } else if (view.getId() == R.id.ivMessageImage) {
                    // Tapping an image only shows its remote URL as a long toast.
                    showLongToast(((EMImageMessageBody) message.getBody()).getRemoteUrl());
                } else if (view.getId() == R.id.ivSendFail) {
                    // Tapping the send-failure icon only shows the resend text; no message is sent
                    // again.
                    showMessage(new ToastMessage(2, getString(R.string.resend)));
                }
            }
        });
    }

    private void showLongToast(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
    }


    //下拉刷新，获取上一页数据
    public void loadMoreHistory() {
        // The spinner is switched on through a post on the layout, and each exit path below turns
        // it off again through the same queue.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // getAllMessages is the in-memory slice, oldest first; its first id is the cursor for
        // reading up to 20 older messages from the database.
        if (conversation.getAllMessages().size() > 0) {

            String msgId = conversation.getAllMessages().get(0).getMsgId();
            List<EMMessage> list = conversation.loadMoreMsgFromDB(msgId, 20);
            // The older page is sectioned on its own, and the newest message stays the one that
            // later messages are compared with.
            EMMessage newest = previousMessage;
            previousMessage = null;
            List<ChatSectionModel> older = buildSections(list);
            previousMessage = newest;

            // A page shorter than 20 is treated as the end of history. The indicator is stopped
            // after this last page is put into the list.
            if (list.size() < 20) {
                Logger.d("没有更多历史记录了");
                // The older page is inserted at the top of the adapter, above the rows already
                // shown.
                chatAdapter.addData(0, older);

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

            } else {
                chatAdapter.addData(0, older);

                // When a full page came back, the spinner is kept for 1500 ms before it is turned
                // off.
                refreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }

            // If the new top row is a message row with no time text, a header with today's date is
            // placed above it.
            ensureTimeHeader();

        } else {
            Logger.d("没有更多历史记录了");

            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }


    /**
     * Compares calendar days in the default time zone, so 23:59 and 00:01 of the next day give
     * different strings and return false.
     */
    static boolean isSameDay(long millis1, long millis2) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(millis1).equals(fmt.format(millis2));
    }

    /**
     * Formats month, day and weekday in the default locale, then replaces each 周 in the result
     * with 星期.
     */
    static String formatDateHeader(long millis) {
        SimpleDateFormat fmt = new SimpleDateFormat("MM月dd号 E");
        return fmt.format(millis).replace("周", "星期");
    }

    /**
     * Relies on previousMessage carried over from earlier calls, so the first message of a batch
     * is compared with whatever was processed last (an older history page starts afresh).
     */
    private List<ChatSectionModel> buildSections(List<EMMessage> data) {
        // Messages are handled in list order, and a date header row may be added before any of
        // them, so the result can be longer than data.
        List<ChatSectionModel> chatSectionModels = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            appendSection(chatSectionModels, data.get(i));
        }
        return chatSectionModels;
    }

    /**
     * 如果没有加载列表头部或者第一个条目不是时间条目则添加一个时间条目
     */
    private void ensureTimeHeader() {
        // An empty adapter, or a top row whose ChatExpInfo time is empty, gets a header row above
        // it; the header shows the current date, not a message date.
        if (chatAdapter.getItemCount() == 0) {
            chatAdapter.addData(0, new ChatSectionModel(new ChatExpInfo(formatDateHeader(System.currentTimeMillis()), true)));
        } else if (TextUtils.isEmpty(chatAdapter.getItem(0).mChatExpInfo.time)) {
            chatAdapter.addData(0, new ChatSectionModel(new ChatExpInfo(formatDateHeader(System.currentTimeMillis()), true)));
        }

    }

    /**
     * Four cases: with no previous message the row's flag is true; on the same day with equal
     * formatTime strings the flag is false; on the same day with different strings it is true; on
     * a new day a header row with the message's date is added first and the flag is false. With a
     * null dataSource nothing is added, but previousMessage still moves on.
     */
    private ChatSectionModel appendSection(List<ChatSectionModel> dataSource, EMMessage message) {
        ChatSectionModel sectionModel = new ChatSectionModel();

        if (previousMessage != null) {
            //判断时间是否相同
            boolean sameDay = isSameDay(previousMessage.getMsgTime(), message.getMsgTime());
            if (sameDay) {

                String lastTime = ChatManagerHelper.formatTime(previousMessage.getMsgTime());
                String currentTime = ChatManagerHelper.formatTime(message.getMsgTime());

                if (lastTime.equals(currentTime)) {
                    Logger.d("消息时间一致");
                    sectionModel.mEMMessage = message;
                    sectionModel.mChatExpInfo = new ChatExpInfo(null, false);
                } else {
                    sectionModel.mEMMessage = message;
                    sectionModel.mChatExpInfo = new ChatExpInfo(null, true);
                }

            } else {
                //不是同一天，先插入日期条目
                if (dataSource != null) {
                    // Only callers that pass a list get the header row; toSectionModel passes
                    // null, so a message sent on a new day is added without one.
                    dataSource.add(new ChatSectionModel(new ChatExpInfo(formatDateHeader(message.getMsgTime()), true)));
                }
                sectionModel.mEMMessage = message;
                sectionModel.mChatExpInfo = new ChatExpInfo(null, false);

            }

        } else {
            sectionModel.mEMMessage = message;
            sectionModel.mChatExpInfo = new ChatExpInfo(null, true);
        }

        if (dataSource != null) {
            dataSource.add(sectionModel);
        }

        // Advancing here makes the next call compare with this message.
        previousMessage = message;

        return sectionModel;
    }

    /**
     * Builds one row for a message that is about to be appended on its own; no date header row is
     * made.
     */
    private ChatSectionModel toSectionModel(EMMessage message) {
        return appendSection(null, message);
    }

    private void initInputBar() {
        // The emoticon adapter is given emoticonClickListener, so every emoticon tap goes through
        // that field.
        SimpleCommonUtils.initEmoticonsEditText(emoticonsKeyBoard.getEtChat());
        emoticonsKeyBoard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity, emoticonClickListener));
        //监听功能栏点击
        emoticonsKeyBoard.addOnFuncKeyBoardListener(this);
        //添加自定义表情区域
        emoticonsKeyBoard.addFuncView(new SimpleUserDefAppsGridView(activity));

        // When the input field changes size, the list scrolls so the newest row stays in view.
        emoticonsKeyBoard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });

        //发送文字消息
        emoticonsKeyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送
                sendTextMessage(emoticonsKeyBoard.getEtChat().getText().toString());
                // The text is kept while the chat record is missing, as nothing was sent.
                if (imBean != null) emoticonsKeyBoard.getEtChat().setText("");
            }
        });

        //发送语音消息
        rootView.findViewById(R.id.btn_voice).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // All touch events on the voice button go to the recorder view, whose return value
                // decides whether the event is consumed; a finished recording is sent with its
                // file path and length.
                return voiceRecorderView.onVoiceButtonTouch(v, event, new EaseVoiceRecorderView.VoiceRecorderCallback() {
                    @Override
                    public void onRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }
        });
    }

    private void sendVoiceMessage(String voiceFilePath, int voiceTimeLength) {

        // Unlike text and images, voice is sent even while imBean is null; the message then
        // carries no conversation id attribute.
        EMMessage message = EMMessage.createVoiceSendMessage(voiceFilePath, voiceTimeLength, ChatManagerHelper.addNewPrefix(leftUser.getId()));

        attachUserAttributes(message);

        EMClient.getInstance().chatManager().sendMessage(message);

        // Both success and failure only redraw the whole list on the UI thread, so the row can
        // show its new send status.
        message.setMessageStatusCallback(new EMCallBack() {
            //消息发送成功
            @Override
            public void onSuccess() {
                Logger.d("消息发送成功" + message.getBody().toString());
                //更新消息
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            //消息发送失败
            @Override
            public void onError(int code, String error) {
                Logger.d("消息发送失败" + message.getBody().toString());
                //更新消息
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

        // The row is appended at the bottom and previousMessage now points at this message.
        chatAdapter.addData(toSectionModel(message));

        scrollToBottom();
    }

    //发送文字消息
    private void sendTextMessage(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Text and image messages are sent only after imBean has been set through
        // onChatLoaded.
        if (imBean == null) {
            return;
        }
        //创建消息
        final EMMessage message = EMMessage.createTxtSendMessage(content, ChatManagerHelper.addNewPrefix(leftUser.getId()));
        // The push extension object carries the message text under em_push_title and is attached
        // as em_apns_ext.
        JSONObject extObject = new JSONObject();
        try {
            extObject.put("em_push_title", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", extObject);

        attachUserAttributes(message);

        EMClient.getInstance().chatManager().sendMessage(message);

        message.setMessageStatusCallback(new EMCallBack() {
            //消息发送成功
            @Override
            public void onSuccess() {

                Logger.d("消息发送成功" + message.getBody().toString());
                //更新消息
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            //消息发送失败
            @Override
            public void onError(int code, String error) {
                Logger.d("消息发送失败" + message.getBody().toString());
                //更新消息
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

        chatAdapter.addData(toSectionModel(message));

        scrollToBottom();
    }

    //扩展消息
    private void attachUserAttributes(EMMessage message) {
        //扩展属性
        //用户头像，用户ID，用户名，用户身份
        if (imBean != null) {
            //当前对话ID
            message.setAttribute("HXConversationId", imBean.getImToken());
        }
        message.setAttribute("HXFromUserAvatar", rightUser.getAvatar());
        message.setAttribute("HXFromUserID", rightUser.getId());
        message.setAttribute("HXFromUserName", rightUser.getNickname());
        message.setAttribute("HXFromUserIntent", rightUser.getIntent());
        // The send time goes in whole seconds as a string: 12345678 ms gives "12345".
        message.setAttribute("HXFromUserSenderTime", (System.currentTimeMillis() / 1000) + "");

    }

    //发送图片消息
    private void sendImageMessage(String imagePath) {

        // An empty path and a missing chat record both end the send before any message is made.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        if (imBean == null) {
            return;
        }

        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, ChatManagerHelper.addNewPrefix(leftUser.getId()));

        attachUserAttributes(message);

        EMClient.getInstance().chatManager().sendMessage(message);

        message.setMessageStatusCallback(new EMCallBack() {
            //消息发送成功
            @Override
            public void onSuccess() {

                Logger.d("消息发送成功" + message.getBody().toString());
                //更新消息
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            //消息发送失败
            @Override
            public void onError(int code, String error) {
                Logger.d("消息发送失败" + message.getBody().toString());
                //更新消息
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }

            //消息发送进度回调
            @Override
            public void onProgress(int progress, String status) {


            }
        });

        // As with text and voice, the message is shown at once; its status callbacks only redraw
        // the list.
        chatAdapter.addData(toSectionModel(message));

        scrollToBottom();
    }

    /**
     * With 12 rows, bottomItem is 11; nothing happens when row 11 is already the last visible one,
     * otherwise any running scroll is stopped and scrollToPosition(11) runs.
     */
    private void scrollToBottom() {
        if (chatAdapter.getItemCount() > 0) {

            int bottomItem = chatAdapter.getItemCount() - 1;

            // Asks for a new layout so a row just added to the adapter can be measured.
            recyclerView.requestLayout();

            Logger.d("滑动到底部\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + bottomItem + " height  " + recyclerView.getHeight());

            if (bottomItem != layoutManager.findLastVisibleItemPosition()) {
                targetPosition = bottomItem;
                recyclerView.stopScroll();
                scrollToPosition(targetPosition);
            }
        }
    }

    //滑动到底部，考虑距离
    private void scrollToPosition(int n) {
        //获取屏幕可见的第一项和最后一项
        Logger.d("执行滑动到底部\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + n + "  height  " + recyclerView.getHeight());
        // The first and last visible positions decide which of the three cases below applies.
        int firstItem = layoutManager.findFirstVisibleItemPosition();

        int lastItem = layoutManager.findLastVisibleItemPosition();

        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            View childAt = recyclerView.getChildAt(n - firstItem);

            // With first visible 3 and n 5, child 2 is the target, and scrolling by its top offset
            // brings it to the top edge.
            int top = childAt.getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.smoothScrollToPosition(n);
            //滚动停止后再修正位置
            pendingScrollToBottom = true;
        }
    }


    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting the keyboard when the fragment pauses closes any open panel.
        emoticonsKeyBoard.reset();
    }

    /**
     * The listener is only built here; onResume registers it and onStop removes it, and the
     * clearHistory call at the end loads the first page.
     */
    private void initMessageListener() {
        //新消息监听
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Only received messages are acted on; the other callbacks only log.
                onMessagesReceived(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Logger.d("收到透传消息 " + messages.size());
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                Logger.d("收到已读回执 " + messages.size());
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                Logger.d("收到已送达回执 " + message.size());
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                Logger.d("onMessageRecalled " + messages.size());
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                Logger.d("消息状态变动 " + change);
            }
        };

        clearHistory();
    }

    private void onMessagesReceived(List<EMMessage> messages) {
        // The list is changed on the UI thread, since it is touched from inside this listener
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = layoutManager.findLastVisibleItemPosition();

                Logger.d("isEnd  " + isEnd + " 收到消息 " + messages.size() + "   position  " + position + "  itemCount  " + chatAdapter.getItemCount());

                //刷新消息是否包含当前会话下的消息数据
                for (int i = 0; i < messages.size(); i++) {

                    Logger.d(messages.get(i).getFrom() + "   " + ChatManagerHelper.addNewPrefix(leftUser.getId()));


                    // Only messages from the prefixed peer id are added; each goes through
                    // buildSections on its own, so a day change can add a header row before it.
                    if (messages.get(i).getFrom().equals(ChatManagerHelper.addNewPrefix(leftUser.getId()))) {
                        chatAdapter.addData(buildSections(messages.subList(i, i + 1)));
                    }
                }

                scrollToBottom();
            }
        });
    }

    //清理历史消息
    @Override
    public void clearHistory() {

        // setNewData(...) with a null list empties the adapter before the
        // conversation is reloaded.
        chatAdapter.setNewData((List<ChatSectionModel>) null);

        // 获取此会话的所有消息
        conversation = EMClient.getInstance().chatManager().getConversation(ChatManagerHelper.addNewPrefix(leftUser.getId()), null, true);

        // Opening the chat marks every message in it as read.
        conversation.markAllMessagesAsRead();

        int allMsgCount = conversation.getAllMsgCount();//总会话数量
        int allMessages = conversation.getAllMessages().size();


        Logger.d("总会话数 " + allMsgCount + " 当前已加载会话数 " + allMessages);
        if (allMessages == 0) {

            ensureTimeHeader();

        } else {

            // With 5 messages in memory and 50 stored, 15 older ones are read so 20 are in memory;
            // with 25 in memory no read happens.
            if (allMessages < conversation.getAllMsgCount() && allMessages < 20) {//已加载<总数

                String msgId = conversation.getAllMessages().get(0).getMsgId();
                //通过第一条消息获取数据库消息
                lastMessage = conversation.getLastMessage();

                conversation.loadMoreMsgFromDB(msgId, 20 - allMessages);
            }

            if (conversation.getAllMessages().size() > 0) {//有消息

                // previousMessage is not reset here, so the first message is compared with
                // whatever was handled last.
                chatAdapter.addData(buildSections(conversation.getAllMessages()));

                scrollToBottom();

                // Runs after the rows are added, so any header for today lands above them.
                ensureTimeHeader();

            }
        }


    }

    @Override
    public String getChatId() {
        // Returns "" until onChatLoaded has supplied a record.
        return imBean != null ? imBean.getId() : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages arrive in this list only between onResume and onStop.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }


    /**
     * 对方会话信息和名片更新
     *
     * @param im
     */
    @Override
    public void onChatLoaded(SingleImBean im) {
        // A non-null bean replaces imBean; a null one tells chatListener the chat cannot be had.
        if (im != null) {
            imBean = im;
        } else {
            chatListener.onChatUnavailable();
        }
    }


    @Override
    public void onPlayStart() {
        // Redraws every row so the adapter can show the playing position.
        Logger.d("==========notifyDataSetChanged=============");
        chatAdapter.notifyDataSetChanged();

    }


    @Override
    public void onPlayProgress(int currentProgress, int statusRes) {
        Logger.d(getString(statusRes));
    }

    @Override
    public void onPlayStop() {
        // -1 marks that no voice bar is playing.
        voiceAnimation = null;
        chatAdapter.setPlayingPosition(-1);

        Logger.d("==========stopPlayVoice=============");
    }


    @Override
    public void onEvent(BaseEvent msg) {
        // The event's message text picks gallery when it equals 相册 and the camera for any other
        // text; the choice is kept in openCamera so the permission result can reuse it.
        if (msg.type == 4097) {
            if (msg.message.equals("相册")) {
                openCamera = false;
                checkStoragePermission();

            } else {
                openCamera = true;
                checkStoragePermission();
            }
        }
    }

    boolean openCamera = false;
    /**
     * Paths from the last successful pick; the same list is given to the picker config as its
     * already-chosen paths.
     */
    private List<String> selectedImagePaths = new ArrayList<>();

    /**
     * With storage permission granted the picker opens at once; after an earlier refusal only a
     * toast points to the app settings; otherwise the permission is requested with request code 8.
     */
    private void checkStoragePermission() {
        //检查读取权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i(tag, "需要授权 ");

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.i(tag, "拒绝过了");
                showMessage(new ToastMessage(2, getString(R.string.please_open_the_storage_authorization_for_this_application_in_settings_application_management)));


            } else {
                Log.i(tag, "进行授权");
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
            }
        } else {
            Log.i(tag, "不需要授权 ");

            openGallery(openCamera);

        }
    }

    /**
     * The camera branch changes the builder without calling build, while the gallery branch turns
     * off the camera tile and builds again before opening.
     */
    private void openGallery(boolean openCamera) {

        if (openCamera) {
            galleryOptions.getBuilder().crop(false);
            GalleryPick.getInstance().setGalleryConfig(galleryOptions).openCamera(activity);
        } else {
            galleryOptions.getBuilder()
                    .isOpenCamera(false)
                    .crop(false)
                    .build();
            GalleryPick.getInstance().setGalleryConfig(galleryOptions).open(activity);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case 8: {
                // An empty result array counts as refused, and the picker then stays closed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(tag, "同意授权");
                    openGallery(openCamera);

                } else {
                    Log.i(tag, "拒绝授权");
                }
            }
        }
    }


    /**
     * Sets up the picker callbacks and config once, from initView; openGallery later reuses
     * galleryOptions.
     */
    private void initGalleryPicker() {

        galleryListener = new IHandlerCallBack() {

            @Override
            public void onStart() {
                Log.i(tag, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                Log.i(tag, "onSuccess: 返回数据");
                // The stored list is refilled with the new paths.
                selectedImagePaths.clear();
                for (String s : photoList) {
                    Log.i(tag, s);
                    selectedImagePaths.add(s);
                }

                // Only the first returned path is sent as an image.
                sendImageMessage(photoList.get(0));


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
        };

        // The config asks for single selection with no cropping and no camera tile, and keeps
        // temporary files in the app's cache directory.
        galleryOptions = new GalleryConfig.Builder()
                .imageLoader(new GalleryImageLoader())
                .iHandlerCallBack(galleryListener)
                .provider("com.example.chat.fileprovider")
                // 已经选过的图片
                .pathList(selectedImagePaths)
                .multiSelect(false)
                .multiSelect(false, 9)
                // 最大选择图片数量
                .maxSize(9)
                .crop(false)
                // 裁剪宽高参数
                .crop(false, 1.0F, 1.0F, 500, 500)
                // 是否显示拍照
                .isShowCamera(false)
                // 临时存放路径
                .filePath(activity.getCacheDir().getAbsolutePath())
                .build();
    }
}
