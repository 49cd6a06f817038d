package com.evvotec.jimu.bean;

import java.io.Serializable;

/**
 * The answer to a profile save: the saved account.
 */
public class AccountModel2 implements Serializable {
    private AccountBean data;

    public AccountModel2(AccountBean data) {
        this.data = data;
    }

    public AccountBean getData() {
        return data;
    }
}
