/*
 * Serializable session holder: token and statistics are fixed once deserialized, while setAccount
 * swaps in a newer account without touching them.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

/**
 * The login session: the token and statistics that sign requests, and the logged-in account.
 */
public class LoginModel implements Serializable {
    private String token;
    private String statistics;
    private AccountBean account;

    public String getToken() {
        return token;
    }

    public String getStatistics() {
        return statistics;
    }

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }
}
