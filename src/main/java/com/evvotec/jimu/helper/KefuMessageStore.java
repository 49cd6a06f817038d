/*
 * Singleton over the LitePal table of KefuMessage records. It lists, saves and clears messages,
 * and it reads the newest message and its text. It also builds the user id string from the current
 * account with a fixed prefix.
 */
package com.evvotec.jimu.helper;

import android.text.TextUtils;

import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.KefuMessage;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class KefuMessageStore {
    private static volatile KefuMessageStore instance;

    private KefuMessageStore() {
    }

    public static KefuMessageStore getInstance() {
        if (instance == null) {
            synchronized (KefuMessageStore.class) {
                if (instance == null) {
                    instance = new KefuMessageStore();
                }
            }
        }
        return instance;
    }


    public List<KefuMessage> listKefuMessages() {
        // Sorted oldest first by createdAt, then rows with a null or empty userId are left out.
        List<KefuMessage> all = DataSupport.order("createdAt asc").find(KefuMessage.class);
        List<KefuMessage> target = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            KefuMessage kefuMessage = all.get(i);
            if (!TextUtils.isEmpty(kefuMessage.getUserId()))
                target.add(kefuMessage);
        }
        return target;
    }


    public void clearKefuMessages() {
        // Deletes every KefuMessage row, whichever user it belongs to.
        DataSupport.deleteAll(KefuMessage.class);
    }


    public void saveKefuMessage(KefuMessage kefuMessage){
        kefuMessage.save();
    }

    public String getKefuUserId(){
        String userId = null;
        AccountBean currentAccount = JimuUtils.getCurrentAccount();
        if(currentAccount!=null)
            userId="GMU_"+currentAccount.getId();
        return userId;
    }

    public String getLastMessageText(){
        String text="";
        KefuMessage lastMessage = getLastMessage();
        // An empty table gives an empty string, not null.
        if(lastMessage!=null)text=lastMessage.getMsg();
        return text;
    }

    public KefuMessage getLastMessage() {
       // Ascending order plus findLast returns the row with the latest createdAt.
       return DataSupport.order("createdAt asc").findLast(KefuMessage.class);
    }
}
