/*
 * Callbacks through which UserDetailsPresenter hands the screen a loaded user, a rejected user or
 * Danmu reply, the Danmu list, a sent Danmu, and a slide result.
 */
package com.evvotec.jimu.ui.user.details;

import com.norveto.dev.base.BaseView;
import com.norveto.dev.base.HttpResult;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.Danmu;

import java.util.ArrayList;

public interface UserDetailsView extends BaseView {
    void showUser(AccountBean accountBean);

    void showUserFailure(HttpResult<AccountBean> result);

    void showDanmus(ArrayList<Danmu> danmus);

    void showSentDanmu(Danmu danmu);

    void showSlideResult(AccountBean accountBean);
}
