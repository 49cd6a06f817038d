/*
 * Holds a count, a pageStatus flag and a list of AccountModel entries, exposed through plain
 * accessors and marked Keep so a shrinker leaves its members in place.
 */
package com.evvotec.jimu.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class SlaveModel {

    /**
     * count is stored as given and never checked against the size of accounts.
     */
    private int count;
    private boolean pageStatus;
    private ArrayList<AccountModel> accounts;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(boolean pageStatus) {
        this.pageStatus = pageStatus;
    }

    public ArrayList<AccountModel> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<AccountModel> accounts) {
        this.accounts = accounts;
    }


}
