/*
 * A row model whose type is set by one of three constructors: a title row with a SlaveTitleModel,
 * a group row with its accounts and count, or a row for a single account. Any field the chosen
 * constructor does not set stays null or 0.
 */
package com.evvotec.jimu.ui.user.slave;

import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.SlaveTitleModel;

import java.util.ArrayList;

public class SlaveItem {
    public int type;
    public SlaveTitleModel titleModel;
    public String title;
    public ArrayList<AccountModel> accounts;
    public int count;
    public AccountModel accountModel;

    public SlaveItem(int type, SlaveTitleModel titleModel, String title) {
        this.type = type;
        this.titleModel = titleModel;
        this.title = title;
    }

    public SlaveItem(int type, String title, ArrayList<AccountModel> accounts, int count) {
        this.type = type;
        this.title = title;
        this.accounts = accounts;
        this.count = count;
    }

    public SlaveItem(int type, AccountModel accountModel) {
        this.type = type;
        this.accountModel = accountModel;
    }
}
