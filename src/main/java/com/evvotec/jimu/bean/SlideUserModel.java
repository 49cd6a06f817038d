/*
 * Wraps a single AccountBean under friendInfo, null until its setter is called.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

public class SlideUserModel implements Serializable {

    private AccountBean friendInfo;

    public AccountBean getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(AccountBean friendInfo) {
        this.friendInfo = friendInfo;
    }
}
