/*
 * Hosts a one-to-one chat with the user saved under the "left_model" preference. It first signs
 * into the IM service, then adds a KefuFragment (for id 39934) or a SingleChatListFragment into
 * R.id.page. The fragment reports back through chatListener, whose callbacks post JSON to the
 * server with OkGo and open pictures in the full-screen PhotoView overlay. chatList, taken from
 * the added fragment, is the way back into it: it receives loaded chat data, clears history and
 * supplies the chat id. The top-right menu's unmatch and block actions chain delfriend then
 * delchat, then return RESULT_OK and finish.
 */
package com.evvotec.jimu.ui.actchat;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.base.ToastMessage;
import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.chat.singlechat.SingleChatListFragment;
import com.evvotec.chat.singlechat.bean.SingleImBean;
import com.evvotec.chat.singlechat.bean.UserBean;
import com.evvotec.chat.singlechat.callback.ChatMessageView;
import com.evvotec.chat.singlechat.callback.SingleChatCallback;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.RoomModel;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.ui.kefu.KefuFragment;
import com.norveto.dev.utils.ScreenUtils;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonElement;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends JimuBaseActivity {
    /**
     * Channel into the added fragment, set in initView only when a stored chat user exists;
     * loadChatByAccount, clear history and deleteChat all call through it.
     */
    SingleChatCallback chatList;
    RelativeLayout photoLayout;
    TextView titleText;
    ImageView rightActionView;
    PhotoView photoView;
    /**
     * Partner read from preferences in initView; every menu action and server call here reads its
     * id, account or nickname.
     */
    UserBean chatUser;
    /**
     * Single Toast instance created on first use by showToast and reused afterwards.
     */
    Toast toast;
    int bubbleWidth;

    /**
     * Callbacks the chat fragment invokes; both fragment branches in initView register this same
     * instance.
     */
    ChatMessageView chatListener = new ChatMessageView() {
        @Override
        public void onChatStarted(String account, String userId) {
            // The IM token sent to beginchat is derived from the account by JimuUtils.getUserKey.
            beginChat(account, JimuUtils.getUserKey(account));
        }

        @Override
        public void onChatUnavailable() {

            JimuUtils.showImageDialogWithCallback(activity, "无法聊天", R.drawable.enroll_popupno, null);
        }

        @Override
        public void loadChat(String account) {
            loadChatByAccount(account);
        }

        @Override
        public void openUserDetails(UserBean user) {
            Logger.d("start " + user.getNickname());
            PageNavigator.getInstance().openUserDetailsById(activity, user.getId(), 3);
        }

        @Override
        public void showPicture(String picUrl) {
            Logger.i(picUrl);
            // The overlay is made visible before loading starts; it is hidden again by tapping the
            // photo (list-fragment branch only) or by Back.
            photoLayout.setVisibility(View.VISIBLE);

            // Paths starting with "/" are local files
            if (picUrl.startsWith("/")) {
                ImageLoader.getInstance().loadFileImage(activity, photoView, picUrl);
            } else {
                ImageLoader.getInstance().loadImage(activity, photoView, picUrl);
            }
        }

        @Override
        public void onMessageSent(EMMessage message) {
            // Tells the server about each sent message: type as mapped by messageType, slave as
            // the partner id, msg as the text. For example, an image message posts type "img" and
            // msg "".
            Map<String, Object> params = new HashMap<>();
            params.put("type", messageType(message));
            params.put("slave", chatUser.getId());
            params.put("msg", messageContent(message));
            JSONObject jsonObject = new JSONObject(params);
            OkGo.post(ServerConfig.defaultBaseUrl + "api/social/chatmsgpush")
                    .tag(this)
                    .headers(JimuUtils.buildRequestParams("Social", "chatMsgPush", false))
                    .upJson(jsonObject.toString())
                    .execute(new StringCallback() {
                        // The reply body is not read.
                        @Override
                        public void onSuccess(String vo, Call call, Response response) {

                        }
                    });
        }

        // Only text bodies carry content; every other message type yields an empty string.
        private Object messageContent(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                return ((EMTextMessageBody) message.getBody()).getMessage();
            }
            return "";
        }

        // Three SDK types get the server's short names; any other type falls through to the enum
        // constant's name, e.g. a video message sends "VIDEO".
        private String messageType(EMMessage message) {
            EMMessage.Type type = message.getType();
            if (type.equals(EMMessage.Type.TXT)) {
                return "txt";
            }
            if (type.equals(EMMessage.Type.IMAGE)) {
                return "img";
            }
            if (type.equals(EMMessage.Type.VOICE)) {
                return "audio";
            }
            return type.toString();
        }

        @Override
        public void onMessageSendFailed(EMMessage message) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_single;
    }

    @Override
    protected void initView() {
        // Passes the current user id, prefixed by ChatManagerHelper.addNewPrefix, as the IM
        // account name, with encryptPassword of that same id as its password.
        ChatManagerHelper.getInstance().signInOrUp(activity, ChatManagerHelper.addNewPrefix(JimuUtils.getCurrentUserId()), ChatManagerHelper.encryptPassword(JimuUtils.getCurrentUserId()));
        bubbleWidth = ScreenUtils.dpToPx(activity, 200.0F);
        titleText = (TextView) findViewById(R.id.tvTitle);
        rightActionView = (ImageView) findViewById(R.id.ivRightAction);
        photoLayout = (RelativeLayout) findViewById(R.id.rlPhotoLayout);
        photoView = (PhotoView) findViewById(R.id.photo_view);
        findViewById(R.id.ivBack).setOnClickListener(clickListener);
        findViewById(R.id.ivRightAction).setOnClickListener(clickListener);
        // When nothing is stored under this key, no title, menu icon or fragment is set up and
        // chatList stays null.
        chatUser = SpUtils.getObject("left_model", UserBean.class);

        if (chatUser != null) {
            titleText.setText(chatUser.getNickname());
            rightActionView.setVisibility(View.VISIBLE);
            rightActionView.setImageResource(R.drawable.chat_expand);

            // Customer service account
            if (chatUser.getId().equals("39934")) {
                // Saves the partner avatar under the "staff_avatae" key before KefuFragment is
                // created.
                SpUtils.putString("staff_avatae", chatUser.getAvatar());
                KefuFragment fragment = new KefuFragment();
                fragment.setChatListener(chatListener);
                // In this branch chatList is the fragment itself, as for the list fragment.
                chatList = fragment.getChatList();
                getSupportFragmentManager().beginTransaction().add(R.id.page, fragment, "kefuFragment").commit();
            } else {
                // Notifications for this chat follow the mc flag of the system config.
                boolean notifyShow = JimuUtils.getSysConfig().mc;
                ChatManagerHelper.getInstance().setNotifyEnabled(notifyShow);
                SingleChatListFragment fragment = new SingleChatListFragment();
                // commit() only schedules the transaction, so the listener set on the next line is
                // in place before the fragment's lifecycle runs on the main thread.
                getSupportFragmentManager().beginTransaction().add(R.id.page, fragment, "singleChatFragment").commit();
                fragment.setChatListener(chatListener);
                chatList = fragment.getChatList();

                // Registered only in this branch; in the 39934 branch the overlay can be closed
                // only by Back.
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        photoLayout.setVisibility(View.GONE);
                    }
                });

                // A click listener makes the backdrop consume taps so they don't reach views
                // beneath the overlay; it only logs.
                photoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("======onCoverClick======");
                    }
                });
            }
        }
    }


    /**
     * Asks the server for the chat with the given account. A handled reply passes its SingleImBean
     * to chatList.onChatLoaded; otherwise the server message is shown as a ToastMessage of kind 3
     * and the screen closes.
     */
    public void loadChatByAccount(String account) {
        Map<String, String> params = new HashMap<>();
        params.put("slave", account);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/getchatbyaccountid")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "getChatByAccountId", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<SingleImBean>>() {
                    @Override
                    public void onSuccess(HttpResult<SingleImBean> data, Call call, Response response) {
                        if (JimuUtils.handleResponse(data)) {
                            chatList.onChatLoaded(data.getData());
                        } else {
                            showMessage(new ToastMessage(3, data.getMessage()));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivBack) {
                activity.finish();
            } else if (v.getId() == R.id.ivRightAction) {
                // Builds a bottom-anchored, full-width action sheet from an AlertDialog.
                final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_style).create();
                dialog.setCanceledOnTouchOutside(true);
                // show() must come before setContentView, because AlertDialog installs its own
                // layout when first shown and that would replace a view set earlier.
                dialog.show();

                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_report_user_layout);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);

                // For id 39934 only clear-history and dismiss stay visible; report, unmatch, block
                // and their separators are hidden.
                if (chatUser.getId().equals("39934")) {
                    window.findViewById(R.id.btn_report).setVisibility(View.GONE);
                    window.findViewById(R.id.line1).setVisibility(View.GONE);
                    window.findViewById(R.id.line2).setVisibility(View.GONE);
                    window.findViewById(R.id.line3).setVisibility(View.GONE);
                    window.findViewById(R.id.btn_del_match).setVisibility(View.GONE);

                    window.findViewById(R.id.btn_pull_black).setVisibility(View.GONE);
                }

                window.findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report page receives a fresh AccountBean carrying the partner's
                        // account, nickname and id.
                        AccountBean account = new AccountBean();
                        account.setAccount(chatUser.getAccount());
                        account.setNickname(chatUser.getNickname());
                        account.setId(chatUser.getId());
                        PageNavigator.getInstance().openReport(activity, account);
                        dialog.dismiss();
                    }
                });
                window.findViewById(R.id.btn_del_match).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The unmatch request runs from the callback's onError branch, and
                        // onSuccess does nothing. deleteFriend then continues to deleteChat when
                        // it succeeds.
                        JimuUtils.showCancelableDialog(activity, "你确定要与 " + chatUser.getNickname() + "  解除匹配关系吗？", R.drawable.enroll_popup, new DanmuLoadCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(Object data) {
                                deleteFriend(false);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                window.findViewById(R.id.btn_pull_black).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocking takes the same path as unmatch: deleteFriend(false) from the
                        // onError branch.
                        JimuUtils.showCancelableDialog(activity, "拉黑后，你将不再收到对方消息", R.drawable.enroll_popup, new DanmuLoadCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(Object data) {
                                deleteFriend(false);
                            }
                        });
                        dialog.dismiss();
                    }
                });
                window.findViewById(R.id.btn_clear_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JimuUtils.showCancelableDialog(activity, "是否清空聊天记录", R.drawable.enroll_popup, new DanmuLoadCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(Object data) {
                                // flag starts true, so an absent or empty conversation counts as
                                // already cleared and only the on-screen history is wiped.
                                boolean flag = true;
                                // For 39934 the KefuMessageStore is cleared instead of an SDK
                                // conversation.
                                if (chatUser.getId().equals("39934")) {
                                    KefuMessageStore.getInstance().clearKefuMessages();
                                    chatList.clearHistory();
                                } else {
                                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ChatManagerHelper.addNewPrefix(chatUser.getId()));
                                    if (conversation == null || conversation.getAllMessages().size() == 0) {
                                    } else {
                                        // Deletes the conversation keyed by the prefixed partner
                                        // id; true also removes its stored messages. The returned
                                        // result decides between clearing the list and showing an
                                        // error dialog.
                                        flag = EMClient.getInstance().chatManager().deleteConversation(ChatManagerHelper.addNewPrefix(chatUser.getId()), true);
                                    }

                                    if (flag) {
                                        chatList.clearHistory();
                                    } else {
                                        JimuUtils.showImageDialogWithCallback(activity, "清空聊天记录出错了", R.drawable.enroll_popup, null);
                                    }
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });

                window.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open picture overlay and leaves the screen only when the overlay is
        // hidden.
        if (photoLayout.getVisibility() == View.VISIBLE) {
            photoLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reports to the server that a chat with account has begun and sends the IM token; the
     * RoomModel reply goes only through handleResponse.
     */
    public void beginChat(String account, String imToken) {
        Logger.i("========== beginChat ===========");
        String url = ServerConfig.defaultBaseUrl + "api/social/beginchat";
        Map<String, String> params = new HashMap<>();
        params.put("slave", account);
        params.put("imToken", imToken);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.post(url)
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "beginChat", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<RoomModel>>() {
                    @Override
                    public void onSuccess(HttpResult<RoomModel> data, Call call, Response response) {
                        if (JimuUtils.handleResponse(data)) {
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * Second step of unmatch and block, reached only after delfriend succeeds. It shows a loading
     * dialog and deletes the chat whose id chatList reports. A handled reply or code 2003 returns
     * RESULT_OK with extra_key=true and finishes.
     */
    private void deleteChat() {
        JimuUtils.getInstance().createLoadingDialog(activity, 1);
        Map<String, String> params = new HashMap<>();
        params.put("id", chatList.getChatId());
        JSONObject jsonObject = new JSONObject(params);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/delchat")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "delChat", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> data, Call call, Response response) {
                        if (JimuUtils.handleResponse(data) || data.getCode() == 2003) {
                            setResult(RESULT_OK, getIntent().putExtra("extra_key", true));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Removes the partner on the server by slaveId. A handled reply continues to deleteChat; any
     * other reply shows the server message in a dialog.
     */
    private void deleteFriend(final boolean deleteChat) {
        Map<String, String> params = new HashMap<>();
        params.put("slaveId", chatUser.getId());
        JSONObject jsonObject = new JSONObject(params);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/delfriend")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "delFriend", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> data, Call call, Response response) {
                        // The loading dialog is switched off on both outcomes here and in onError.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                        if (JimuUtils.handleResponse(data)) {
                            deleteChat();
                        } else {
                            JimuUtils.showImageDialogWithCallback(activity, data.getMessage(), R.drawable.enroll_popupno, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                    }
                });
    }


    @Override
    public void onEvent(final BaseEvent event) {
        if (event.type == 402) {
            // showToast touches views, so the switch runs on the UI thread whatever thread posted
            // the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (event.key) {
                        case 0:
                            // Key 0 is the only case with visible feedback: a toast whose
                            // background is the chat_error drawable.
                            showToast(activity, R.drawable.chat_error);
                            Logger.i(getString(R.string.The_recording_time_is_too_short));
                            break;
                        case 401:
                            Logger.i(getString(R.string.Recording_without_permission));
                            break;
                        // A string resource id is compared with the key here, so the sender has to
                        // put R.string.send_failure_please itself into key.
                        case R.string.send_failure_please:
                            Logger.i(getString(R.string.send_failure_please));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Lazily creates one empty-text Toast and reuses it. Each call sets its background to resId,
     * centres it and shows it.
     */
    public Toast showToast(Context context, int resId) {

        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.getView().setBackgroundResource(resId);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }


}
