/*
 * Callbacks the presenter uses to hand accepted send and verify results back to the screen.
 */
package com.evvotec.jimu.ui.account.register;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.VCodelModel;

public interface RegisterView extends BaseView {
    void onSendCodeSuccess(String data);
    void onVerifyCodeSuccess(VCodelModel data);
}
