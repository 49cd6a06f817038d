/*
 * Runs one background sync of customer-service state for the logged-in account. run loads the
 * current account into a field and stops if there is none; otherwise it points LitePal at a
 * per-user database, re-registers the push alias and requests the latest message id. The alias
 * refresh and the fetch reply through callbacks, so run can return before either finishes; the
 * fetch callback stores the resulting KefuMessage in shared preferences and in KefuMessageStore.
 */
package com.evvotec.jimu.services;

import okhttp3.Call;
import okhttp3.Response;

import com.norveto.dev.utils.SpUtils;
import com.norveto.dev.base.HttpResult;
import com.orhanobut.logger.Logger;
import com.evvotec.jimu.App;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.bean.LastMsgModel;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class KefuSyncTask implements Runnable {

    /**
     * Passed unchanged to fetchLastMessage by run.
     */
    private int msgType;
    /**
     * Set only by run; refreshPushAlias reads it, so that method needs run to have assigned a
     * non-null account first.
     */
    private AccountBean account; // 当前的用户

    public KefuSyncTask(int msgType) {
        this.msgType = msgType;
    }

    /**
     * 初始化数据库
     */
    private void initLitePal() {
        // Names the database after the kefu user id at version 1 and registers KefuMessage as its
        // only mapped class; LitePal.use then makes it the active database for later LitePal
        // calls.
        LitePalDB litePalDB = new LitePalDB(KefuMessageStore.getInstance().getKefuUserId(), 1);
        litePalDB.addClassName(KefuMessage.class.getName());
        LitePal.use(litePalDB);
    }


    /**
     * fetch last kefu message
     */
    public void fetchLastMessage(int msgType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        JSONObject json = new JSONObject(map);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/system/getLastMsgId")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("System", "getLastMsgId", false))
                .upJson(json.toString())
                .execute(new ConnectErrorCallback<HttpResult<LastMsgModel>>() {
                    @Override
                    public void onSuccess(HttpResult<LastMsgModel> msgModelHttpResult, Call call, Response response) {
                        // A handled result and non-null data are both required before any state
                        // changes; otherwise the reply is ignored.
                        if (JimuUtils.handleResponse(msgModelHttpResult) && msgModelHttpResult.getData() != null) {
                            LastMsgModel kefuModel = msgModelHttpResult.getData();
                            AccountBean kefu = kefuModel.getLiubo();
                            // The message takes the liubo account's id, lastId and returnMsg from
                            // the reply, with the current time and a SUCCESS status.
                            KefuMessage kefuMessage = new KefuMessage(kefu.getId(), kefuModel.getLastId(), kefuModel.getReturnMsg(),
                                    System.currentTimeMillis(), EMMessage.Status.SUCCESS);
                            // The count is set to 1, not incremented, and the stored message
                            // replaces any earlier one under the same key.
                            SpUtils.put("kefu_msg_count", 1);
                            SpUtils.put("remember_kefu_message", kefuMessage);
                            KefuMessageStore.getInstance().saveKefuMessage(kefuMessage);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * 更新友盟的推送别名
     */
    public void refreshPushAlias() {
        // Removal runs first, and its callback adds the alias back whether or not removal
        // succeeded, so the add always follows the delete.
        PushAgent.getInstance(App.getInstance()).deleteAlias(account.getUuid(), JimuUtils.getEnvironmentName(), new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                String removeAliasMsg = "AliasType : " + JimuUtils.getEnvironmentName() + "\t\t" + "是否移除成功: " + isSuccess + "\t\t" + "message:" + message;
                Logger.i("友盟别名移除 ： " + removeAliasMsg);
                PushAgent.getInstance(App.getInstance()).addAlias(account.getUuid(), JimuUtils.getEnvironmentName(), new UTrack.ICallBack() {

                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        String msg = "AliasType : " + JimuUtils.getEnvironmentName() + "\t\t" + "是否绑定成功: " + isSuccess + "\t\t" + "message:" + message;
                        Logger.i("友盟别名绑定 ： " + msg);
                        // Only the outcome of the add is persisted; the removal outcome is just
                        // logged.
                        SpUtils.put("umeng_push_alias_info", msg);
                    }
                });
            }

        });
    }

    @Override
    public void run() {
        account = JimuUtils.getCurrentAccount();
        if (account == null) {
            return;
        }
        initLitePal();
        // 1.更新友盟的推送别名
        refreshPushAlias();
        fetchLastMessage(msgType);
    }
}
