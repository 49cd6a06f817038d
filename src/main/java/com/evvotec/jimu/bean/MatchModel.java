/*
 * Pairs a total count with a list of AccountModel entries through plain accessors.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchModel implements Serializable {

    private int total;
    /**
     * Null until setAccountLists runs; total is stored separately and is not derived from the list
     * size.
     */
    private ArrayList<AccountModel> accountLists;

    public ArrayList<AccountModel> getAccountLists() {
        return accountLists;
    }

    public void setAccountLists(ArrayList<AccountModel> accountLists) {
        this.accountLists = accountLists;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
