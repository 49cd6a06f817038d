/*
 * Sends the registration and forgot-password SMS requests to the server and reports the outcome to
 * a RegisterView. Each public method builds a small JSON body from a map and posts it to
 * defaultBaseUrl plus a fixed path, with headers from JimuUtils.buildRequestParams, then waits for
 * the asynchronous callback. When JimuUtils.handleResponse accepts the result, its data goes to
 * onSendCodeSuccess for the send requests or to onVerifyCodeSuccess for the verify requests.
 * Otherwise the server's message is shown in a confirm dialog. Beyond the context and view passed
 * to the base constructor, the presenter keeps no state.
 */
package com.evvotec.jimu.ui.account.register;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    public RegisterPresenter(Context context, RegisterView view) {
        super(context, view);
    }

    /**
     * Holds no resources of its own to free.
     */
    @Override
    public void release() {

    }

    public void sendRegSms(String mobile){
        // Shows the loading dialog before the request is sent. Only this method does so, and its
        // success callback hides the dialog again before it checks the result.
        JimuUtils.getInstance().toggleLoadingDialogDefault(context,true);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The map becomes the request body, e.g. {"mobile":"12345"} for input 12345.
        JSONObject object = new JSONObject(params);
        // defaultBaseUrl is joined by plain concatenation, so it must end with a slash for the
        // path to attach correctly. The tag marks the call as this presenter's, so OkGo can cancel
        // it by tag. The Account/sendRegSms pair passed to buildRequestParams matches this
        // endpoint.
        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/sendregsms")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account","sendRegSms",true))
                .upJson(object.toString())
                .execute(new ConnectErrorCallback<HttpResult<String>>(){
                    @Override
                    public void onSuccess(HttpResult<String> httpResult, Call call, Response response) {
                        // The dialog is hidden before the result check, so it closes on both the
                        // accepted and the rejected path.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context,false);
                        // handleResponse decides whether the server accepted the request. On
                        // acceptance the String data is passed straight to the view.
                        if(JimuUtils.handleResponse(httpResult))
                        {
                            view.onSendCodeSuccess(httpResult.getData());
                        }
                        else
                        {
                            // Both callback methods are empty, so dismissing the dialog triggers
                            // nothing further.
                            JimuUtils.showConfirmDialog(context, httpResult.getMessage(),true, new DanmuLoadCallback() {
                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onError(Object data) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures of the call itself are left to ConnectErrorCallback's own
                        // handling.
                        super.onError(call, response, e);
                    }
                });
    }

    public void verifyRegSms(String mobile, String code)
    {
        // Follows the same request pattern as sendRegSms but shows no loading dialog, and the body
        // carries both mobile and code.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        JSONObject object = new JSONObject(params);
        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/verifyregsms")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account","verifyRegSms",true))
                .upJson(object.toString())
                .execute(new ConnectErrorCallback<HttpResult<VCodelModel>>(){
                    @Override
                    public void onSuccess(HttpResult<VCodelModel> httpResult, Call call, Response response) {
                        // On acceptance the parsed VCodelModel goes to onVerifyCodeSuccess. On
                        // rejection the message is shown with a null callback, so nothing follows
                        // the dialog.
                        if(JimuUtils.handleResponse(httpResult))
                        {
                            view.onVerifyCodeSuccess(httpResult.getData());
                        }
                        else
                        {
                            JimuUtils.showConfirmDialog(context, httpResult.getMessage(),true, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /*忘记密码发送验证码   request account*/
    public void sendForgotPasswordSms(String account){
        // The request is keyed on account rather than on mobile, unlike the registration send.
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        JSONObject object = new JSONObject(params);
        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/sendForgotPasswordSms")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account","sendForgotPasswordSms",true))
                .upJson(object.toString())
                .execute(new ConnectErrorCallback<HttpResult<String>>(){
                    @Override
                    public void onSuccess(HttpResult<String> httpResult, Call call, Response response) {
                        if(JimuUtils.handleResponse(httpResult))
                        {
                            view.onSendCodeSuccess(httpResult.getData());
                        }
                        else
                        {
                            // Prefixing an empty string turns a null message into the text "null"
                            // instead of passing null to the dialog.
                            JimuUtils.showConfirmDialog(context,""+httpResult.getMessage(),true, new DanmuLoadCallback() {
                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onError(Object data) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /*忘记密码检查验证码 account , code  结果 VCodelModel 交给 view  */
    public void verifyForgotPasswordSms(String account, String code){
        // The body carries account and code. A successful VCodelModel reaches the same
        // onVerifyCodeSuccess as registration verification does, so the callback alone does not
        // tell the view which flow produced it.
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        JSONObject object = new JSONObject(params);
        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/verifyforgotpasswordsms")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account","verifyForgotPasswordSms",true))
                .upJson(object.toString())
                .execute(new ConnectErrorCallback<HttpResult<VCodelModel>>(){
                    @Override
                    public void onSuccess(HttpResult<VCodelModel> httpResult, Call call, Response response) {
                        if(JimuUtils.handleResponse(httpResult))
                        {
                            view.onVerifyCodeSuccess(httpResult.getData());
                        }
                        else
                        {
                            JimuUtils.showConfirmDialog(context, httpResult.getMessage(),true, null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

}
