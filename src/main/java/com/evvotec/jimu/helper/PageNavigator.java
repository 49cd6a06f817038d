/*
 * Singleton that opens app screens, passing the models in intent extras under keys such as
 * extra_mdoel and extra_type. startChat stores the other user and the current user in SpUtils
 * before it opens ChatActivity. openDanmuSender filters out anonymous and own danmu and then goes
 * through openUserDetails. That method refuses users whose status is 0 and starts the details
 * screen for a result only when type is 0.
 */
package com.evvotec.jimu.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.utils.SpUtils;
import com.evvotec.chat.singlechat.bean.UserBean;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.ui.act.ActDetailsActivity;
import com.evvotec.jimu.ui.actchat.ChatActivity;
import com.evvotec.jimu.ui.actchat.GroupChatActivity;
import com.evvotec.jimu.ui.discover.DiscoverTestActivity;
import com.evvotec.jimu.ui.discover.MatchPageActivity;
import com.evvotec.jimu.ui.settings.ReportActivity;
import com.evvotec.jimu.ui.user.details.UserDetailsActivity;
import com.evvotec.jimu.utils.JimuUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * des : 中转
 */

public class PageNavigator {
    private static volatile PageNavigator instance;

    private PageNavigator() {
    }

    public static PageNavigator getInstance() {
        if (instance == null) {
            // The lock is the KefuMessageStore class object, so this shares a monitor with
            // KefuMessageStore.getInstance.
            synchronized (KefuMessageStore.class) {
                if (instance == null) {
                    instance = new PageNavigator();
                }
            }
        }
        return instance;
    }

    public void startChat(Activity activity, AccountBean accountBean, int type){

        // Posts a bus event of type 4371, key 0, before the chat screen opens.
        EventBus.getDefault().post(new BaseEvent(4371, 0));

        com.orhanobut.logger.Logger.d("AccountBean "+accountBean.getId()+accountBean.getNickname());

        UserBean  target = new UserBean(accountBean.getNickname(),accountBean.getAccount(), accountBean.getId(), JimuUtils.getCoverUrlWithParams(accountBean, false),accountBean.getIntent());

        AccountBean currentAccount = JimuUtils.getCurrentAccount();
        // Needs a logged-in account, because getCurrentAccount's result is used without a null
        // check.
        UserBean source = new UserBean(currentAccount.getNickname(), currentAccount.getAccount(), currentAccount.getId(),JimuUtils.getCoverUrlWithParams(currentAccount, false), currentAccount.getIntent());

        // The peer is saved under left_model and the current user under right_model, while the
        // intent carries only the chat type.
        SpUtils.put("left_model",target);
        SpUtils.put("right_model",source);
        Intent intent = new Intent(activity,ChatActivity.class);
        intent.putExtra("extra_key",type);
        // ServerConfig.apiVersion serves as the request code of this result-returning start.
        activity.startActivityForResult(intent,ServerConfig.apiVersion);
    }

    public void startGroupChat(Context context, ActBean model){
        Intent intent = new Intent(context,GroupChatActivity.class);
        intent.putExtra("extra_mdoel",model);
        context.startActivity(intent);
    }

    public void openUserDetails(Context context, AccountBean accountBean,int type){
        // An account with status 0 gets a blocked-user dialog and no details screen.
        if(accountBean.getStatus()==0){
            JimuUtils.showSimpleDialog(context,context.getString(R.string.this_user_is_a_blocked_user));
            return;
        }
        Intent intent = new Intent(context,UserDetailsActivity.class);
        intent.putExtra("extra_mdoel",accountBean);
        intent.putExtra("extra_type",type);
        // With type 0 the context must be a DiscoverTestActivity, or the cast throws a
        // ClassCastException; the result comes back with request code 257.
        if(type==0){
            ((DiscoverTestActivity)context).startActivityForResult(intent,257);
        }else {
            context.startActivity(intent);
        }
    }

    public void openUserDetailsById(Activity activity, String accountId, int type){
        Intent intent = new Intent(activity,UserDetailsActivity.class);
        intent.putExtra("extra_type",type);
        intent.putExtra("account_id","account_id");
        // A null or empty id is replaced by a fixed id before it is put into extra_value.
        if(TextUtils.isEmpty(accountId))accountId="39934";

        intent.putExtra("extra_value",accountId);
        activity.startActivity(intent);
    }




    public void openReport(Context context, AccountBean accountBean){

        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra("extra_mdoel",accountBean);
        context.startActivity(intent);
    }



    public void openActDetails(Context context,ActBean actBean){

        Intent intent = new Intent(context, ActDetailsActivity.class);
        intent.putExtra("extra_mdoel",actBean);
        context.startActivity(intent);
    }


    /**
     * 弹幕 打开发送者页面
     */
    public void openDanmuSender(Activity activity, Danmu danmu){
        // Anonymous danmu, where getAnonymous is 1, never open a profile.
        if(danmu.getAnonymous()==1)return;

        // getSenderId must not be null; the user's own danmu are ignored.
        if(danmu.getSenderId().equals(JimuUtils.getCurrentUserId()))
            return;

        // Type 1 takes the plain startActivity path in openUserDetails.
        openUserDetails(activity, danmu.getSender(), 1);
    }

    public void openMatchPage(Activity activity, AccountBean accountBean,int type){
        Intent intent = new Intent(activity, MatchPageActivity.class);
        intent.putExtra("extra_mdoel",accountBean);
        intent.putExtra("extra_type",type);
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the transition when the match page opens.
        activity.overridePendingTransition(0,0);

    }
}
