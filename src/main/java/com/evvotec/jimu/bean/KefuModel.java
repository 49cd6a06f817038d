/*
 * Carries a total count, an IM token, the liubo AccountBean and a list of KefuMessage entries,
 * each read and written through plain accessors.
 */
package com.evvotec.jimu.bean;

import java.io.Serializable;
import java.util.List;

public class KefuModel implements Serializable{

    private int total;
    private String imToken;
    private AccountBean liubo;
    /**
     * The getter hands back the stored list itself, so changes a caller makes show up in this
     * model; it is null until setCustomerFeedbackLists runs.
     */
    private List<KefuMessage> customerFeedbackLists;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public AccountBean getLiubo() {
        return liubo;
    }

    public void setLiubo(AccountBean liubo) {
        this.liubo = liubo;
    }

    public List<KefuMessage> getCustomerFeedbackLists() {
        return customerFeedbackLists;
    }

    public void setCustomerFeedbackLists(List<KefuMessage> customerFeedbackLists) {
        this.customerFeedbackLists = customerFeedbackLists;
    }
}
