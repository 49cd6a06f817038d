package com.evvotec.jimu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norveto.dev.ActivityTracker;
import com.norveto.dev.utils.SpUtils;
import com.c.a.a_2;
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

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.a.h;
import org.lzh.framework.updatepluginlib.d.c;
import org.lzh.framework.updatepluginlib.d.d;

/**
 * Application entry point. The order in onCreate matters: SpUtils must be initialised before push
 * setup, because the push callbacks write to it, and the foreground monitor must exist before
 * onTrimMemory can be called.
 */
public class App extends ActivityTracker {
    private static ScreenStateMonitor foregroundMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up first so it is already in place while every later step runs.
        CrashHandler.getInstance().init(this);
        a_2.a(false);
        SpUtils.init(this, "GMU");
        disableUmengDebug();
        initUmengPush();
        initOkGo();
        initTalkingData();
        ChatManagerHelper.getInstance().init2(this);
        initForegroundMonitor();
        checkAppUpdate();
    }

    private void disableUmengDebug() {
        MobclickAgent.setDebugMode(false);
    }

    /**
     * Posts the fixed version fields below as a JSON body to defaultBaseUrl plus the path, for
     * example {"versionName":"1.0.6","versionCode":23,"devVersion":"1.7.6"}.
     */
    private void checkAppUpdate() {
        org.lzh.framework.updatepluginlib.d.a_2 updateRequest = new org.lzh.framework.updatepluginlib.d.a_2();
        updateRequest.a(c.POST);
        updateRequest.a(ServerConfig.defaultBaseUrl + "api/system/androidversion");
        org.lzh.framework.updatepluginlib.b_2.a().a(updateRequest)
                .a(new h() {

                    @Override
                    protected String a(org.lzh.framework.updatepluginlib.d.a_2 update) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        map.put("versionName", "1.0.6");
                        map.put("versionCode", 23);
                        map.put("devVersion", "1.7.6");
                        JSONObject object = new JSONObject(map);
                        return OkGo.b(update.b())
                                .a(ActivityTracker.getAppContext())
                                .a(JimuUtils.buildRequestParams("System", "androidVersion", false))
                                .a(object.toString())
                                .j()
                                .f()
                                .e();
                    }
                }).a(new org.lzh.framework.updatepluginlib.d.f() {
            @Override
            public d a(String response) {
                // Stays null when the response is empty or carries no data, so no update object is
                // built in those cases.
                d update = null;
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    AppUpdateBean appUpdateBean = gson.fromJson(response, AppUpdateBean.class);
                    AppUpdateBean.DataBean data = appUpdateBean.getData();
                    if (data != null) {
                        update = new d();
                        AppUpdateBean.DataBean.NewVersionInfoBean newVersionInfo = data.getNewVersionInfo();

                        a_2.a("检查更新 : " + response);
                        update.b(newVersionInfo.getApkUploadUrl());
                        update.a(newVersionInfo.getVersionCode());
                        update.c(newVersionInfo.getVersionName());

                        String changeLog = newVersionInfo.getChangeLog();
                        if (!TextUtils.isEmpty(changeLog)) {
                            // The server separates changelog lines with "$$", so "Fix A$$Fix B" is
                            // shown as two lines. An empty changelog is left unset.
                            changeLog = changeLog.replace("$$", "\n");
                            update.a(changeLog);
                        }

                        // The two flags are always opposite: the first is true only when status is
                        // not 2, the second only when status is 2.
                        update.a(data.getStatus() != 2);
                        update.b(data.getStatus() == 2);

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

    /**
     * Every return to the foreground starts a fresh thread running LauncherTask. Going to the
     * background only writes a message.
     */
    private void initForegroundMonitor() {
        foregroundMonitor = ScreenStateMonitor.getInstance(this);
        foregroundMonitor.addListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenStateChanged(boolean isBackground) {
                if (!isBackground) {
                    a_2.a("进入前台");
                    new Thread(new LauncherTask()).start();
                } else {
                    a_2.a("进入后台");
                }
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Relies on initForegroundMonitor having run in onCreate, since foregroundMonitor is never
        // assigned anywhere else.
        foregroundMonitor.handleTrimMemory(level);
    }

    private void initUmengPush() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token

                a_2.a("友盟推送注册成功 : " +
                        "DevicesToken : " + deviceToken);

                // Success and failure both write "umeng_push_info", so only the latest
                // registration result is kept.
                SpUtils.put("umeng_push_info", "友盟推送注册成功 : " +
                        "DevicesToken : " + deviceToken);

                AccountBean userInfo = JimuUtils.getCurrentAccount();


                // An alias is bound only when an account is already logged in. It uses the account
                // uuid as the alias and the environment name as the alias type.
                if (userInfo != null) {
                    PushAgent mPushAgent = PushAgent.getInstance(App.getAppContext());

                    mPushAgent.addAlias(userInfo.getUuid(), JimuUtils.getEnvironmentName(), new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {


                            String aliasMessage = "AliasType : " + JimuUtils.getEnvironmentName()
                                    + "\t\t是否绑定成功: " + isSuccess + "\t\t" + "message:" + message;
                            a_2.a("友盟别名绑定 ： " + aliasMessage);
                            SpUtils.put("umeng_push_alias_info", aliasMessage);
                        }
                    });
                }


            }

            @Override
            public void onFailure(String s, String s1) {
                SpUtils.put("umeng_push_info", "友盟推送注册失败 : " +
                        s + "\t\t " + s1);

                a_2.a("友盟推送注册失败 : " + s + "\t\t " + s1);
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void handleMessage(Context context, UMessage uMessage) {

                // Default handling runs only when push is enabled in the system config and the top
                // activity is not ChatActivity. The check compares exact class names, so a
                // subclass of ChatActivity still gets the message. With no top activity the
                // message is handled. The two lines that follow run whether or not it was handled.
                if (JimuUtils.getSysConfig().push) {
                    Activity currentActivity = App.getTopActivity();
                    if (currentActivity != null) {
                        a_2.a("友盟", "currentActivityName" + currentActivity.getClass().getName());
                        if (!ChatActivity.class.getName().equals(currentActivity.getClass().getName())) {
                            super.handleMessage(context, uMessage);
                        }
                    } else {
                        super.handleMessage(context, uMessage);
                    }
                }
                a_2.a("友盟", "推送是否开启 : " + JimuUtils.getSysConfig().push);
                a_2.a("友盟", uMessage.getRaw().toString());

            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
                a_2.a("友盟", "dealWithNotificationMessage");

            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                a_2.a("友盟", "dealWithCustomMessage");

            }
        });
    }


    private void initOkGo() {
        OkGo.init(this);
        OkGo.a().setCertificates(new InputStream[0]);
    }

}
