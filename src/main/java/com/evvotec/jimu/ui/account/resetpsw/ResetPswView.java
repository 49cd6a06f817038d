/*
 * Callbacks for the reset screen. Unlike RegisterView, send success delivers the whole HttpResult
 * rather than only its data.
 */
package com.evvotec.jimu.ui.account.resetpsw;

import com.norveto.dev.base.BaseView;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.bean.VCodelModel;

public interface ResetPswView extends BaseView {
    void onSendCodeSuccess(HttpResult<String> data);
    void onVerifyCodeSuccess(VCodelModel data);
}
