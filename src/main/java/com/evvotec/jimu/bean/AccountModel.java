/*
 * Wraps one AccountBean in a Serializable object; with no setter or constructor argument, only
 * deserialization fills the field.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

/**
 * One entry of the who-liked-me lists: the liker's account.
 */
public class AccountModel implements Serializable {
    private AccountBean account;

    public AccountBean getAccount() {
        return account;
    }
}
