/*
 * Serializable wrapper of one saved AccountBean, set only through the constructor and read through
 * getData().
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;

/**
 * The answer to a profile save: the saved account.
 */
public class SavedAccountModel implements Serializable {
    private AccountBean data;

    public SavedAccountModel(AccountBean data) {
        this.data = data;
    }

    public AccountBean getData() {
        return data;
    }
}
