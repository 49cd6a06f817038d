/*
 * Runs a one-to-one support chat screen: stored history is read from KefuMessageStore, turned into
 * list rows and shown through KefuMessageAdapter, while a text-only emoticon keyboard composes new
 * messages. initView builds the list and keyboard, then loads history through clearHistory. A send
 * adds a pending row, disables the send button and posts the text to the server; the response
 * callback updates that last row and appends the server's reply. appendMessage keeps lastMessage
 * across calls, so each new row is compared with the one before it to decide whether its time or a
 * date divider is shown, and avatar taps arrive through onEvent to open a profile.
 */
package com.evvotec.jimu.ui.kefu;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.BaseFragment;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.chat.singlechat.bean.ChatExpInfo;
import com.evvotec.chat.singlechat.bean.SingleImBean;
import com.evvotec.chat.singlechat.bean.UserBean;
import com.evvotec.chat.singlechat.callback.ChatMessageView;
import com.evvotec.chat.singlechat.callback.SingleChatCallback;
import com.evvotec.chat.singlechat.keyboard.SimpleCommonUtils;
import com.evvotec.chat.singlechat.keyboard.SimpleUserDefAppsGridView;
import com.evvotec.chat.singlechat.keyboard.SimpleUserdefEmoticonsKeyBoard;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.KefuSectionModel;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;
import com.sj.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class KefuFragment extends BaseFragment
        implements SingleChatCallback, FuncLayout.OnFuncKeyBoardListener {


    private KefuMessageAdapter messageAdapter;

    SimpleUserdefEmoticonsKeyBoard keyboard;

    private String pageName = "ChatPage";

    private ListView chatList;

    private boolean hasMore = false;

    private int pageSize = 50;

    SingleImBean chatBean;

    ChatMessageView chatListener;

    UserBean leftUser;
    UserBean rightUser;

    private String chatId;

    /**
     * The most recently converted message. appendMessage compares each new message with it and
     * then replaces it, so history loading and live sends share one running comparison point; it
     * is null only before the first conversion.
     */
    KefuMessage lastMessage;

    SwipeRefreshLayout refreshLayout;

    /**
     * Returns this fragment as its own SingleChatCallback; initView calls clearHistory through it
     * to load the rows.
     */
    public SingleChatCallback getChatList() {
        return this;
    }

    public void setChatListener(ChatMessageView listener) {
        this.chatListener = listener;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_single_chat_list;
    }

    /**
     * Reads the two stored users and the chat id from SpUtils; the chat id falls back to an empty
     * string when none was saved.
     */
    @Override protected void initData() {
        leftUser = SpUtils.getObject("left_model", UserBean.class);
        rightUser = SpUtils.getObject("right_model", UserBean.class);
        chatId = SpUtils.getString("extra_chat_id", "");
    }

    /**
     * Order matters here: the adapter must be attached and the keyboard set up before clearHistory
     * fills and scrolls the list.
     */
    @Override protected void initView() {
        // 客服消息数置为0
        SpUtils.put("kefu_msg_count",0);

        keyboard = (SimpleUserdefEmoticonsKeyBoard) rootView.findViewById(R.id.ek_bar);
        keyboard.setModeType(SimpleUserdefEmoticonsKeyBoard.MODE_TEXT_ONLY);
        chatList = (ListView) rootView.findViewById(R.id.chatListView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        messageAdapter = new KefuMessageAdapter(activity, new ArrayList<KefuSectionModel>());

        chatList.setAdapter(messageAdapter);

        // Calls keyboard.reset() as soon as the user starts dragging the list; other scroll states
        // and onScroll do nothing.
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        keyboard.reset();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        // The listener is empty and the layout is disabled just below, so pull-to-refresh never
        // starts; history is loaded once by clearHistory instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {

            }
        });
        refreshLayout.setEnabled(false);
        initKeyboard();
        getChatList().clearHistory();
    }

    /**
     * Connects the emoticon grid, the function panel and the send button to the keyboard, and
     * registers this fragment as the function-panel listener so OnFuncPop can scroll the list.
     */
    private void initKeyboard() {
        SimpleCommonUtils.initEmoticonsEditText(keyboard.getEtChat());
        keyboard.setAdapter(SimpleCommonUtils.getCommonAdapter(activity, emoticonClickListener));
        keyboard.addOnFuncKeyBoardListener(this);
        keyboard.addFuncView(new SimpleUserDefAppsGridView(activity));
        // Whenever the input box changes size, the last row is scrolled back into view so it is
        // not hidden behind the keyboard.
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });

        // 立即发送
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            // The text is read before the box is cleared, and the box is cleared even when
            // sendText rejects empty input.
            @Override public void onClick(View view) {
                String content = keyboard.getEtChat().getText().toString();
                sendText(content);
                keyboard.getEtChat().setText("");
            }
        });
    }

    /**
     * Null or zero-length text only shows a prompt dialog; whitespace-only text is not empty and
     * is sent. Otherwise a message from the current user to the store's kefu user id is created as
     * INPROGRESS, shown at once as the last row, and the send button stays disabled until
     * sendMsg's callback re-enables it, which keeps the pending row last for that callback.
     */
    private void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            JimuUtils.showImageDialog(activity, "请输入内容", R.drawable.enroll_popupno, true, null);
        } else {
            com.orhanobut.logger.Logger.d(" send  text  " + content);
            KefuMessage message = new KefuMessage(JimuUtils.getCurrentUserId(),KefuMessageStore.getInstance().getKefuUserId(),content,System.currentTimeMillis(), EMMessage.Status.INPROGRESS);

            // toSectionModel passes no list, so no date divider row is built here even when the
            // day changes; only the message's own model is returned and added.
            KefuSectionModel model = toSectionModel( message);
            messageAdapter.addMessage(model);
            scrollToBottom();

            keyboard.getBtnSend().setEnabled(false);

            sendMsg(content);
        }
    }

    /**
     * A delete-button click removes one item at the cursor. Any other click inserts the emoji or
     * emoticon text at the cursor. Null items, big-image clicks and items with empty content are
     * ignored.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(keyboard.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == ChatManagerHelper.EMOTICON_CLICK_BIGIMAGE) {
                    return;
                }
                String content = null;
                if (o instanceof EmojiBean) {
                    content = ((EmojiBean) o).emoji;
                } else if (o instanceof EmoticonEntity) {
                    content = ((EmoticonEntity) o).getContent();
                }

                if (TextUtils.isEmpty(content)) {
                    return;
                }
                int index = keyboard.getEtChat().getSelectionStart();
                Editable editable = keyboard.getEtChat().getText();
                editable.insert(index, content);
            }
        }
    };

    /**
     * The selection is posted, not set directly, so it runs after the requested layout has taken
     * the newly added rows into account.
     */
    private void scrollToBottom() {
        chatList.requestLayout();
        chatList.post(new Runnable() {
            @Override public void run() {
                chatList.setSelection(messageAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Opening the function panel shrinks the visible list, so the last row is scrolled back into
     * view.
     */
    @Override public void OnFuncPop(int keyboardHeight) {
        scrollToBottom();
    }

    @Override public void OnFuncClose() {

    }

    /**
     * Calls keyboard.reset() when the screen is paused.
     */
    @Override public void onPause() {
        super.onPause();
        keyboard.reset();
    }

    /**
     * Only avatar taps are acted on. The event's object is the row's KefuSectionModel, and its
     * sender id is the profile that gets opened.
     */
    @Override public void onEvent(BaseEvent event) {
        // The same type number the row delegates use when they post clicks.
        if (event.type == 65537) {
            if (event.key == R.id.ivAvatar) {
                KefuSectionModel model = (KefuSectionModel) event.object;
                PageNavigator.getInstance()
                        .openUserDetailsById(activity, model.mKefuMessage.getUserId(), 3);
            }
        }
    }

    /**
     * 发送消息
     */
    public void sendMsg(String text) {
        // The payload goes out as a JSON body with the text, the account's imToken and cid fixed
        // at 1.
        HashMap<String, Object> params = new HashMap<>();
        params.put("msg", text);
        params.put("imToken", JimuUtils.getAccountKey(JimuUtils.getCurrentAccount()));
        params.put("cid", 1);

        JSONObject jsonObject = new JSONObject(params);

        // The request is tagged with this fragment, and its headers come from
        // JimuUtils.buildRequestParams for the System and sendMsg pair.
        OkGo.post(ServerConfig.defaultBaseUrl+ "api/system/sendMsg").tag(this).headers(JimuUtils.buildRequestParams("System", "sendMsg", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<KefuMessage>>() {
                    @Override
                    public void onSuccess(HttpResult<KefuMessage> body, Call call,
                            Response response) {
                        // Re-enabled before the body is checked, so the user can send again even
                        // when handleResponse rejects the body.
                        keyboard.getBtnSend().setEnabled(true);

                        // The pending row is taken to be the last one; it is marked SUCCESS and
                        // stored before the body is inspected, so the user's own text is saved
                        // whenever the request itself succeeds.
                        KefuSectionModel sentModel = messageAdapter.getItem(messageAdapter.getCount()-1);
                        KefuMessage sentMessage = sentModel.mKefuMessage;
                        sentMessage.setMsgStatus(EMMessage.Status.SUCCESS);
                        KefuMessageStore.getInstance().saveKefuMessage(sentMessage);

                        // When JimuUtils.handleResponse returns false, no reply row is added.
                        if (!JimuUtils.handleResponse(body)) {
                            return;
                        }

                        // 客服的回复
                        KefuMessage message = body.getData();
                        // The reply gets the same fixed user id that LeftTextDelegate matches, so
                        // it is drawn on the left with the staff avatar, and its createdAt is
                        // overwritten with the local clock.
                        message.setUserId("39934");
                        message.setCreatedAt(System.currentTimeMillis());
                        message.setMsgStatus(EMMessage.Status.SUCCESS);

                        // Converted after the sent message, so appendMessage compares it with that
                        // message and shows its time only if formatTime gives a different string.
                        KefuSectionModel model = toSectionModel( message);

                        messageAdapter.addMessage(model);
                        KefuMessageStore.getInstance().saveKefuMessage(message);
                        scrollToBottom();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Nothing is saved on error; the pending row shows the failure. Re-enabling
                        // the button lets the user send again.
                        keyboard.getBtnSend().setEnabled(true);
                        messageAdapter.getItem(messageAdapter.getCount()-1).mKefuMessage.setMsgStatus(EMMessage.Status.FAIL);
                        messageAdapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    public void onChatLoaded(SingleImBean bean) {

    }

    /**
     * Replaces every row with the full stored history and scrolls to the end; nothing is removed
     * from the store. lastMessage is not cleared first, so on a repeat call the first stored
     * message is compared with the last one converted before.
     */
    @Override public void clearHistory() {

        List<KefuMessage> messages = KefuMessageStore.getInstance().listKefuMessages();

        messageAdapter.setMessages(toSectionModels(messages));
        scrollToBottom();
    }

    /**
     * Builds the row model for message and, when data is non-null, appends it and any date divider
     * to data. The first message seen shows its time. After that: same day and same formatTime
     * string hides the time; same day with a different string shows it; a different day adds a
     * formatChineseDate divider and hides the message's own time. Example: three messages on one
     * day whose formatTime strings are A, A, B show, hide and show their times.
     */
    private KefuSectionModel appendMessage(List<KefuSectionModel> data, KefuMessage message) {
        // Stored messages carry no status and were sent; a live send keeps its own.
        if (message.getMsgStatus() == null) message.setMsgStatus(EMMessage.Status.SUCCESS);
        KefuSectionModel model = new KefuSectionModel();

        if (lastMessage == null) {
            model.mKefuMessage = message;
            model.mChatExpInfo = new ChatExpInfo(null, true);
        } else {
            if (ChatManagerHelper.isSameDay(lastMessage.getCreatedAt(),
                    message.getCreatedAt())) { // 同一天
                if (ChatManagerHelper.formatTime(lastMessage.getCreatedAt())
                        .equals(ChatManagerHelper.formatTime(message.getCreatedAt()))) {
                    model.mKefuMessage = message;
                    model.mChatExpInfo = new ChatExpInfo(null, false);
                } else {
                    model.mKefuMessage = message;
                    model.mChatExpInfo =
                            new ChatExpInfo(null, true);
                }
            } else {  // 非同一天
                // With data null, as on the live path through toSectionModel, no divider is
                // created at all.
                if (data != null) {
                    data.add(new KefuSectionModel(
                            new ChatExpInfo(ChatManagerHelper.formatChineseDate(message.getCreatedAt()),
                                    true)));
                }
                model.mKefuMessage = message;
                model.mChatExpInfo = new ChatExpInfo(null, false);
            }
        }
        if (data != null) {
            data.add(model);
        }
        // Set in every branch so the next call compares against this message.
        lastMessage = message;

        return model;
    }

    /**
     * Converts in list order so each message is compared with the stored message just before it;
     * data must be non-null.
     */
    private List<KefuSectionModel> toSectionModels(List<KefuMessage> data) {
        List<KefuSectionModel> models = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            KefuMessage message = data.get(i);
            appendMessage(models, message);
        }
        return models;
    }

    /**
     * Converts one live message and updates lastMessage without adding anything to a list; the
     * caller adds the returned model.
     */
    private KefuSectionModel toSectionModel( KefuMessage message) {
        return appendMessage( null, message);
    }

    @Override
    public String getChatId() {
        // An empty string when chatBean is null.
        return chatBean != null ? chatBean.getId() : "";
    }

}
