/*
 * Callbacks through which SlaveGroupPresenter delivers the decoded results of its two requests:
 * the user's list and one day's accounts.
 */
package com.evvotec.jimu.ui.user.slave;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.SlaveModel;

import java.util.ArrayList;
import java.util.Map;

public interface SlaveListView extends BaseView {
    void showSlaveList(Map<String, SlaveModel> slaves);
    void showDaySlaveList(Map<String, ArrayList<AccountModel>> slaves);
}
