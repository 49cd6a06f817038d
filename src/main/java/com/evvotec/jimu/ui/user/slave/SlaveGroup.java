package com.evvotec.jimu.ui.user.slave;

import com.evvotec.jimu.bean.AccountModel;

import java.util.ArrayList;

/**
 * A plain holder passed to SlaveGroupView.setData; its fields start as null, 0 or false.
 */
public class SlaveGroup {
    public String title;
    public int count;
    public ArrayList<String> coverUrls;
    public ArrayList<AccountModel> accounts;
    public boolean expanded;
}
