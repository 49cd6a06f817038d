/*
 * Runs after login: with a current account it switches LitePal to a per-user database, binds the
 * push alias for the account, and fetches the last message id to cache it as a KefuMessage. With
 * no account the intent is ignored. The account field is filled at the start of each handled
 * intent and read later by bindPushAlias, so that method relies on onHandleIntent having set it.
 */
package com.evvotec.jimu.services;

import okhttp3.Response;
import okhttp3.Call;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.LastMsgModel;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.utils.JimuUtils;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class LoginSuccessService extends IntentService {

    /**
     * Set from JimuUtils on each handled intent; it is non-null whenever initDatabase,
     * bindPushAlias and fetchLastMessage run from onHandleIntent.
     */
    private AccountBean account;
    private int startType;

    public LoginSuccessService() {
        super("LoginSuccessService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("LoginSuccessService onCreate");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        account = JimuUtils.getCurrentAccount();
        if (account != null) {
            initDatabase();
            bindPushAlias();
            // A missing extra and a null intent both give message type 1.
            startType = intent != null ? intent.getIntExtra("START_TYPE", 1) : 1;
            fetchLastMessage(startType);
        }

    }

    private void initDatabase() {
        // The database name comes from KefuMessageStore, only KefuMessage is mapped, and the version is
        // 1.
        LitePalDB litePalDb = new LitePalDB(KefuMessageStore.getInstance().getKefuUserId() , 1);
        litePalDb.addClassName(KefuMessage.class.getName());
        // After this call, LitePal operations go to this database until another use call switches
        // it.
        LitePal.use(litePalDb);
    }

    /**
     * Asks the server for the last message of msgType. On a handled reply with data, it builds a
     * KefuMessage from the liubo account's id, the last id and the return message, stamped with
     * the current time and marked SUCCESS. It then stores the message three ways: a count of 1 and
     * the object in preferences, and a save through KefuMessageStore.
     */
    public void fetchLastMessage(int msgType) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgType", msgType);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/getLastMsgId")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("System", "getLastMsgId", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<LastMsgModel>>() {
                    @Override
                    public void onSuccess(HttpResult<LastMsgModel> result, Call call, Response response) {
                        if (JimuUtils.handleResponse(result)) {
                            if (result.getData() != null) {
                                LastMsgModel model = result.getData();
                                AccountBean accountBean = model.getLiubo();
                                KefuMessage kefuMessage = new KefuMessage(accountBean.getId(), model.getLastId(), model.getReturnMsg(), System.currentTimeMillis(), EMMessage.Status.SUCCESS);
                                // The count is set to 1, not increased, so repeated logins leave
                                // it at 1.
                                SpUtils.putInt("kefu_msg_count", 1);
                                SpUtils.putObject("remember_kefu_message", kefuMessage);
                                KefuMessageStore.getInstance().saveKefuMessage(kefuMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exp) {
                        super.onError(call, response, exp);
                    }
                });
    }

    /**
     * Binds the account's uuid as the alias, with the environment name as the alias type; account
     * must already be set, or getUuid throws. The callback logs the outcome and stores the same
     * text under "umeng_push_alias_info", replacing the previous entry.
     */
    public void bindPushAlias() {
        PushAgent pushAgent = PushAgent.getInstance(App.getInstance());
            pushAgent.addAlias(account.getUuid(), JimuUtils.getEnvironmentName(), new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    String info = "AliasType : " + JimuUtils.getEnvironmentName() + "\t\t是否绑定成功: " + isSuccess + "\t\t"
                            + "message:" + message;
                    Logger.i("友盟别名绑定 ： " + info);
                    SpUtils.putString("umeng_push_alias_info", info);
                }
            });
    }
}
