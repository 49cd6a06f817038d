package com.evvotec.jimu.ui.user.chat;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.ChatListBean;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the chat-list and delete requests for the fragment and reports results through
 * ChatListView. release() passes this presenter to the same client the requests are built with.
 */
public class ChatListPresenter extends BasePresenter<ChatListView> {

    public ChatListPresenter(Context context, ChatListView view) {
        super(context, view);
    }

    @Override
    public void release() {
        OkGo.getInstance().cancelTag(this);
    }

    public void loadChatList(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Body is the JSON {"page": n, "limit": 50}.
        params.put("page", pageIndex);
        params.put("limit", 50);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/chatlist")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "chatList", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ChatListBean>>() {
                    @Override
                    public void onSuccess(HttpResult<ChatListBean> result, Call call, Response response) {
                        // The count is pushed to the view before the list.
                        if (JimuUtils.handleResponse(result)) {
                            view.showCount(result.getData().getTotal());
                            view.showChatList(result.getData().getChatLists());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        // The error path only hides the loading indicator; the list and the
                        // fragment's pageIndex stay unchanged.
                        super.onError(call, response, exception);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }

    public void deleteChat(String chatId) {
        // Body is {"id": chatId}. Loading is hidden as soon as a response arrives. On success the
        // fragment reloads from page 1; otherwise the server message is shown in a dialog.
        JimuUtils.getInstance().toggleLoadingDialogDefault(context, true);
        Map<String, Object> params = new HashMap<>();
        params.put("id", chatId);
        JSONObject jsonObject = new JSONObject(params);

        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/delchat")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Social", "delChat", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                        if (JimuUtils.handleResponse(result)) {
                            view.onDeleteResult(result);
                        } else {
                            JimuUtils.showImageDialogWithCallback(context, result.getMessage(), R.drawable.enroll_popup, null);
                        }
                    }
                });
    }
}
