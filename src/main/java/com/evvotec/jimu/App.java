/*
 * Application subclass that sets up crash handling, preferences, analytics, Umeng push, OkGo, chat
 * and a foreground monitor when the process starts, then registers an app-update check. Push
 * registration saves its outcome in SpUtils. When an account is signed in, it also binds that
 * account's uuid as a push alias. Incoming push messages reach the default display only when push
 * is enabled in the system config and the top activity is not ChatActivity. The screen monitor
 * gets trim-memory levels from onTrimMemory, and each time it reports a return to the foreground,
 * a LauncherTask starts on a new thread.
 */
package com.evvotec.jimu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norveto.dev.ActivityTracker;
import com.norveto.dev.utils.SpUtils;
import com.orhanobut.logger.Logger;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.AppUpdateBean;
import com.evvotec.jimu.services.LauncherTask;
import com.evvotec.jimu.ui.actchat.ChatActivity;
import com.evvotec.jimu.utils.CrashHandler;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ScreenStateMonitor;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.business.UpdateWorker;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.HttpMethod;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class App extends ActivityTracker {
    /**
     * Static so that onTrimMemory can reach it; it is assigned once, in initForegroundMonitor,
     * during onCreate.
     */
    private static ScreenStateMonitor foregroundMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        Logger.clearLogAdapters();
        // SpUtils must be ready before initUmengPush, because its register callbacks write into
        // it.
        SpUtils.init(this, "GMU");
        disableUmengDebug();
        initUmengPush();
        // OkGo is initialized ahead of checkAppUpdate, whose worker sends its request through
        // OkGo.
        initOkGo();
        initTalkingData();
        ChatManagerHelper.getInstance().init(this);
        initForegroundMonitor();
        checkAppUpdate();
    }

    private void disableUmengDebug() {
        MobclickAgent.setDebugMode(false);
    }

    private void checkAppUpdate() {
        // Only stores the request, worker and parser in the shared UpdateConfig; nothing in this
        // method starts a check.
        CheckEntity updateRequest = new CheckEntity();
        updateRequest.setMethod(HttpMethod.POST);
        updateRequest.setUrl(ServerConfig.defaultBaseUrl + "api/system/androidversion");
        UpdateConfig.getConfig().checkEntity(updateRequest)
                .checkWorker(new UpdateWorker() {

                    @Override
                    protected String check(CheckEntity checkEntity) throws Exception {
                        // Sends the app's version fields as the JSON body, e.g. versionName 1.0.6,
                        // versionCode 23 and devVersion 1.7.6.
                        Map<String, Object> map = new HashMap<>();
                        map.put("versionName", "1.0.6");
                        map.put("versionCode", 23);
                        map.put("devVersion", "1.7.6");
                        JSONObject object = new JSONObject(map);
                        // execute() is synchronous, so check() blocks the calling thread until the
                        // whole body has been read as a string.
                        return OkGo.post(checkEntity.getUrl())
                                .tag(ActivityTracker.getAppContext())
                                .headers(JimuUtils.buildRequestParams("System", "androidVersion", false))
                                .upJson(object.toString())
                                .execute()
                                .body()
                                .string();
                    }
                }).jsonParser(new UpdateParser() {
            @Override
            public Update parse(String response) {
                // Stays null when the response is empty or has no data section, and the parser
                // then returns no Update.
                Update update = null;
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    AppUpdateBean appUpdateBean = gson.fromJson(response, AppUpdateBean.class);
                    AppUpdateBean.DataBean data = appUpdateBean.getData();
                    if (data != null) {
                        update = new Update();
                        AppUpdateBean.DataBean.NewVersionInfoBean newVersionInfo = data.getNewVersionInfo();

                        Logger.i("检查更新 : " + response);
                        update.setUpdateUrl(newVersionInfo.getApkUploadUrl());
                        update.setVersionCode(newVersionInfo.getVersionCode());
                        update.setVersionName(newVersionInfo.getVersionName());

                        String changeLog = newVersionInfo.getChangeLog();
                        if (!TextUtils.isEmpty(changeLog)) {
                            // Each $$ becomes a line break, so "Fix A$$Fix B" is shown as two
                            // lines; an empty log leaves the update content unset.
                            changeLog = changeLog.replace("$$", "\n");
                            update.setUpdateContent(changeLog);
                        }

                        // Status 2 makes the update forced and not ignorable; any other status,
                        // e.g. 1, gives ignore true and forced false.
                        update.setIgnore(data.getStatus() != 2);
                        update.setForced(data.getStatus() == 2);

                    }
                }
                return update;
            }
        });
    }

    private void initTalkingData() {
        TCAgent.LOG_ON = false;
        TCAgent.init(getAppContext());
    }

    private void initForegroundMonitor() {
        foregroundMonitor = ScreenStateMonitor.getInstance(this);
        foregroundMonitor.addListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenStateChanged(boolean isBackground) {
                // isBackground false means the app has come to the foreground; LauncherTask then
                // runs on a fresh thread each time, off the main thread.
                if (!isBackground) {
                    Logger.i("进入前台");
                    new Thread(new LauncherTask()).start();
                } else {
                    Logger.i("进入后台");
                }
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes every trim level on to the monitor that initForegroundMonitor created.
        foregroundMonitor.handleTrimMemory(level);
    }

    private void initUmengPush() {
        // The common Umeng SDK is initialized before the PushAgent is fetched and registered.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token

                Logger.i("友盟推送注册成功 : " +
                        "DevicesToken : " + deviceToken);

                // The failure branch writes to the same key, so umeng_push_info holds the latest
                // registration outcome.
                SpUtils.put("umeng_push_info", "友盟推送注册成功 : " +
                        "DevicesToken : " + deviceToken);

                AccountBean userInfo = JimuUtils.getCurrentAccount();


                // Binding an alias needs a signed-in account; with none, only the token is saved.
                if (userInfo != null) {
                    PushAgent mPushAgent = PushAgent.getInstance(App.getAppContext());

                    // Binds the account uuid under an alias type equal to the environment name,
                    // and saves the success flag and message in umeng_push_alias_info.
                    mPushAgent.addAlias(userInfo.getUuid(), JimuUtils.getEnvironmentName(), new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {


                            String aliasMessage = "AliasType : " + JimuUtils.getEnvironmentName()
                                    + "\t\t是否绑定成功: " + isSuccess + "\t\t" + "message:" + message;
                            Logger.i("友盟别名绑定 ： " + aliasMessage);
                            SpUtils.put("umeng_push_alias_info", aliasMessage);
                        }
                    });
                }


            }

            @Override
            public void onFailure(String s, String s1) {
                SpUtils.put("umeng_push_info", "友盟推送注册失败 : " +
                        s + "\t\t " + s1);

                Logger.e("友盟推送注册失败 : " + s + "\t\t " + s1);
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void handleMessage(Context context, UMessage uMessage) {

                // When push is disabled, the message is only logged and never passed to the
                // default handling.
                if (JimuUtils.getSysConfig().push) {
                    Activity currentActivity = App.getTopActivity();
                    if (currentActivity != null) {
                        Logger.t("友盟").i("currentActivityName" + currentActivity.getClass().getName());
                        // Compares exact class names, so only ChatActivity itself suppresses the
                        // default handling, not a subclass of it; with no top activity, the
                        // default handling runs.
                        if (!ChatActivity.class.getName().equals(currentActivity.getClass().getName())) {
                            super.handleMessage(context, uMessage);
                        }
                    } else {
                        super.handleMessage(context, uMessage);
                    }
                }
                Logger.t("友盟").i("推送是否开启 : " + JimuUtils.getSysConfig().push);
                // Logs the raw message every time, whether or not it was shown.
                Logger.t("友盟").i(uMessage.getRaw().toString());

            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // Both of these overrides keep the default handling and only add a log line.
                super.dealWithNotificationMessage(context, uMessage);
                Logger.t("友盟").i("dealWithNotificationMessage");

            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Logger.t("友盟").i("dealWithCustomMessage");

            }
        });
    }


    private void initOkGo() {
        OkGo.init(this);
    }

}
