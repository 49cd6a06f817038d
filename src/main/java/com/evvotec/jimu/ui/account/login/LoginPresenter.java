/*
 * Sends the account login request for a LoginView and reacts to the reply. login encrypts the
 * password, stores that encrypted form, and posts account and password as JSON to
 * api/account/login with headers from JimuUtils.buildRequestParams. On an accepted reply it saves
 * the LoginModel, starts a KefuSyncTask on a new thread, tells the view and posts a BaseEvent on
 * the default EventBus. A rejected reply shows the server message instead. Both the success and
 * the error path turn the loading dialog off.
 */
package com.evvotec.jimu.ui.account.login;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.EncryptUtils;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.LoginModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.services.KefuSyncTask;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(Context context, LoginView view) {
        super(context, view);
    }

    @Override
    public void release() {

    }

    /**
     * 登录（账号密码）
     *
     * @param account  账号
     * @param password 密码明文
     */
    public void login(String account, String password) {
        // The encrypted form is stored before the request goes out, so it is saved whatever the
        // server replies; the same value is the one sent as password.
        String psw = EncryptUtils.encrypt(password);
        JimuUtils.savePassword(psw);
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", psw);
        JSONObject param = new JSONObject(params);
        com.lzy.okgo.OkGo.post(ServerConfig.defaultBaseUrl + "api/account/login")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Account", "login", true))
                .upJson(param.toString())
                .execute(new ConnectErrorCallback<HttpResult<LoginModel>>() {
                    @Override
                    public void onSuccess(HttpResult<LoginModel> loginModelHttpResult, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                        // handleResponse decides acceptance, and only then is getData read and
                        // saved, so onLoginSuccess is reached only with data from an accepted
                        // reply.
                        if (JimuUtils.handleResponse(loginModelHttpResult)) {
                            LoginModel loginModel = loginModelHttpResult.getData();
                            JimuUtils.saveLoginModel(loginModel);

                            new Thread(new KefuSyncTask(1)).start();
                            view.onLoginSuccess(loginModelHttpResult.getData());
                            EventBus.getDefault().post(new BaseEvent(1));
                        } else {
                            JimuUtils.showConfirmDialog(context, loginModelHttpResult.getMessage(), true, null);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        JimuUtils.getInstance().toggleLoadingDialogDefault(context, false);
                    }
                });
    }

}
