/*
 * Sends the two requests of an SMS password reset: one asks the server to text a code to an
 * account, and the other checks the code the user typed. Each method puts its arguments in a
 * HashMap, turns that into a JSON body and posts it through OkGo with headers from
 * JimuUtils.buildRequestParams. Each reply goes one of two ways. If JimuUtils.handleResponse
 * accepts it, it goes to the ResetPswView; otherwise the server message is shown in a confirm
 * dialog. The code here does not enforce an order between the two calls, and the presenter keeps
 * no state of its own.
 */
package com.evvotec.jimu.ui.account.resetpsw;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.lzy.okgo.OkGo;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordPresenter extends BasePresenter<ResetPswView> {
    public ForgotPasswordPresenter(Context context, ResetPswView view) {
        super(context, view);
    }

    @Override
    public void release() {

    }

    public void sendForgotPasswordSms(String account) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        JSONObject jsonObject = new JSONObject(params);
        // Both requests here pass true as the third argument to buildRequestParams.
        // ActDetailsActivity passes false for its requests.
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/sendForgotPasswordSms")
                .tag(this).headers(JimuUtils.buildRequestParams("Account", "sendForgotPasswordSms", true))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<String>>() {
                    @Override
                    public void onSuccess(HttpResult<String> model, Call call, Response response) {
                        // On success the whole HttpResult goes to the view, not only its data. The
                        // verify path passes just getData().
                        if (JimuUtils.handleResponse(model)) {
                            view.onSendCodeSuccess(model);
                        } else {
                            // Appending "" turns a null message into the text "null" instead of
                            // passing null on. Both callback methods are empty, so closing the
                            // dialog triggers nothing.
                            JimuUtils.showConfirmDialog(context, model.getMessage() + "", true, new DanmuLoadCallback() {
                                @Override
                                public void onSuccess(Object result) {

                                }

                                @Override
                                public void onError(Object e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Adds nothing to ConnectErrorCallback's own handling, so the view gets no
                        // callback when the request fails at the network level.
                        super.onError(call, response, e);
                    }

                });
    }

    /**
     * The body carries both account and code, so the server checks the pair rather than the code
     * alone.
     */
    public void verifyForgotPasswordSms(String account, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/account/verifyforgotpasswordsms")
                .tag(this).headers(JimuUtils.buildRequestParams("Account", "verifyForgotPasswordSms", true))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<VCodelModel>>() {
                    @Override
                    public void onSuccess(HttpResult<VCodelModel> model, Call call, Response response) {
                        if (JimuUtils.handleResponse(model)) {
                            // Only the VCodelModel payload reaches the view; the message and the
                            // rest of the wrapper are dropped.
                            view.onVerifyCodeSuccess(model.getData());
                        } else {
                            // Unlike the send path, the message is passed as it is and the dialog
                            // gets a null callback.
                            JimuUtils.showConfirmDialog(context, model.getMessage(), true, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                });
    }
}
