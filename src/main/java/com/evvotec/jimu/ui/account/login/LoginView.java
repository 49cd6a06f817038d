/*
 * View contract that `LoginPresenter` calls back with the model of a successful login.
 */
package com.evvotec.jimu.ui.account.login;

import com.norveto.dev.base.BaseView;
import com.evvotec.jimu.bean.LoginModel;

public interface LoginView extends BaseView {
    void onLoginSuccess(LoginModel loginModel);
}
