/*
 * Posts a request to join the room of one activity and, once the shared response check accepts the
 * answer, hands the room to the view. Every request is tagged with the presenter, so release can
 * cancel a join that is still in flight. The loading dialog is shown before the post and is hidden
 * on both the success path and the error path.
 */
package com.evvotec.jimu.ui.actchat;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.RoomModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Joins an activity's group room and passes the room to GroupChatView.
 */
public class GroupChatPresenter extends BasePresenter<GroupChatView> {

    public GroupChatPresenter(Context context, GroupChatView view) {
        super(context, view);
    }

    @Override
    public void release() {
        // Cancels by tag, matching the tag(this) set on each request below.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The body is {"aid": activity id}.
     */
    public void addToRoom(ActBean actBean) {
        JimuUtils.getInstance().toggleLoadingDialog(context, true, 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("aid", actBean.getId());
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/joinroom")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Activity", "joinRoom", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<RoomModel>>() {
                    @Override
                    public void onSuccess(HttpResult<RoomModel> model, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                        // When the check rejects the answer, the view is not called; any message
                        // is left to handleResponse.
                        if (JimuUtils.handleResponse(model)) {
                            view.showRoom(model.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback's error handling runs first, and the dialog is then
                        // hidden so that a failed join does not leave it showing.
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }
}
