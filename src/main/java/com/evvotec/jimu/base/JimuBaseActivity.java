/*
 * Base activity for the app's screens, built on the presenter-based BaseActivity. On creation it
 * reports an app start to the Umeng push agent, and it handles bus events delivered to onEvent.
 * Event type 4370 shows a single network-failure image dialog while the device is offline. Event
 * type 206 with key 1 shows a toast, logs out of chat, opens the account check screen and
 * finishes. With key 201 it signs the current user back into chat.
 */
package com.evvotec.jimu.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.norveto.dev.base.BaseActivity;
import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.BasePresenter;
import com.norveto.dev.base.ToastMessage;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ui.account.login.CheckAccountLoginActivity;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.NetworkUtils;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;

public abstract class JimuBaseActivity<T extends BasePresenter> extends BaseActivity<T> {
    public T jimuPresenter;


    /**
     * Holds the network-failure dialog while it is up, so repeated 4370 events do not stack
     * dialogs; it is set back to null only in the dialog's onError callback.
     */
    Dialog networkErrorDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();
    }



    @Override
    @Subscribe
    public void onEvent(BaseEvent event) {
        com.orhanobut.logger.Logger.i("EVENT : "+event);
        if(event.type==4370){
            // The dialog is shown only when none is held, the activity is not finishing and
            // NetworkUtils reports no connection.
            if(networkErrorDialog==null&&!activity.isFinishing()&&!NetworkUtils.isNetworkConnected(activity))
            networkErrorDialog = JimuUtils.showImageDialogWithCallback(activity, getString(R.string.network_connection_failed_Please_check_the_network), R.drawable.enroll_popup, new DanmuLoadCallback() {
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(Object object) {
                    // Clearing the field lets a later 4370 event open a new dialog.
                    networkErrorDialog = null;
                }
            });
        }else if(event.type==206){
            if(event.key==1){
                com.orhanobut.logger.Logger.d("在其他设备登录");
                //在其他设备登录
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(new ToastMessage(3,getString(R.string.check_that_you_are_logged_in_on_another_device)));
                        ChatManagerHelper.getInstance().logout();
                        startActivity(new Intent(activity,CheckAccountLoginActivity.class));
                        // Finishing after starting the login check keeps Back from returning to
                        // this screen.
                        finish();
                    }
                });
            }else if (event.key==201) {
                // 重新登录聊天账号
                ChatManagerHelper.getInstance().signInOrUp(activity, ChatManagerHelper.addNewPrefix(JimuUtils.getCurrentUserId()), ChatManagerHelper.encryptPassword(JimuUtils.getCurrentUserId()));
            }
        }
    }
}
