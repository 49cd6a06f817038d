/*
 * Callbacks for the slave screen: MySlavePresenter delivers the list here, and the adapters send
 * tapped accounts to showAccount.
 */
package com.evvotec.jimu.ui.user.slave;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.SlaveModel;

import java.util.Map;

public interface SlaveView extends BaseView {
    void showSlaveList(Map<String, SlaveModel> slaves);

    void showAccount(AccountModel accountModel);
}
