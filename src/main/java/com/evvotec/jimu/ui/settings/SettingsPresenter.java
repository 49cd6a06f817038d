/*
 * Performs logout for the settings screen. logout signs out of the chat client and also posts a
 * logout request to the server, without waiting for the chat result. A server success is passed to
 * the view, and a failure only closes the loading spinner the activity opened.
 */
package com.evvotec.jimu.ui.settings;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lzy.okgo.OkGo;

public class SettingsPresenter extends BasePresenter<SettingsView> {
    public SettingsPresenter(Context context, SettingsView view) {
        super(context, view);
    }

    @Override
    public void release() {

    }

    public void logout() {
        // The chat sign-out callbacks are empty, so its outcome has no effect on the server
        // request or the screen.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/login")
                .tag(SettingsPresenter.this)
                .headers(JimuUtils.buildRequestParams("Account", "logout", false)).execute(new
                ConnectErrorCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult response, Call call, Response parsedResponse) {
                // The view is told on any success callback, without looking at the response body.
                view.onLogoutSuccess();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Closes the spinner that the activity's logout case opened before calling logout.
                JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
            }
        });
    }
}
